// Stand-in for the maker's debug console SDK (not served): a titled list of entries.
package com.lanrovan.android.console.vo;

import java.util.ArrayList;
import java.util.List;

public class ListInfo {

    private final String title;
    private final List<Object> items = new ArrayList<>();

    public ListInfo(String title) {
        this.title = title;
    }

    public void addTextInfo(TextInfo info) {
        items.add(info);
    }

    public void addListInfo(ListInfo info) {
        items.add(info);
    }
}
