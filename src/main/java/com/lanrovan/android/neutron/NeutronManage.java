/*
 * Routes URL-style bundles to their handlers. Each request is first rewritten by the rules of the
 * current NeutronConfig. If the bundle failed to parse, it is rejected with an error callback;
 * otherwise it is logged as a NeutronInvoking event and dispatched. Dispatch prefers a callback
 * registered for the route's type and otherwise asks NeutronMethodMap for a proxy keyed by the
 * source. An Intent returned by the proxy is launched as an activity, and a Fragment is returned
 * to the caller. init() registers a foreground schedule with the config SDK whose callback
 * replaces the remote routing table and republishes it to the debug console.
 */
package com.lanrovan.android.neutron;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.caimi.point.PointSDK;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanrovan.android.configsdk.ScheduleConfig;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.configsdk.vo.CacheData;
import com.lanrovan.android.console.ConsoleSDK;
import com.lanrovan.android.console.vo.ListInfo;
import com.lanrovan.android.console.vo.TextInfo;
import com.lanrovan.android.neutron.exception.NeutronException;
import com.lanrovan.android.neutron.point.PointBuilder;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutron.router.ProxyNeutronCallBack;
import com.lanrovan.android.neutron.vo.NeutronConfig;
import com.lanrovan.android.neutron.vo.RewriteConfig;
import com.lanrovan.android.neutron.vo.RouterConfig;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscriber;
import rx.functions.Action1;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * @function 路由分发以及拦截
 */
public class NeutronManage {

    private static NeutronManage instance = new NeutronManage();
    /**
     * Keyed by route type from the router table, not by URL; a later registration for the same
     * type replaces the earlier one.
     */
    private Map<String, RegisterCallBack> callBacks = new HashMap<>();
    private Map<String, RegisterFragmentCallback> fragmentCallBacks = new HashMap<>();
    private ScheduleConfig scheduleConfig;

    public static NeutronManage getInstance() {
        return instance;
    }

    private NeutronManage() {
    }


    public void init() {

        // The null check makes init() idempotent: a second call registers no second schedule.
        if (scheduleConfig == null) {

            scheduleConfig = new ScheduleConfig();
            scheduleConfig.callback = new Action1() {
                @Override
                public void call(Object o) {
                    // The payload is passed unchanged to updateRemoteConfig, which decrypts and
                    // parses it, and the console is then refreshed with the new table.
                    onRouteData((String) o);
                }


                public void onRouteData(String data) {
                    Log.d("路由生效", "Router data : " + data);
                    NeutronConfigManage.getInstance().updateRemoteConfig(data);
                    reportConfigToConsole();
                }

            };

            scheduleConfig.interval = 30;
            scheduleConfig.name = "Neutron";
            scheduleConfig.url = "https://config.example/client/tongtiao/api/router_and_rewrite";
            scheduleConfig.option = ScheduleConfig.Option.FOREGROUND;
            ScheduleConfigSDK.addScheduleConfig(scheduleConfig);
            // Reports once at init so the console shows the table in force before any download
            // arrives.
            reportConfigToConsole();
        }
    }

    public ScheduleConfig getScheduleConfig() {
        return scheduleConfig;
    }


    /**
     * Returns true when a registered callback or a proxy handled the bundle, even if the proxy
     * returned nothing to start. Returns false after a parse failure, a failed proxy lookup or a
     * null proxy.
     */
    public boolean openBundle(IBundle bundle) {

        // Every later step uses the rewritten bundle, including its parse status and source.
        IBundle rewrite = rewrite(bundle);

        if (isParseFailure(rewrite)) {
            handleError(rewrite);
            return false;
        } else {

            logInvocation(rewrite);

            String type = resolveType(rewrite);

            // A callback registered for the type takes the bundle before any proxy lookup.
            RegisterCallBack registerCallBack = callBacks.get(type);
            if (registerCallBack != null) {
                registerCallBack.handle(rewrite);
                return true;
            }


            INeutronProxy proxy = null;
            try {
                proxy = NeutronMethodMap.getInstance().getProxy(rewrite.getSource());
            } catch (NeutronException e) {
                e.printStackTrace();
                // Any callback on a bundle must be a ProxyNeutronCallBack, since it is cast here
                // without a check.
                if (rewrite.getCallBack() != null) {
                    ((ProxyNeutronCallBack) rewrite.getCallBack()).onProxyError(e.getError());
                }

                new PointBuilder().setErrorInfo(ErrorInfo.TARGET_NOT_IMPLEMENT).setBundle(rewrite).commit();
                return false;
            }
            if (proxy == null) {
                return false;
            } else {

                Object result = proxy.invoke(rewrite);

                // Results other than an Intent, including null, start nothing but still count as
                // handled.
                if (result instanceof Intent) {

                    clearHostCache(rewrite);
                    // requestCode must be decimal integer text; anything else makes parseInt throw
                    // out of openBundle. Example: requestCode=5 calls the host's
                    // startActivityForResult with 5 and leaves the result to that activity, while
                    // an absent or 0 value goes through RxActivityResult and the bundle's
                    // callback.
                    String requestCode = rewrite.getParams().getValue("requestCode", "0");
                    int requestCodeInt = Integer.parseInt(requestCode);
                    if (requestCodeInt != 0) {
                        startForResult(rewrite.getActivity(), (Intent) result, requestCodeInt);
                    } else {
                        startIntentForResult(rewrite, (Intent) result);
                    }
                }
                return true;
            }
        }
    }

    private void clearHostCache(IBundle bundle) {
        String host = bundle.getUri().getHost();
        ScheduleConfigSDK.clearHostCache(host);
    }

    private String resolveType(IBundle bundle) {
        RouterConfig router = NeutronConfigManage.getInstance().getConfig().getRouter();
        return router.getType(bundle.getSource());
    }

    /**
     * RESULT_OK calls onDone with the result's extras, or with null when there is no data. -100
     * reads NB_CODE (default 0) and NB_MESSAGE from the extras and calls onError, so such a result
     * must carry data with extras. Any other code, such as RESULT_CANCELED, reaches no callback.
     */
    private void startIntentForResult(final IBundle bundle, final Intent result) {
        RxActivityResult.on(bundle.getActivity())
                .startIntent(result)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (bundle.getCallBack() != null) {
                            // Errors from the result stream itself are reported with code -1 and
                            // the throwable's message.
                            bundle.getCallBack().onError(new NeutronError(-1, e.getMessage()));
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        onActivityResult((Result<Activity>) result);
                    }


                    public void onActivityResult(Result<Activity> result) {
                        if (bundle.getCallBack() != null) {
                            if (result.resultCode() == Activity.RESULT_OK) {
                                Intent intent = result.data();
                                if (intent == null) {
                                    bundle.getCallBack().onDone(null);
                                } else {
                                    Bundle resultBundle = intent.getExtras();
                                    bundle.getCallBack().onDone(resultBundle);
                                }

                            } else if (result.resultCode() == -100) {
                                Intent intent = result.data();
                                Bundle resultBundle = intent.getExtras();
                                int errorCode = resultBundle.getInt("NB_CODE", 0);
                                String errorMessage = resultBundle.getString("NB_MESSAGE");
                                bundle.getCallBack().onError(new NeutronError(errorCode, errorMessage));
                            }
                        }
                    }

                });

    }


    public void launch(IBundle bundle) {
        // Same as openBundle, with the success flag dropped.
        openBundle(bundle);
    }

    public Fragment getFragment(String url) {

        IBundle bundle = BundleFactory.getInstance().createBundle(url);
        return getFragmentForBundle(bundle);
    }

    /**
     * Runs the same rewrite, parse check and logging as openBundle but consults the fragment
     * callbacks, and returns null on any failure. The proxy result is cast to Fragment, so a proxy
     * used here must return a Fragment or null; only NeutronException is caught.
     */
    public Fragment getFragmentForBundle(IBundle bundle) {

        IBundle rewrite = rewrite(bundle);

        if (isParseFailure(rewrite)) {
            handleError(rewrite);
            return null;
        } else {

            logInvocation(rewrite);
            // 业务目标的 类型
            String type = resolveType(rewrite);

            // 看注册方法是否匹配
            RegisterFragmentCallback registerCallBack = fragmentCallBacks.get(type);
            if (registerCallBack != null) return registerCallBack.createFragment(rewrite);


            try {
                INeutronProxy proxy = NeutronMethodMap.getInstance().getProxy(rewrite.getSource());
                if (proxy == null) return null;
                Fragment fragment = (Fragment) proxy.invoke(rewrite);
                return fragment;

            } catch (NeutronException e) {
                e.printStackTrace();
                if (rewrite.getCallBack() != null) {
                    ((ProxyNeutronCallBack) rewrite.getCallBack()).onProxyError(e.getError());
                }

                new PointBuilder().setErrorInfo(ErrorInfo.TARGET_NOT_IMPLEMENT).setBundle(rewrite).commit();
                return null;
            }
        }
    }


    private IBundle rewrite(IBundle bundle) {

        // Reads the config on every call, so a table delivered by the schedule callback applies
        // from the next routing call.
        RewriteConfig rewriteConfig = NeutronConfigManage.getInstance().getConfig().getRewrite();
        return rewriteConfig.rewrite(bundle);

    }

    public void registerCallBack(String type, RegisterCallBack callBack) {
        callBacks.put(type, callBack);
    }

    public void registerFragmentCallback(String type, RegisterFragmentCallback callback) {
        fragmentCallBacks.put(type, callback);
    }

    /**
     * Looks up the raw source with no rewrite, unlike canHandle, so the two can disagree for a
     * source that a rule rewrites.
     */
    public String resolveTarget(String source) {
        RouterConfig router = NeutronConfigManage.getInstance().getConfig().getRouter();
        return router.getTargetCode(source);
    }

    private void startForResult(Activity host, Intent intent, int requestCode) {
        if (host != null) {
            host.startActivityForResult(intent, requestCode);
        }
    }

    // 是否能否处理某个 url
    public boolean canHandle(String url) {
        RouterConfig router = NeutronConfigManage.getInstance().getConfig().getRouter();
        IBundle bundle = BundleFactory.getInstance().createBundle(url);

        IBundle rewrite = rewrite(bundle);
        // Checks only that the rewritten source has a target; parse status and whether a proxy or
        // callback exists are not checked.
        String result = router.getTargetCode(rewrite.getSource());
        return result != null;
    }


    /**
     * Runs only when the console is enabled and publishes three items. The first is the table in
     * force, titled by whether remoteConfig is set at this moment. The second is the default asset
     * table, and the third holds each cached download re-parsed with its modification time.
     */
    private void reportConfigToConsole() {
        if (ConsoleSDK.enabled) {
            List<CacheData> caches = ScheduleConfigSDK.getCacheDataList("Neutron");

            ListInfo root = new ListInfo("Neutron");

            Gson gson = new GsonBuilder().create();

            TextInfo textInfo = new TextInfo("生效路由表-" + (NeutronConfigManage.getInstance().remoteConfig == null ? "默认" : "下发"));

            textInfo.setContent(gson.toJson(NeutronConfigManage.getInstance().getConfig()));

            TextInfo defaultInfo = new TextInfo("默认路由表");

            defaultInfo.setContent(gson.toJson(NeutronConfigManage.getInstance().loadDefaultConfig()));


            ListInfo downloadsListInfo = new ListInfo("下发目录");

            if (caches != null) {
                for (CacheData cache : caches) {
                    TextInfo configInfo = new TextInfo(cache.getFileName());
                    NeutronConfig neutronConfig = NeutronConfigManage.getInstance().parseConfig(cache.getData());
                    configInfo.setContent(gson.toJson(neutronConfig));
                    // The time is shown in the device's default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                    String time = format.format(cache.getLastModified());
                    configInfo.setSummary("下发时间：" + time);
                    downloadsListInfo.addTextInfo(configInfo);
                }
            }



            root.addTextInfo(textInfo);
            root.addTextInfo(defaultInfo);
            root.addListInfo(downloadsListInfo);

            ConsoleSDK.getInstance().addInfo(root);
        }
    }

    private void logInvocation(IBundle bundle) {

        RouterConfig router = NeutronConfigManage.getInstance().getConfig().getRouter();

        String url = bundle.getUri().toString();
        String source = bundle.getSource();
        // Target and type are looked up by the full URI string while dispatch uses the source, so
        // the logged values can differ from those used to route.
        String target = router.getTargetCode(url);
        String type = router.getType(url);



        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("source", source);
        params.put("target", target);
        params.put("type", type);
        params.put("parameters", bundle.getParams().serialize());

        PointSDK.logEvent("NeutronInvoking", params);

    }


    private void handleError(IBundle bundle) {

        // buildError also records the error point, so each parse failure is logged before the
        // callback fires.
        NeutronError error = buildError(bundle);

        if (bundle.getCallBack() != null) {
            ((ProxyNeutronCallBack) bundle.getCallBack()).onProxyError(error);
        }
    }


    @NonNull
    private NeutronError buildError(IBundle bundle) {
        NeutronError error;

        // Only URL_ERROR maps to the URL error; every other non-OK status is reported as a
        // parameter error.
        if (bundle.getParseStatus() == IBundle.ParseStatus.URL_ERROR) {

            error = new NeutronError(ErrorInfo.URL_ERROR.getCode(), ErrorInfo.URL_ERROR.getMessage());

            new PointBuilder().setErrorInfo(ErrorInfo.URL_ERROR)
                    .setBundle(bundle).commit();
        } else {
            error = new NeutronError(ErrorInfo.URL_PARAMETER_ERROR.getCode(), ErrorInfo.URL_PARAMETER_ERROR.getMessage());

            new PointBuilder().setErrorInfo(ErrorInfo.URL_PARAMETER_ERROR)
                    .setBundle(bundle).commit();
        }

        return error;
    }


    private boolean isParseFailure(IBundle bundle) {

        return bundle.getParseStatus() != IBundle.ParseStatus.PARSE_OK;
    }


}
