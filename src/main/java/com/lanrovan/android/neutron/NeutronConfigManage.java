/*
 * Supplies the routing and rewrite tables used by the router. A remotely delivered table takes
 * precedence over a default table bundled as an app asset; the remote table is read from the
 * schedule-config cache under the name Neutron or pushed through updateRemoteConfig. Both sources
 * are decrypted with the same fixed key and parsed by parseConfig into a NeutronConfig holding a
 * RouterConfig and a RewriteConfig. Each parsed table is kept in a field until replaced, and the
 * default is read only when no remote table is available.
 */
package com.lanrovan.android.neutron;

import android.app.Application;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.configsdk.vo.CacheData;
import com.lanrovan.android.neutron.Rewrite.RewriteRule;
import com.lanrovan.android.neutron.utils.EncryptUtils;
import com.lanrovan.android.neutron.vo.NeutronConfig;
import com.lanrovan.android.neutron.vo.RewriteConfig;
import com.lanrovan.android.neutron.vo.RouterConfig;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.FileUtil;

/**
 * @function 路由配置数据管理
 */
public class NeutronConfigManage {

    private NeutronConfigManage() {
    }

    private static NeutronConfigManage instance = new NeutronConfigManage();

    public static NeutronConfigManage getInstance() {
        return instance;
    }

    NeutronConfig remoteConfig;
    NeutronConfig localConfig;


    /**
     * The cache is read only while remoteConfig is null, so after one successful parse it is not
     * consulted again until updateRemoteConfig replaces the table.
     */
    @NonNull
    public NeutronConfig getConfig() {

        if (remoteConfig == null) {
            CacheData cacheData = ScheduleConfigSDK.getCacheData("Neutron");
            if (cacheData != null && cacheData.getData() != null) {
                remoteConfig = parseConfig(cacheData.getData());
            }
        }

        return remoteConfig == null ? loadDefaultConfig() : remoteConfig;
    }



    /**
     * 读取默认配置
     */
    public NeutronConfig loadDefaultConfig() {
        // A failed read or parse leaves localConfig null, so the asset is tried again on the next
        // call.
        if (localConfig == null) {
            Application application = (Application) SDKManager.getInstance().getContext();
            try {
                AssetManager am = application.getAssets();
                byte[] data = FileUtil.readBytes(am.open("neutron_router_config.json"));
                // The asset also goes through parseConfig, so it must hold the same encrypted form
                // as remote data; new String uses the default charset.
                localConfig = parseConfig(new String(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return localConfig;
    }

    public void updateRemoteConfig(String cryptoStr) {
        // A string that fails to parse sets remoteConfig to null, so the next getConfig goes back
        // to the cached data and then to the default.
        remoteConfig = parseConfig(cryptoStr);
    }


    NeutronConfig parseConfig(String cryptoStr) {
        NeutronConfig config = null;

       try {

           String configStr = EncryptUtils.decrypt(cryptoStr, "<CONFIG_DECRYPT_KEY>");
           JsonParser parser = new JsonParser();
           JsonElement element = parser.parse(configStr);
           JsonArray router = null;
           JsonArray rewrite =null;
           // Two layouts are accepted: a bare array is the router table with no rewrite rules, and
           // an object supplies arrays under "router" and "rewrite". Any other JSON, a missing key
           // or a failed decrypt ends in a null config, because the exception is caught below.
           if (element.isJsonArray()) {
               router = element.getAsJsonArray();
               rewrite = new JsonArray();
           } else if(element.isJsonObject()){
               JsonObject object = element.getAsJsonObject();
               rewrite = object.getAsJsonArray("rewrite");
               router = object.getAsJsonArray("router");
           } else {
               return config;
           }
           RouterConfig routerConfig = parseRouter(router);
           RewriteConfig rewriteConfig = parseRewrite(rewrite);
           config = new NeutronConfig(routerConfig, rewriteConfig);
        }catch (Exception e) {
           e.printStackTrace();
       }

        return config;
    }

    private RouterConfig parseRouter(JsonArray routerArray) {
        RouterConfig config = new RouterConfig();
        // Each entry needs string fields source, target and type, and one malformed entry throws
        // and discards the whole config. Example: {"source":"a","target":"b","type":"c"} maps a to
        // target b and type c.
        for (int i = 0; i < routerArray.size(); i++) {
            JsonObject object = routerArray.get(i).getAsJsonObject();
            String source = object.get("source").getAsString();
            String target = object.get("target").getAsString();
            String type = object.get("type").getAsString();
            config.putTarget(source, target);
            config.putType(source, type);
        }

        return config;
    }

    private RewriteConfig parseRewrite(JsonArray rewriteArray) {
        RewriteConfig config = new RewriteConfig();
        // Rules are added in array order, built from the string fields reg and replace.
        for (int i = 0; i < rewriteArray.size(); i++) {
            JsonObject object = rewriteArray.get(i).getAsJsonObject();
            RewriteRule rewriteRule = new RewriteRule(object.get("reg").getAsString(),
                    object.get("replace").getAsString());
            config.putRewrite(rewriteRule);
        }

        return config;

    }

}
