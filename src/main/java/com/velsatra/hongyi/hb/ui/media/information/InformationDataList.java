/*
 * Holds the media lists behind an information screen: one list each for papers and magazines, plus
 * novel lists kept per style key, where setNovelList either stores a new list or merges into the
 * one already held.
 */
package com.velsatra.hongyi.hb.ui.media.information;

import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationDataList {
    private List<MediaSimpleInfo> paperList;
    private List<MediaSimpleInfo> magazineList;
    private Map<String,List<MediaSimpleInfo>> novelListMap=new HashMap<String, List<MediaSimpleInfo>>();

    public List<MediaSimpleInfo> getPaperList() {
        return paperList;
    }

    public void setPaperList(List<MediaSimpleInfo> paperList) {
        this.paperList = paperList;
    }

    public List<MediaSimpleInfo> getMagazineList() {
        return magazineList;
    }

    public void setMagazineList(List<MediaSimpleInfo> magazineList) {
        this.magazineList = magazineList;
    }

    public List<MediaSimpleInfo> getNovelList(String style) {
        return novelListMap.get(style);
    }

    /**
     * If the style already has a list, the new items are appended to it, and style "-1" empties it
     * first so it is replaced. Otherwise the given list object itself is stored, so later calls
     * append into that same list.
     */
    public void setNovelList(List<MediaSimpleInfo> novelList,String style) {
        if(getNovelList(style)!=null){
            if(style.equals("-1"))
            {
                getNovelList(style).clear();
            }
            getNovelList(style).addAll(novelList);
        }else
            this.novelListMap.put(style,novelList);
    }
}
