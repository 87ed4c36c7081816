/*
 * Runs background work through AsyncTask by handing each lifecycle step to an IMyCenterView:
 * onPreExecute and onPostExecute on the UI thread, and doInBackGround on a worker thread, whose
 * returned string becomes the result.
 */
package com.velsatra.hongyi.hb.ui.main.base;

import android.content.Context;
import android.os.AsyncTask;

public class DownLoadThread extends AsyncTask<String, Integer, String>{
private IMyCenterView myCenterView;
	
	public DownLoadThread(Context context, IMyCenterView view){
		this.myCenterView = view;
	}
	
	@Override
	protected void onPreExecute() {
		myCenterView.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String result = myCenterView.doInBackGround(params);
		return result;
	}
	
	@Override
	 protected void onPostExecute(String result) {
		myCenterView.onPostExecute(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
}
