/*
 * Carries three lists beyond what LifeLists holds: university info, self-media entries and exam
 * articles, each read and written through plain accessors. Setters keep the caller's list
 * reference and getters return it unchanged, so a list that was never set reads back as null.
 */
package com.velsatra.hongyi.hb.ui.life.chusmart;

import com.velsatra.hongyi.hb.bean.chusmart.UniversityInfo;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.life.LifeLists;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;

import java.util.List;

public class ChuSmartDataLists extends LifeLists
{
    private List<UniversityInfo> universityInfoList;
    
    private List<MediaSimpleInfo> selfMediaInfoList;
    
    private List<InformationArticle> examList;

    public List<UniversityInfo> getUniversityInfoList()
    {
        return universityInfoList;
    }

    public void setUniversityInfoList(List<UniversityInfo> universityInfoList)
    {
        this.universityInfoList = universityInfoList;
    }

    public List<MediaSimpleInfo> getSelfMediaInfoList()
    {
        return selfMediaInfoList;
    }

    public void setSelfMediaInfoList(List<MediaSimpleInfo> selfMediaInfoList)
    {
        this.selfMediaInfoList = selfMediaInfoList;
    }

    public List<InformationArticle> getExamList()
    {
        return examList;
    }

    public void setExamList(List<InformationArticle> examList)
    {
        this.examList = examList;
    }
}
