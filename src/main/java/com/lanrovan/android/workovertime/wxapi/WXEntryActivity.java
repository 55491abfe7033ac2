/*
 * Inherits all of its behaviour from WXBaseActivity and adds no members.
 */
package com.lanrovan.android.workovertime.wxapi;

import com.soltabex.share.activity.WXBaseActivity;

public class WXEntryActivity extends WXBaseActivity {

}
