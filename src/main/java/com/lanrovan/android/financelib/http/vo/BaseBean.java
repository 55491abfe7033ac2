package com.lanrovan.android.financelib.http.vo;

/**
 * Base of every response bean. serverDate is the server X-Date, timestamp the local receive time
 * and sourceType where the data came from (3: network).
 */
public class BaseBean {
    private long serverDate;
    private long timestamp;
    private int sourceType;

    public void setServerDate(long serverDate) {
        this.serverDate = serverDate;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
