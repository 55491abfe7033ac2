// Stand-in for the maker's request-queue helper (not served): a Volley error as the listeners get it.
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.VolleyError;

public class WacError extends Exception {

    public WacError(VolleyError cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    @Override
    public VolleyError getCause() {
        return (VolleyError) super.getCause();
    }
}
