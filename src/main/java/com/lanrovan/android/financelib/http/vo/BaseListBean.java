package com.lanrovan.android.financelib.http.vo;

/**
 * A bean parsed from the whole body, so it sees code and error beside its data list.
 */
public class BaseListBean extends BaseBean {
    public int code;
    public String error;
}
