// Stand-in for the Tencent QQ SDK (not served): the listener QQ answers a login, a share or a query with.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
