// Stand-in for the maker's remote-config SDK (not served): one downloaded config file.
package com.lanrovan.android.configsdk.vo;

public class CacheData {

    private final String data;
    private final String fileName;
    private final long lastModified;

    public CacheData(String data, String fileName, long lastModified) {
        this.data = data;
        this.fileName = fileName;
        this.lastModified = lastModified;
    }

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
