package com.lanrovan.android.financelib.http;

import com.lanrovan.lib.wacvolley.toolbox.WacError;

/**
 * Turns a request error into the Throwable handed to subscribers: the parser's or network's
 * VolleyError when there is one, else the WacError itself.
 */
public class ErrorManager {

    public static Throwable convert(WacError error) {
        Throwable cause = error.getCause();
        return cause != null ? cause : error;
    }
}
