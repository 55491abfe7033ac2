// Stand-in for the maker's URL distributor (not served): an answer with no value.
package com.lanrovan.lib.link.result;

public class NilResultData extends ResultData {
    private static final NilResultData INSTANCE = new NilResultData();

    public static NilResultData getInstance() {
        return INSTANCE;
    }
}
