/*
 * Share content handed to an IAuth. Title, description, image path and url are fixed at
 * construction; ShareController fills imagePath from ShareJsonData's image.
 */
package com.soltabex.share;

public class ShareData {
    private String title;

    private String description;

    private String imagePath;

    private String url;

    private MiniExtraData miniExtraData;

    /**
     * No checks are made, so any field may be null, just as in ShareJsonData.
     */
    public ShareData(String title, String description, String imagePath, String url) {
        this.title = title;
        this.description = description;
        this.imagePath = imagePath;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUrl() {
        return url;
    }

    public MiniExtraData getMiniExtraData() {
        return miniExtraData;
    }

    public static class MiniExtraData {
        public String programImagePath;
    }
}
