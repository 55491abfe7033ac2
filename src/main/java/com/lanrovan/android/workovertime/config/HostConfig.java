/*
 * Chooses the base address for each backend host and the app-activation endpoint in a fixed order
 * of precedence. A non-empty JVM system property wins first; these properties are read once, when
 * the class loads. Next comes the static staging flag set through setStagingMode, and last the
 * SDK's debug flag, which picks a test address or the production address. Each nested holder class
 * keeps a banner-list address that includes the SDK platform value read when that holder is first
 * loaded.
 */
package com.lanrovan.android.workovertime.config;

import android.text.TextUtils;

import com.lanrovan.lib.common.sdk.SDKManager;

public class HostConfig {

	/**
	 * Shared by every getter and false by default, so the debug-or-production choice applies until
	 * setStagingMode(true) is called.
	 */
	private static boolean staging = false;

	/**
	 * Captured during static initialization, so setting the property later has no effect; a null
	 * or empty value means no override.
	 */
	private static String moneyUrlOverride = System.getProperty("workovertime.moneyUrl");
	private static String appActiveUrlOverride = System.getProperty("workovertime.appActiveUrl");
	private static String userUrlOverride =  System.getProperty("workovertime.userUrl");
	private static String webUrlOverride = System.getProperty("workovertime.webUrl");

	HostConfig() {

	}

	public static void setStagingMode(boolean mode){
        staging = mode;
	}


	public static boolean isStagingMode(){
		return staging;
	}

	public static String getUserHost() {
		if (!TextUtils.isEmpty(moneyUrlOverride)) {
			return moneyUrlOverride;
		}
		if (staging) {
			return "https://money.service.example";
		}


		// The debug flag is queried on every call, so no result is cached inside this class.
		return isDebugMode() ? "http://money.test-service.example" : "https://money.service.example";
	}


	public static String getAppActiveUrl() {
		if (!TextUtils.isEmpty(appActiveUrlOverride)) {
			return appActiveUrlOverride;
		}
		if (staging) {
			return "https://blackhole.service.example/appActive";
		}


		return isDebugMode() ? "http://192.168.3.121:8085/appActive" :
				"https://blackhole.service.example/appActive";
	}

	public static String getUserUrl() {
		if (!TextUtils.isEmpty(userUrlOverride)) {
			return userUrlOverride;
		}
		if (staging) {
			return "https://user.service.example";
		}

		return isDebugMode() ? "http://user.test-service.example" : "https://user.service.example";
	}

	public static String getWebHost() {
		if (!TextUtils.isEmpty(webUrlOverride)) {
			return webUrlOverride;
		}

		if (staging) {
			return "https://www.service.example";
		}

		return isDebugMode() ? "http://www.test-service.example" : "https://www.service.example";
	}

	/**
	 * Consulted only when neither an override nor staging mode decides the address, and it depends
	 * on SDKManager already holding app info.
	 */
	static boolean isDebugMode() {
		return SDKManager.getInstance().getAppInfo().isDebug();
	}

	/**
	 * The platform value is baked into bannerUrl when this holder class is first initialized.
	 */
	static final class HostRelease {

		static final String bannerUrl =  "https://basic.service.example/basic-biz/banners/list?type=23&platform=" + SDKManager.getInstance().getPlatform();

	}

	static final class HostStaging {

		static final String bannerUrl =  "https://basic.service.example/basic-biz/banners/list?type=23&platform=" + SDKManager.getInstance().getPlatform();

	}

	static final class HostDebug {

		static final String bannerUrl =  "http://api.test.dev-service.example/basic-biz/banners/list?type=24&platform=" + SDKManager.getInstance().getPlatform();

	}
}
