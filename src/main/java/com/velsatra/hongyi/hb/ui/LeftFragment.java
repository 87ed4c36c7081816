/*
 * Inflates the left layout and hands the view to MainActivity to fill, so this fragment works only
 * inside MainActivity.
 */
package com.velsatra.hongyi.hb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.ui.main.MainActivity;

/**
 * 
 * ClassName:LeftFragment
 * 文件描述: 左侧频道列表, 由MainActivity填充
 */
public class LeftFragment extends Fragment 
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// false keeps the view out of container, because the fragment manager attaches the
		// returned view itself.
		View view = inflater.inflate(R.layout.left, container, false);
		((MainActivity) getActivity()).initLeftFragment(view);
		return view;
	}
}
