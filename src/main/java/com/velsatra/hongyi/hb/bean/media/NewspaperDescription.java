package com.velsatra.hongyi.hb.bean.media;

/**
 * The description of a downloaded issue: its cover page.
 */
public class NewspaperDescription {
    private String coverpath;

    public void setCoverpath(String coverpath) {
        this.coverpath = coverpath;
    }
}
