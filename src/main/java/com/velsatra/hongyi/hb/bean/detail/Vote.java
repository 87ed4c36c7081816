/*
 * Describes a poll with a theme, end time, selection type and list of options, each carrying its
 * own vote count.
 */
package com.velsatra.hongyi.hb.bean.detail;

import java.util.List;

public class Vote {

    // 多选
    public static final int MULTIPLE = 2;

    // 单选
    public static final int SINGLE = 1;

    // ==========================Fields==========================
    public long id;

    public String theme;// 调查主题

    public String endTime;// 结束时间

    /**
     * Compare against SINGLE and MULTIPLE rather than bare numbers; nothing here rejects other
     * values.
     */
    public int type; // 1 为单选 2 为多选

    // 选项
    public class Option {
        public boolean checked;

        public int id;

        public String option;

        public long voteCount;   // 票数
    }

    public List<Option> optionList;
}
