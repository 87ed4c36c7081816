/*
 * Shows a seller's opening hours and highlights which of twelve fixed attribute labels apply,
 * based on two comma-separated extras. The feature string is matched against the first eight
 * labels and the nature string against the last four. Each matched label's view, found at the same
 * index in resId, gets the highlight background and white text.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class DetailSellerInfoActivity extends DetailBase{
	/**
	 * Parallel to defaultNatures: index i in both arrays names the same label, so they must keep
	 * the same order and length.
	 */
	private int []resId = {
			R.id.item1,
			R.id.item2,
			R.id.item3,
			R.id.item4,
			R.id.item5,
			R.id.item6,
			R.id.item7,
			R.id.item8,
			//===========顾客属性==============
			R.id.item9,
			R.id.item10,
			R.id.item11,
			R.id.item12
	};
	/**
	 * Splits both arrays: indices below 8 are features, and 8 and above are natures.
	 */
	private final int FEATURE_NUM = 8;
	private String[] defaultNatures = {
			"可以刷卡",
			"免费停车",
			"是老字号",
			"无线上网",
			
			"可送外卖",
			"有露天位",
			"生日优惠",
			"可自带酒水",
			
			"朋友聚餐",
			"家庭聚会",
			"商务宴请",
			"情侣约会"
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_info);
		initViews();
	}
	
	private void initViews() {
		initHeadViews();
		setTitle(getString(R.string.title_seller_info));
		TextView time = (TextView) findViewById(R.id.shop_time);
		String nature = null;
		String feature = null;
		// Missing extras leave the time unset and both strings null, so no label is highlighted.
		if(getIntent()!=null && getIntent().getExtras()!=null){
			time.setText(getIntent().getExtras().getString("worktime"));
			nature = getIntent().getExtras().getString("nature");
			feature = getIntent().getExtras().getString("feature");
		}
		updateSellerFeature(feature);
		updateSellerNature(nature);
	}
	
	/**
	 * 单独设置nature属性的显示
	 * 
	 * @param nature
	 */
	private void updateSellerNature(String nature) {
		// Repeatedly takes the text before the first comma, then drops it, until no comma remains.
		// Tokens must match exactly, so spaces or unknown labels are skipped; for example,
		// "朋友聚餐,情侣约会" highlights item9 and item12.
		if (!StringUtil.isNull(nature)) {// 同步设置店家属性
			Map<String, Integer> natureMap = new HashMap<String, Integer>();
			for (int i = FEATURE_NUM; i < resId.length; i++) {
				natureMap.put(defaultNatures[i], resId[i]);
			}
			while (true) {
				String tempStr;
				if (-1 != nature.indexOf(',')) {
					tempStr = nature.substring(0, nature.indexOf(','));
				} else {// 最后一个属性
					tempStr = nature;
				}
				if (natureMap.containsKey(tempStr)) {
					TextView txtProp = (TextView) findViewById(natureMap.get(tempStr));
					txtProp.setBackgroundResource(R.drawable.seller_nature_bg);
					txtProp.setTextColor(Color.WHITE);
				}
				if (-1 != nature.indexOf(',')) {
					nature = nature.substring(nature.indexOf(',') + 1); // 去掉已经检测完的字符串
				} else {
					break;
				}
			}
		}
	}
	
	/**
	 * 单独设置feature属性的显示
	 * 
	 * @param feature
	 */
	private void updateSellerFeature(String feature) {
		// Same comma walk as updateSellerNature, but it matches only the first eight labels (item1
		// to item8).
		if (!StringUtil.isNull(feature)) {// 同步设置店家属性
			Map<String, Integer> natureMap = new HashMap<String, Integer>();
			for (int i = 0; i < FEATURE_NUM; i++) {
				natureMap.put(defaultNatures[i], resId[i]);
			}
			while (true) {
				String tempStr;
				if (-1 != feature.indexOf(',')) {
					tempStr = feature.substring(0, feature.indexOf(','));
				} else {// 最后一个属性
					tempStr = feature;
				}
				if (natureMap.containsKey(tempStr)) {
					TextView txtProp = (TextView) findViewById(natureMap.get(tempStr));
					txtProp.setBackgroundResource(R.drawable.seller_nature_bg);
					txtProp.setTextColor(Color.WHITE);
				}
				if (-1 != feature.indexOf(',')) {
					feature = feature.substring(feature.indexOf(',') + 1); // 去掉已经检测完的字符串
				} else {
					break;
				}
			}
		}
	}
}
