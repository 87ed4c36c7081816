/*
 * Holds one block of an article body, either text or an image given by URL or numeric id. setType
 * is the only place the image flag is derived, so the type and the flag stay in step only when
 * both are set through it.
 */
package com.velsatra.hongyi.hb.bean.detail;

public class ArticleItem {
    public static int TYPE_TEXT = 1;
    public static int TYPE_IMAGE = 2;
    private boolean isImg = false;
    private String text;
    private String imgUrl;
    private int imgId;
    private int type;

    public boolean getIsImg() {
        return isImg;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgId(int id) {
        this.imgId = id;
    }

    public void setType(int type) {
        this.type = type;
        // Only TYPE_IMAGE sets the flag: setType(2) gives true, while 1, 0 or any other value
        // gives false.
        if (type == TYPE_IMAGE)
            this.isImg = true;
        else
            isImg = false;
    }

    public String getText() {
        return this.text;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public int getImgId() {
        return this.imgId;
    }

    public int getType() {
        return this.type;
    }
}
