/*
 * Route target that parses the JSON "data" parameter with Gson and starts a share from the
 * bundle's activity. It returns null, so the result reaches the caller only through the bundle's
 * callback, which BundleFactory has wrapped.
 */
package com.lanrovan.android.workovertime.share;

import com.google.gson.Gson;
import com.lanrovan.android.neutron.INeutronProxy;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.NeutronError;
import com.soltabex.share.AuthResult;
import com.soltabex.share.ShareController;
import com.soltabex.share.ShareJsonData;

import rx.Observable;

/**
 * Serves nt://sdk-share/share: hands the data param to the share library; the result reaches the bundle's callback.
 */
public class ShareNeutronProxy implements INeutronProxy {

    @Override
    public Object invoke(IBundle bundle) {
        // Malformed JSON throws JsonSyntaxException out of invoke.
        ShareJsonData data = new Gson().fromJson(bundle.getParams().getValue("data", null), ShareJsonData.class);
        Observable<AuthResult> result = ShareController.share(bundle.getActivity(), data);
        final INeutronCallBack callBack = bundle.getCallBack();
        if (callBack != null) {
            // The Observable is subscribed only when a callback exists. A failure arrives as a
            // NeutronError with code -1 and the throwable's message.
            result.subscribe(authResult -> callBack.onDone(authResult),
                    t -> callBack.onError(new NeutronError(-1, t.getMessage())));
        }
        return null;
    }
}
