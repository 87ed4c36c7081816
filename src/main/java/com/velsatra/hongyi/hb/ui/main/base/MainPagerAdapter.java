/*
 * Builds every page view of a ViewPager up front, choosing the layouts from a channel type and a
 * page count. The constructor inflates the pages into list once; instantiateItem then adds the
 * stored view to the pager and destroyItem removes it, so the same views are reused each time a
 * page returns. getCount reports size, not list.size(), so size must not exceed the number of
 * pages built for that type. Types with no matching case build no pages.
 */
package com.velsatra.hongyi.hb.ui.main.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.velsatra.hongyi.hb.R;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends PagerAdapter {
	/**
	 * Channel types passed to the constructor; each picks the page layouts built in initViewList.
	 */
	public static final int CHANNEL_TYPE_FOODIE = 0;
	public static final int CHANNEL_TYPE_FASHION_LIFE = 1;
	public static final int CHANNEL_TYPE_LOVE_BEAUTY = 2;
	public static final int CHANNEL_TYPE_HOT_NEWS = 3;
	public static final int CHANNEL_TYPE_FIND_CITY = 4;
	public static final int CHANNEL_TYPE_CHU_SMART = 5;
	public static final int CHANNEL_TYPE_READ_INFORMATION = 6;
	public static final int CHANNEL_TYPE_HOT_PERSON = 7;
	public static final int CHANNEL_TYPE_CHU_BEAUTY = 8;
	
	private List<View> list;
	/**
	 * Page count reported to the pager; some types build a fixed number of pages regardless of it.
	 */
	private int size;
	private LayoutInflater layoutInflater;
	private int type;

	/**
	 * construct a MainPagerAdapter
	 * 
	 * @param context
	 * @param size
	 * @param type
	 * 
	 */
	public MainPagerAdapter(Context context, int size, int type) {
		this.size = size;
		this.type = type;
		layoutInflater = LayoutInflater.from(context);
		initViewList();
	}

	private void initViewList() {
		list = new ArrayList<View>();
		switch(type) {
		// FOODIE falls through to FASHION_LIFE, so both build size list pages.
		case CHANNEL_TYPE_FOODIE:
		case CHANNEL_TYPE_FASHION_LIFE:
			for (int i = 0; i < size; i++) {
				View view = layoutInflater.inflate(R.layout.base_list, null);
				list.add(view);
			}
			break;
		case CHANNEL_TYPE_LOVE_BEAUTY:
			for (int i = 0; i < size; i++) {
				View view = layoutInflater.inflate(R.layout.base_list, null);
				list.add(view);
			}
			break;
		// Always three pages: a list, a media grid and a picture list.
		case CHANNEL_TYPE_CHU_BEAUTY:
			View view = layoutInflater.inflate(R.layout.base_list, null);
			list.add(view);
			
			View view_1 = layoutInflater.inflate(R.layout.normal_media_grid, null);
			list.add(view_1);
			
			View view_2 = layoutInflater.inflate(R.layout.beauty_picture_list, null);
			list.add(view_2);
			break;
		// Always four pages: three lists followed by a picture list.
		case CHANNEL_TYPE_HOT_NEWS:
			View viewll = layoutInflater.inflate(R.layout.base_list, null);
			list.add(viewll);
			viewll = layoutInflater.inflate(R.layout.base_list, null);
			list.add(viewll);
			viewll = layoutInflater.inflate(R.layout.base_list, null);
			list.add(viewll);
			viewll = layoutInflater.inflate(R.layout.beauty_picture_list, null);
			list.add(viewll);
			break;
		case CHANNEL_TYPE_HOT_PERSON:
			for (int i = 0; i < size; i++) {
				View view_ = layoutInflater.inflate(R.layout.normal_media_grid, null);
				list.add(view_);
			}
			break;
		case CHANNEL_TYPE_READ_INFORMATION:
			// For size 4: three common grids, then a novel grid as the last page. For size 1 the
			// loop is skipped and only the novel grid is built.
			for (int i = 0; i < size - 1; i++) {
				View view_ = layoutInflater.inflate(R.layout.common_media_grid, null);
				list.add(view_);
			}
			// view_ is declared in the switch block, so the cases below can assign and reuse it.
			View view_ = layoutInflater.inflate(R.layout.novel_grid, null);
			list.add(view_);
			break;
		case CHANNEL_TYPE_CHU_SMART:
			// Always three pages: two common grids then a list.
			view_ = layoutInflater.inflate(R.layout.common_media_grid, null);
			list.add(view_);
			view_ = layoutInflater.inflate(R.layout.common_media_grid, null);
			list.add(view_);
			view_ = layoutInflater.inflate(R.layout.base_list, null);
			list.add(view_);
			break;
		case CHANNEL_TYPE_FIND_CITY:
			// A grid first and last with size - 2 lists between; for size 5 that is grid, three
			// lists, grid. Below size 2 the loop is skipped and two grids are still built.
			view_ = layoutInflater.inflate(R.layout.normal_media_grid, null);
			list.add(view_);
			for (int i = 0; i < size - 2; i++) {
				View view4A = layoutInflater.inflate(R.layout.base_list, null);
				list.add(view4A);
			}
			view_ = layoutInflater.inflate(R.layout.normal_media_grid, null);
			list.add(view_);
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the view itself, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(list.get(position));
		return list.get(position);
	}

	/**
	 * Gives callers the stored page view for a position so they can fill it; positions outside
	 * list throw IndexOutOfBoundsException.
	 */
	public View getCurrentView(int position) {
		return list.get(position);
	}
}
