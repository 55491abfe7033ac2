// Stand-in for the maker's request-queue helper (not served): error callback of a WacRequest.
package com.lanrovan.lib.wacvolley.toolbox;

public interface WacErrorListener {

    void onErrorResponse(WacError error);
}
