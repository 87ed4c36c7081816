/*
 * Maps each section title to its title drawable resource id. The nine keys match those used by
 * FragmentList, so the same title looks up both a fragment and its heading image. Each instance
 * builds its own map in init, and the Context argument is passed along but never read.
 */
package com.velsatra.hongyi.hb.bean.common;

import android.content.Context;

import com.velsatra.hongyi.hb.R;

import java.util.HashMap;
import java.util.Map;

public class TitleImageList {

	private Map<String, Integer> titleList;
	
	public TitleImageList(Context context) {
		init(context);
	}
	
	private void init(Context context) {
		titleList = new HashMap<String, Integer>();
		
		titleList.put("好吃佬", R.drawable.foodie_title);
		titleList.put("尚生活", R.drawable.fashion_life_title);
		titleList.put("爱美丽", R.drawable.love_beauty_title);
		titleList.put("大杂烩", R.drawable.hot_title);
		titleList.put("寻江城", R.drawable.find_city_title);
		titleList.put("楚有才", R.drawable.chu_smart_title);
		titleList.put("看资讯", R.drawable.information_title);
		titleList.put("观大咖", R.drawable.hot_people_title);
		titleList.put("楚美人", R.drawable.chu_beauty_title);
		
	}

	/**
	 * A title that is not in the map gives null, and unboxing that into an int throws
	 * NullPointerException.
	 */
	public Map<String, Integer> getTitleList() {
		return titleList;
	}
}
