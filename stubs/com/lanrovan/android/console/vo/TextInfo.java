// Stand-in for the maker's debug console SDK (not served): a titled text entry.
package com.lanrovan.android.console.vo;

public class TextInfo {

    private final String title;
    private String content;
    private String summary;

    public TextInfo(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
