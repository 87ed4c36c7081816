/*
 * Shows a full-screen guide overlay in a PopupWindow, inflated from one of six layouts picked by
 * index and anchored at the top of a given view. popupshow and popupshowSecond share the
 * sharepopup field: each builds a window, wires its close handlers, and posts a message so
 * popupHandler shows whatever sharepopup holds 100 ms later. Closing the first guide can open a
 * second one, which closes without chaining further.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.velsatra.hongyi.hb.R;

public class GuideFloat {

	public static final int GUIDE_INDEX_TASK = 0;
	public static final int GUIDE_INDEX_BEAUTY = 1;
	public static final int GUIDE_INDEX_LATLON = 2;
	public static final int GUIDE_INDEX_COLUMN = 3;
	public static final int GUIDE_INDEX_USERINFO = 4;
	public static final int GUIDE_INDEX_AREA = 5;
	Context context;
	View view;
	PopupWindow sharepopup;
	int id;// index in layoutId
	/**
	 * Order must match the GUIDE_INDEX constants; an id or secondId outside 0 to 5 throws
	 * ArrayIndexOutOfBoundsException on inflate.
	 */
	static int[] layoutId = { R.layout.guide_one_transfer,R.layout.guide_two_transfer,R.layout.guide_three_transfer,
		R.layout.guide_four_transfer,R.layout.guide_five_transfer,R.layout.guide_six_transfer };
	
	public GuideFloat(Context context, View view, int id) {
		this.context = context;
		this.view = view;
		this.id = id;
	}

	/**
	 * Only GUIDE_INDEX_USERINFO and GUIDE_INDEX_LATLON chain a second guide; any other secondShow
	 * just closes. For example, id 0 with secondShow 4 shows guide_one_transfer, then
	 * guide_five_transfer after cancel.
	 */
	public void popupshow(final int secondShow) {
		LayoutInflater inflater = LayoutInflater.from(context);

		View popupwindow = inflater.inflate(layoutId[id], null);

		sharepopup = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// A non-null background lets the focusable window close on outside touch or back, which
		// runs the dismiss listener.
		sharepopup.setBackgroundDrawable(new BitmapDrawable());// 设置permits
																// popup window
																// to be
																// dismissed
		sharepopup.setFocusable(true);
		sharepopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (sharepopup != null) {
					sharepopup.dismiss();
					sharepopup = null;
					if(secondShow == GuideFloat.GUIDE_INDEX_USERINFO) {
						GuideFloat.this.popupshowSecond(GuideFloat.GUIDE_INDEX_USERINFO);
					} else if(secondShow == GuideFloat.GUIDE_INDEX_LATLON) {
						GuideFloat.this.popupshowSecond(GuideFloat.GUIDE_INDEX_LATLON);
					}

				}
			}
		});

		// Every guide layout needs an ImageButton with id cancel, or the next call throws
		// NullPointerException.
		ImageButton cancel = (ImageButton) popupwindow
				.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (sharepopup != null) {
					// Clearing sharepopup before dismiss makes the dismiss listener, run from
					// dismiss, see null, so the second guide opens once.
					PopupWindow shown = sharepopup;
					sharepopup = null;
					shown.dismiss();
					if(secondShow == GuideFloat.GUIDE_INDEX_USERINFO) {
						GuideFloat.this.popupshowSecond(GuideFloat.GUIDE_INDEX_USERINFO);
					} else if(secondShow == GuideFloat.GUIDE_INDEX_LATLON) {
						GuideFloat.this.popupshowSecond(GuideFloat.GUIDE_INDEX_LATLON);
					}

				}

			}
		});

		// The handler reads sharepopup when the message arrives, not now.
		popupHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	public void popupshowSecond(int secondId) {
		LayoutInflater inflater = LayoutInflater.from(context);

		View popupwindow = inflater.inflate(layoutId[secondId], null);

		sharepopup = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		sharepopup.setBackgroundDrawable(new BitmapDrawable());// 设置permits
																// popup window
																// to be
																// dismissed
		sharepopup.setFocusable(true);
		sharepopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (sharepopup != null) {
					sharepopup.dismiss();
					sharepopup = null;
				}
			}
		});

		ImageButton cancel = (ImageButton) popupwindow
				.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (sharepopup != null) {
					sharepopup.dismiss();
					sharepopup = null;
				}

			}
		});

		popupHandler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * Built without a Looper, so it runs on the constructing thread, which must have one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler popupHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sharepopup.showAtLocation(view, Gravity.TOP, 0, 0);
				sharepopup.update();
				break;

			}
		}

	};
	
}
