// Stand-in for the maker's logging extension library (not served): its debug switch.
package com.lanrovan.lib.extension.util;

public class LogEx {
    public static boolean debug;
}
