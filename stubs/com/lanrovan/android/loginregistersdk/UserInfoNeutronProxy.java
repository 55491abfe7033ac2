// Stand-in for the maker's login/register SDK (sign-in service, not served): signed out until a test or run signs a user in.
package com.lanrovan.android.loginregistersdk;

import com.lanrovan.android.neutron.INeutronProxy;
import com.lanrovan.android.neutron.router.IBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves nt://sdk-user/getuserinfo: answers the signed-in user as a JSON string.
 */
public class UserInfoNeutronProxy implements INeutronProxy {

    @Override
    public Object invoke(IBundle bundle) {
        if (bundle.getCallBack() != null) {
            UserManager manager = UserManager.getInstance();
            JSONObject json = new JSONObject();
            try {
                json.put("uid", manager.getUser().getId());
                json.put("nickName", manager.getUser().getName());
                json.put("avatar", manager.getAvatar());
                json.put("mobile", manager.getPhone());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            bundle.getCallBack().onDone(json.toString());
        }
        return null;
    }
}
