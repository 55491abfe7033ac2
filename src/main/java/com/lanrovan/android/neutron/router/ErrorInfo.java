/*
 * Router error codes with their messages. URL_ERROR and URL_PARAMETER_ERROR share names with the
 * matching ParseStatus values, and NeutronMethodMap uses TARGET_NOT_IMPLEMENT.
 */
package com.lanrovan.android.neutron.router;

public enum ErrorInfo {

    URL_ERROR(1001, "链接格式错误"),
    URL_PARAMETER_ERROR(1002, "链接参数错误"),
    TARGET_NOT_IMPLEMENT(1003, "目标未实现");

    private final int code;
    private final String message;

    ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
