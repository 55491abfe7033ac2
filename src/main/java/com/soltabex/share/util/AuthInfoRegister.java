/*
 * Process-wide registry that holds one IAuthInfo per AuthType. Registering a type again replaces
 * its earlier entry, and get returns null for a type never registered. Both methods lock the
 * single instance.
 */
package com.soltabex.share.util;

import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

import java.util.EnumMap;
import java.util.Map;

public class AuthInfoRegister {
    private static final AuthInfoRegister INSTANCE = new AuthInfoRegister();

    private final Map<AuthType, IAuthInfo> mInfos = new EnumMap<>(AuthType.class);

    public static AuthInfoRegister getInstance() {
        return INSTANCE;
    }

    public synchronized void register(AuthType type, IAuthInfo info) {
        mInfos.put(type, info);
    }

    public synchronized IAuthInfo get(AuthType type) {
        return mInfos.get(type);
    }
}
