// Stand-in for the Tencent QQ SDK (not served): the signed-in user's token holder.
package com.tencent.connect.auth;

public class QQToken {
}
