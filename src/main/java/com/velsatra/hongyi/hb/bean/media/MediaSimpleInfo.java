/*
 * Extends the shared image-and-text bean with public string, flag and position fields for one
 * media period entry, plus two getters that derive display text from period. Both getters compute
 * their text once, keep it in a public field and return that field afterwards, so a later change
 * to period is not reflected unless the field is reset to null.
 */
package com.velsatra.hongyi.hb.bean.media;

import com.velsatra.hongyi.hb.bean.common.CommonImageTxtInfo;
import com.velsatra.hongyi.hb.tools.DebugLog;

public class MediaSimpleInfo extends CommonImageTxtInfo {
	private static final long serialVersionUID = 1L;

	public static final int TYPE_SELF_MEDIA = 1;
	public static final int TYPE_NOVEL = 2;

	/**  上、下报纸时 记录的服务器端xml数据path */
	public String shortName = "";
	public String period = "";


	/**  在老读报中使用 首页展示的头条信息 */
	public String hotestNews = "";
	public String remoteUrl = "";
	public String catalog = "";

	/**  在老读报小说阅读中使用 该参数表示父小说的名字 */
	public String shortChineseName = "";

	/**  添加读过的标志 for 老读报阅读记录 */
	public boolean readed = false;
	public int mediaType;

	/**  在本地记录中需要 */
	public long localRecordId;

	/**
	 * @return 返回期月份  用于展示日历-月-日 联动单个分期时
	 */
	public String getPeriodYeahAndMonth() {
		// Takes characters 4 and 5 of period, so "12345678" gives "56月". A period shorter than six
		// characters throws; the error is logged and null is returned, and because the cache stays
		// null the next call tries again.
		if (yearMonth == null) {
			try {
				yearMonth = period.substring(4, 6)+"月";
			} catch (Exception e) {
				DebugLog.e("error",e.getMessage());
			}
		}
		return yearMonth;
	}
	/**  填充localinfo时 这里展示分期信息 2014-02-25 */
	public String getPeriodToLineSeparater() {
		// Splits period after characters 4 and 6 with dashes, so "12345678" becomes "1234-56-78".
		// A period that is too short returns null and is retried on the next call, as above.
		if (periodToLineSeparater == null) {
			try {
				periodToLineSeparater = period.substring(0, 4)+"-"+ period.substring(4, 6)+"-"+period.substring(6);
			} catch (Exception e) {
				DebugLog.e("error",e.getMessage());
			}
		}
		return periodToLineSeparater;
	}

	public String periodToLineSeparater;
	public int chapterIndex;
	public int startLocation;
	public String yearMonth;
}
