/*
 * Log entry holding an id, a type, a time string and the content text. The content constructor
 * stamps the time as the current epoch milliseconds written as a decimal string.
 */
package com.lanrovan.android.monitorsdk.model;

public class MLog {
    private String time=null;
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return this.time;
    }

    private String type;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    private String content;

    public MLog() {
    }

    public MLog(String content) {
        time = String.valueOf(System.currentTimeMillis());
        setContent(content);
    }

    public String getContent() {
        String temp = null;
        try {
            // The content is encoded to UTF-8 bytes and decoded with the platform's default
            // charset. If content is null, getBytes throws, the exception is swallowed and null is
            // returned.
            byte[] byte_temp = content.getBytes("UTF-8");
            if (byte_temp != null)
                temp = new String(byte_temp);
        } catch (Exception e) {
        }
        return temp;
    }

    public void setContent(String content) {
        // A null argument is ignored, so the earlier content is kept.
        if (content != null)
            this.content = content;
    }
}
