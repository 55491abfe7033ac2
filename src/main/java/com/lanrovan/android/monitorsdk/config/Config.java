/*
 * Abstract base class for report settings that the monitor configs share: interaction modes for
 * debug and release, toast text, upload format, HTTP method, upload address and the list of report
 * fields. The constructor first applies fixed defaults, then copies over any non-null values from
 * a Config.Builder. Subclasses pass their own builder through super(builder), so a default is lost
 * only when the builder sets that value. The public setters let callers change any value after
 * construction.
 */
package com.lanrovan.android.monitorsdk.config;

import com.lanrovan.android.monitorsdk.constants.ReportingInteractionMode;
import com.lanrovan.android.monitorsdk.crash.sender.HttpSender;
import com.lanrovan.android.monitorsdk.data.ReportField;

/**
 * Config抽象类，定义统一的config方法。Crash、Anr等Config均继承此类。
 */
public abstract class Config {
    /**
     * {@link ReportingInteractionMode} used when application is running in DEBUG mode.
     */
    protected ReportingInteractionMode debugMode;

    /**
     * {@link ReportingInteractionMode} used when application is running in RELEASE mode.
     */
    protected ReportingInteractionMode releaseMode;
    /**
     * The text that will popup if {@link ReportingInteractionMode} is set to TOAST.
     */
    protected String toastText;
    /**
     * 上传数据方式
     */
    protected HttpSender.Type reportType;
    /**
     * http提交类型，GET或POST
     */
    protected HttpSender.Method httpMethod;
    /**
     * 上传地址
     */
    protected String uploadUrl;
    /**
     * 数据分析argments列表
     */
    protected ReportField[] reportFields;

    /**
     * The order matters: the defaults are written first and the builder's values overwrite them
     * afterwards. Passing a null builder leaves every default in place.
     */
    public Config(Builder builder) {
        // 默认debug模式为TOAST
        setDebugMode(ReportingInteractionMode.TOAST);
        // 默认release模式为SILENT（仅报送数据）
        setReleaseMode(ReportingInteractionMode.SILENT);
        // 默认上传地址
        setUploadUrl("https://log.example/client/api/sendlog");
        // 默认上传数据方式JSON
        setReportType(HttpSender.Type.JSON);
        // 默认上传方式POST
        setHttpMethod(HttpSender.Method.POST);
        // 默认Toast提示信息
        setToastText("程序异常,请重新打开");
        // 自定义的数据分析参数初始化
        reportFields = new ReportField[]{
                ReportField.DEVICE_ID, // 设备ID
                ReportField.APP_VERSION_NAME, // 程序版本名
                ReportField.PACKAGE_NAME, // 程序包名
                ReportField.PHONE_MODEL,   //手机名
                ReportField.AVAILABLE_MEM_SIZE,
                ReportField.CUSTOM_DATA,
                ReportField.STACK_TRACE_HASH,
                ReportField.STACK_TRACE,
                ReportField.USER_COMMENT, // 用户评论信息(反馈)，默认添加
                ReportField.USER_CRASH_DATE, // 程序崩溃时间，默认添加
                ReportField.IS_SILENT, // 异常类型,卡死或者崩溃,默认添加
                ReportField.THREAD_DETAILS,
                ReportField.BRAND // 手机品牌

        };
        // Only non-null builder values are applied, so a builder cannot clear a field back to
        // null. For example, a builder that sets only uploadUrl still gets TOAST for debug, SILENT
        // for release, JSON and POST.
        if(builder!=null){
            if(builder.debugMode!=null) setDebugMode(builder.debugMode);
            if(builder.releaseMode!=null) setReleaseMode(builder.releaseMode);
            if(builder.toastText!=null) setToastText(builder.toastText);
            if(builder.reportType!=null) setReportType(builder.reportType);
            if(builder.httpMethod!=null) setHttpMethod(builder.httpMethod);
            if(builder.uploadUrl!=null) setUploadUrl(builder.uploadUrl);
            // The array is stored by reference, so later changes to the builder's array also show
            // in this config.
            if(builder.reportFields!=null) setReportFields(builder.reportFields);
        }
    }

    public ReportingInteractionMode getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(ReportingInteractionMode mode) {
        debugMode = mode;
    }

    public void setReleaseMode(ReportingInteractionMode mode) {
        releaseMode = mode;
    }

    public String getToastText() {
        return toastText;
    }

    public void setToastText(String text) {
        toastText = text;
    }

    public HttpSender.Type getReportType() {
        return reportType;
    }

    public void setReportType(HttpSender.Type type) {
        reportType = type;
    }

    public HttpSender.Method getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpSender.Method method) {
        httpMethod = method;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String url) {
        uploadUrl = url;
    }

    public ReportField[] getReportFields() {
        return reportFields;
    }

    /**
     * The array is stored as given, with no copy and no null check. A null here replaces the
     * defaults with null.
     */
    public void setReportFields(ReportField[] fields) {
        reportFields = fields;
    }

    /**
     * Values left null keep Config's defaults.
     */
    public abstract static class Builder<T extends Config> {
        /**
         * These package-private fields have no setters in Builder, so only code in the same
         * package can fill them. Any field left null keeps the default that Config's constructor
         * wrote.
         */
        ReportingInteractionMode debugMode;
        ReportingInteractionMode releaseMode;
        String toastText;
        HttpSender.Type reportType;
        HttpSender.Method httpMethod;
        String uploadUrl;
        ReportField[] reportFields;

        /**
         * Each subclass builder returns its own concrete config type, which lets
         * NetBuilder.build() return a NetMonitorConfig.
         */
        public abstract T build();
    }
}
