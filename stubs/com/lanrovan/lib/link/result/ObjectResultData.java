// Stand-in for the maker's URL distributor (not served): an answer carrying one object.
package com.lanrovan.lib.link.result;

public class ObjectResultData extends ResultData {
    private final Object data;

    public ObjectResultData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
