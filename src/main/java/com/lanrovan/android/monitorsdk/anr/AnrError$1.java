package com.lanrovan.android.monitorsdk.anr;

import java.util.Comparator;

final class AnrError$1 implements Comparator<Thread> {
    Thread mainThread;
    @Override
    public int compare(Thread lhs, Thread rhs) {

        return compareThreads(lhs, rhs);
    }


    /**
     * mainThread always sorts after every other thread; other threads sort by name in descending
     * order, because the operands are reversed.
     */
    public int compareThreads(Thread lhs, Thread rhs) {
        if (lhs == rhs) {
            return 0;
        } else if (lhs == mainThread) {
            return 1;
        } else if (rhs == mainThread) {
            return -1;
        } else {
            return rhs.getName().compareTo(lhs.getName());
        }
    }
}
