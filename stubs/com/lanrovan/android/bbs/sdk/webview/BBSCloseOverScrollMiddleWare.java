// Stand-in for the maker's forum SDK (not served): passes every page event on.
package com.lanrovan.android.bbs.sdk.webview;

import com.android.wacai.webview.middleware.LifeCycleMiddleWareEx;

public class BBSCloseOverScrollMiddleWare extends LifeCycleMiddleWareEx {
}
