/*
 * Keeps one shared map from section titles to their fragments. getFragmentList builds it on first
 * use, or after clear, by running the constructor, which writes the static field. clear empties
 * and drops the map, so the next call creates nine new fragment instances. The keys are the same
 * nine titles TitleImageList maps to drawables.
 */
package com.velsatra.hongyi.hb.bean.common;

import com.velsatra.hongyi.hb.ui.BaseFragment;
import com.velsatra.hongyi.hb.ui.life.ChuBeautyFragment;
import com.velsatra.hongyi.hb.ui.life.ChuSmartFragment;
import com.velsatra.hongyi.hb.ui.life.FashionLifeFragment;
import com.velsatra.hongyi.hb.ui.life.FindingCityFragment;
import com.velsatra.hongyi.hb.ui.life.FoodieFragment;
import com.velsatra.hongyi.hb.ui.life.HappyFragment;
import com.velsatra.hongyi.hb.ui.life.HotPersonFragment;
import com.velsatra.hongyi.hb.ui.life.InformationFragment;
import com.velsatra.hongyi.hb.ui.life.LoveBeautyFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentList {
	private static Map<String, BaseFragment> fragmentList;
	
	/**
	 * Each construction replaces the static map with a new one holding new fragments, so calling
	 * new FragmentList() directly also drops the fragments handed out before.
	 */
	public FragmentList() {
		fragmentList = new HashMap<String, BaseFragment>();
		fragmentList.put("好吃佬", new FoodieFragment());
		fragmentList.put("尚生活", new FashionLifeFragment());
		fragmentList.put("爱美丽", new LoveBeautyFragment());
		fragmentList.put("大杂烩", new HappyFragment());
		fragmentList.put("寻江城", new FindingCityFragment());
		fragmentList.put("楚有才", new ChuSmartFragment());
		fragmentList.put("看资讯", new InformationFragment());
		fragmentList.put("观大咖", new HotPersonFragment());
		fragmentList.put("楚美人", new ChuBeautyFragment());
	}
	
	/**
	 * Callers receive the live map, so changes made to it are seen by every later caller until
	 * clear runs.
	 */
	public static Map<String, BaseFragment> getFragmentList() {
		if (fragmentList == null) {
			new FragmentList();
		}
		return fragmentList;
	}
	
	public static void clear() {
		if(fragmentList != null) {
			fragmentList.clear();
		}
		fragmentList = null;
	}
}
