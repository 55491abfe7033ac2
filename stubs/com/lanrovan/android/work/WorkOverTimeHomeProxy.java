// Stand-in for the maker's overtime business SDK (not served): owns the home route and a plain home screen.
package com.lanrovan.android.work;

import android.content.Intent;

import com.lanrovan.android.neutron.INeutronProxy;
import com.lanrovan.android.neutron.router.IBundle;

/**
 * Serves nt://sdk-workovertime/home with the home screen's Intent.
 */
public class WorkOverTimeHomeProxy implements INeutronProxy {

    @Override
    public Object invoke(IBundle bundle) {
        Intent intent = new Intent(bundle.getActivity(), WorkOverTimeHomeActivity.class);
        intent.putExtra("debug", bundle.getParams().getValue("debug", "false"));
        return intent;
    }
}
