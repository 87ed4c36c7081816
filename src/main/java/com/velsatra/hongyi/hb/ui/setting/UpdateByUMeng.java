/*
 * Runs an update check through the Umeng update SDK. When hasNotification is true, it also shows a
 * progress dialog during the check and toasts for some results.
 */
package com.velsatra.hongyi.hb.ui.setting;

import android.content.Context;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;

public class UpdateByUMeng {
	
	public static void checkNewVersion(final Context mContext, final boolean hasNotification) {
		
		final   CommonProgressDialog progressDialog = new CommonProgressDialog(mContext);
		if(hasNotification){
			progressDialog.show();
		}
		
		// Checks on any network and turns off the SDK's automatic popup, so the listener decides
		// what is shown.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			    if(hasNotification){
			    	progressDialog.cancel();
			    }
			    
				// Status 0 always passes the response to the SDK's update dialog; statuses 1 and 3
				// toast only when hasNotification; other statuses are ignored.
				switch (updateStatus) {
				case 0:
					
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					
					break;

				case 1:
					
					if(hasNotification){
					Toast.makeText(mContext, mContext.getString(R.string.this_version_is_lastest), Toast.LENGTH_SHORT).show();
					}
					
					break;

				case 3:
					if(hasNotification){
					Toast.makeText(mContext, mContext.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}
					break;
					
				default:
					break;
				}

			}
		});
		// The options and listener are set before this call so they apply to this check.
		UmengUpdateAgent.update(mContext);
	}

}
