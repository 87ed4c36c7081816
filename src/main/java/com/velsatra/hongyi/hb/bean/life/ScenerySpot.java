/*
 * Holds one scenery spot's name, id, style text, image id and wantToGo and alreadyGo counts behind
 * paired setters and getters. Fields start null or zero until they are set.
 */
package com.velsatra.hongyi.hb.bean.life;

public class ScenerySpot {

    private String name;

    private int id;

    private String style;

    private long imgId;

    private int wantToGo;

    private int alreadyGo;

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * setSpot and getSpot are the only accessors of the style field.
     */
    public void setSpot(String spot) {
        this.style = spot;
    }

    public void setImgId(long imgId) {
        this.imgId = imgId;
    }

    public void setWantToGo(int wantToGo) {
        this.wantToGo = wantToGo;
    }

    public void setAlreadyGo(int alreadyGo) {
        this.alreadyGo = alreadyGo;
    }

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.id;
    }

    public String getSpot() {
        return this.style;
    }

    public long getImgId() {
        return this.imgId;
    }

    public int getWantToGo() {
        return this.wantToGo;
    }

    public int getAlreadyGo() {
        return this.alreadyGo;
    }

}
