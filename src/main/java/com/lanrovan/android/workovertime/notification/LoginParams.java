/*
 * Keep-annotated holder that exposes an eagerly created, empty nested Params object.
 */
package com.lanrovan.android.workovertime.notification;

import proguard.annotation.Keep;

@Keep
public class LoginParams {

    public Params params = new Params();

    @Keep
    public static class Params {

    }
}
