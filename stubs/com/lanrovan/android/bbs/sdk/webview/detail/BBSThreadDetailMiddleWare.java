// Stand-in for the maker's forum SDK (not served): passes every page event on.
package com.lanrovan.android.bbs.sdk.webview.detail;

import com.android.wacai.webview.middleware.LifeCycleMiddleWareEx;

public class BBSThreadDetailMiddleWare extends LifeCycleMiddleWareEx {
}
