// Stand-in for the maker's debug console SDK (not served): keeps the reported info lists.
package com.lanrovan.android.console;

import com.lanrovan.android.console.vo.ListInfo;

import java.util.ArrayList;
import java.util.List;

public class ConsoleSDK {

    public static boolean enabled = false;

    private static final ConsoleSDK instance = new ConsoleSDK();

    private final List<ListInfo> infos = new ArrayList<>();

    public static ConsoleSDK getInstance() {
        return instance;
    }

    public synchronized void addInfo(ListInfo info) {
        infos.add(info);
    }
}
