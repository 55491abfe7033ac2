/*
 * Builds a TYPE_WEIXIN WeiXinShare with the registered credentials and feeds it each Intent the
 * activity receives; the activity closes when the handler reports false.
 */
package com.soltabex.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soltabex.share.AuthType;
import com.soltabex.share.auth.WeiXinShare;
import com.soltabex.share.util.AuthInfoRegister;

/**
 * WeChat starts the app's wxapi.WXEntryActivity with its reply; the reply goes to the WeChat handler.
 */
public class WXBaseActivity extends Activity {
    private WeiXinShare handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new WeiXinShare(this, AuthInfoRegister.getInstance().get(AuthType.TYPE_WEIXIN));
        if (!handler.handleIntent(getIntent())) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for a reused instance; a false result finishes the
        // activity, as in onCreate.
        setIntent(intent);
        if (!handler.handleIntent(intent)) {
            finish();
        }
    }
}
