// Stand-in for the maker's URL distributor (not served): handles one kind of URL.
package com.lanrovan.lib.link;

import android.content.Context;

import com.lanrovan.lib.link.result.ResultData;

public interface UrlHandler {

    ResultData handle(Context context, String url, Object data);
}
