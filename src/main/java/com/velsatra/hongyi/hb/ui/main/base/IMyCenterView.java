/*
 * Callbacks a view gives DownLoadThread: the string that doInBackGround returns off the UI thread
 * is handed to onPostExecute; the other methods cover error display, refresh, layout and touch.
 */
package com.velsatra.hongyi.hb.ui.main.base;

import android.view.MotionEvent;
import android.widget.FrameLayout;

public interface IMyCenterView {
	public void onPreExecute();
	
	public void ShowErrorView();
	
	public void CancelErrorView();
	
	public String doInBackGround(String ...params);
	
	public boolean onPostExecute(String result);
	
	public void refresh();
	
	public void setMyLayoutParams(FrameLayout.LayoutParams params);
	
	public boolean doTouchEvent(MotionEvent motionEvent);
}
