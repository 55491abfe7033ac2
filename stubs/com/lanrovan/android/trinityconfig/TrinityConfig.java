// Stand-in for the maker's remote-config environment switch (not served): keeps the chosen environment.
package com.lanrovan.android.trinityconfig;

public class TrinityConfig {

    private static final TrinityConfig instance = new TrinityConfig();

    private EnvType env = EnvType.production;

    public enum EnvType {
        test, staging, production
    }

    public static TrinityConfig getInstance() {
        return instance;
    }

    public void setEnv(EnvType env) {
        this.env = env;
    }
}
