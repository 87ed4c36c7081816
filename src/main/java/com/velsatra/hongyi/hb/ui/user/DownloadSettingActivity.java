/*
 * Lets the user switch each media on or off for offline download. The list comes from the intent
 * extra that the download screen fills with its full media list. Each row binds a SlipButton to
 * OfflineSetting through the media's shortName and writes every toggle straight to storage. Each
 * finger lift rebinds all rows so the switches redraw from the stored settings.
 */
package com.velsatra.hongyi.hb.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.database.OfflineSetting;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;
import com.velsatra.hongyi.hb.ui.util.SlipButton;

import java.util.ArrayList;

public class DownloadSettingActivity extends Activity {
	private ArrayList<MediaSimpleInfo> listData;
	private ListView listView;
	private OfflineAdapter offlineAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_setting);
		CommonWidget.setTitle(this, getString(R.string.download_setting));
		CommonWidget.setBackButtonEnable(this, true);
		
		// The key must match the one the download screen uses when it starts this activity.
		listData = (ArrayList<MediaSimpleInfo>) this.getIntent()
				.getSerializableExtra("FLAG_MEDIA_CATALOG_LIST_INFO");

		listView = (ListView) findViewById(R.id.list);
		offlineAdapter = new OfflineAdapter();
		listView.setAdapter(offlineAdapter);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Rebinding after each touch release makes the switches match OfflineSetting once a toggle
		// has been written.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			offlineAdapter.notifyDataSetChanged();
		}
		return super.dispatchTouchEvent(ev);
	}

	private class OfflineAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(DownloadSettingActivity.this)
						.inflate(R.layout.download_setting_list_item, null);
			}

			TextView titleView = (TextView) convertView
					.findViewById(R.id.title);
			TextView sortView = (TextView) convertView.findViewById(R.id.sort);
			SlipButton openBt = (SlipButton) convertView
					.findViewById(R.id.open);

			final MediaSimpleInfo msi = listData.get(position);
			titleView.setText(msi.name);
			sortView.setText(msi.shortChineseName);
			
			// The switch's starting state is read from storage on every bind, not kept in memory.
			final OfflineSetting offlineSetting = new OfflineSetting(
					DownloadSettingActivity.this);
			openBt.setChecked(offlineSetting.isOpen(msi.shortName));
			openBt.setFocusable(true);
			// The listener is replaced on each bind, so a recycled row writes to the shortName of
			// the media it now shows.
			openBt.SetOnChangedListener(null, new SlipButton.OnChangedListener() {
				@Override
				public void OnChanged(String strName, boolean CheckState) {
					offlineSetting.setOpen(msi.shortName, CheckState);
				}

			});

			return convertView;
		}
	}
}
