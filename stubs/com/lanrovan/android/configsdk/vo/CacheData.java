// Stand-in for the maker's remote-config SDK (not served): one downloaded config file.
package com.lanrovan.android.configsdk.vo;

public class CacheData {

    private String data;
    private String fileName;
    private long lastModified;

    public String getData() {
        return data;
    }

    public String getFileName() {
        return fileName;
    }

    public long getLastModified() {
        return lastModified;
    }
}
