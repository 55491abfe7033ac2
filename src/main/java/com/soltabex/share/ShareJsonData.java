/*
 * The share request as JSON: NeutronLaunchUtils serializes it with Gson into the share route, and
 * ShareController reads it back field by field.
 */
package com.soltabex.share;

import java.util.List;

public class ShareJsonData {
    private String title;

    private String description;

    private String image;

    private String url;

    /**
     * AuthType ordinals. Null or empty lets ShareController offer every channel but Sina Weibo,
     * and out-of-range numbers appear as their digits.
     */
    private List<Integer> channelList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Integer> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Integer> channelList) {
        this.channelList = channelList;
    }
}
