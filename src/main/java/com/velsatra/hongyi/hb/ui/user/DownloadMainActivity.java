/*
 * Lists the media that can be downloaded for offline reading, downloads them one by one on a
 * background thread, and shows each row's state. getMediaInfo fetches the offline list on a worker
 * thread and hands HttpUtil.dealConnResult a runnable that keeps only media whose current period
 * is not yet recorded and whose offline switch is on, then builds listData and the adapter.
 * startDownload walks listData on another worker thread, fetching and unzipping each file and
 * posting adapter refreshes to the common handler. The downloading flag, shared by the worker, the
 * start button and the row delete buttons, blocks a second run and row removal while a download is
 * in progress.
 */
package com.velsatra.hongyi.hb.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.database.DownloadBooksTaskRecord;
import com.velsatra.hongyi.hb.bean.database.OfflineSetting;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.media.information.NewspaperService;
import com.velsatra.hongyi.hb.ui.media.information.PaperAndMagazineCatalogActivity;
import com.velsatra.hongyi.hb.ui.util.CircleProgressBar;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadMainActivity extends Activity {
	// 所有可用的离线阅读的信息
	private List<MediaSimpleInfo> allData;
	/**
	 * Filtered rows shown in the list; list positions index straight into it.
	 */
	private List<OfflineMediaInfo> listData;
	private ListView listView;
	private TextView reloadView;
	private CircleProgressBar progressBar;
	/**
	 * Row state codes read by the adapter; a new row starts at NO_STATE.
	 */
	private static final int WAITING = 1;
	private static final int DOWNLOADING = 2;
	private static final int DONE = 3;
	private static final int NO_STATE = 4;
	private static final int DOWNLOAD_FAILED = 5;
	/**
	 * Set by startDownload and cleared by its worker at the end of the loop.
	 */
	private boolean downloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_main);
		CommonWidget.setTitle(this,
				getString(R.string.download_main_title));
		CommonWidget.setBackButtonEnable(this, true);
		downloading = false;
		widgetInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means switches changed on the settings screen take effect when
		// the user comes back.
		getMediaInfo();
	}

	private void widgetInit() {
		reloadView = (TextView) findViewById(R.id.txt_reload_tip);
		reloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMediaInfo();
			}
		});

		listView = (ListView) findViewById(R.id.offline_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OfflineMediaInfo omf = listData.get(position);
				// Only a finished item can be opened; tapping any other row does nothing.
				if (omf.downloadState == DONE) {
					PaperAndMagazineCatalogActivity
							.getCatalogInfoAndGoIn(DownloadMainActivity.this,
									omf.mediaSimpleInfo, true);
				}
			}
		});
		
		Button dlBt = (Button) findViewById(R.id.download_click);
		Button dlSetBt = (Button) findViewById(R.id.download_setting);
		Button dlContentBt = (Button) findViewById(R.id.had_download);
		progressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
		progressBar.setProgress(0);

		dlBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startDownload();
			}
		});
		
		dlSetBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// allData stays null until a fetch succeeds, so the button retries the fetch
				// instead of opening settings.
				if (allData != null) {
					if (allData.size() == 0) {
						Constants.makeToast(DownloadMainActivity.this, R.string.no_data_tip);
					} else {
						Intent intent = new Intent(DownloadMainActivity.this,
								DownloadSettingActivity.class);
						// Sent under the same key that the settings screen reads.
						intent.putExtra("FLAG_MEDIA_CATALOG_LIST_INFO",
								(ArrayList<MediaSimpleInfo>) allData);
						startActivity(intent);
					}
				} else {
					getMediaInfo();
				}
			}
		});
		
		dlContentBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DownloadMainActivity.this,
						DownloadedContentActivity.class);
				startActivity(intent);
			}
		});
	}

	private void getMediaInfo() {
		// The tip's text doubles as a busy flag: while it shows the loading string, a repeat call
		// only shows a toast.
		if (reloadView.getText().equals(getString(R.string.loading))) {
			Constants.makeToast(this, R.string.getting_data);
		} else {
			reloadView.setText(R.string.loading);
			new Thread() {
				@Override
				public void run() {
					StringBuilder errMsg = new StringBuilder();
					final ConnResult<List<MediaSimpleInfo>> informationResult = JsonParseUtil
							.getMediaOfflineInfoList();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							allData = informationResult.getResultObject();
							DownloadBooksTaskRecord dbtr = new DownloadBooksTaskRecord(
									DownloadMainActivity.this);
							OfflineSetting os = new OfflineSetting(
									DownloadMainActivity.this);
							listData = new ArrayList<OfflineMediaInfo>();
							for (MediaSimpleInfo msi : allData) {
								// Keeps a media only if its current period has no download record
								// and its switch in OfflineSetting, keyed by shortName, is on.
								if (!dbtr.hasCurrentPeriodMedia(msi)) {
									if (os.isOpen(msi.shortName)) {
										OfflineMediaInfo omi = new OfflineMediaInfo();
										omi.mediaSimpleInfo = msi;
										listData.add(omi);
									}
								}
							}
							// Both branches replace the loading text, which releases the busy
							// guard in getMediaInfo.
							if (listData.size() > 0) {
								listView.setAdapter(new OfflineAdapter());
								reloadView.setText(R.string.reload);
								reloadView.setVisibility(View.GONE);
							} else {
								reloadView
										.setText(R.string.no_valiable_offline);
							}
						}
					};
					boolean result = HttpUtil.dealConnResult(
							DownloadMainActivity.this, runnable,
							informationResult, errMsg);
					// On failure errMsg holds the reason filled in by dealConnResult, and the tip
					// is reset on the common handler so it can be tapped again.
					if (!result) {
						Constants.makeToast(DownloadMainActivity.this,
								errMsg.toString());
						Constants.getCommonHandler().post(new Runnable() {
							@Override
							public void run() {
								reloadView.setText(R.string.reload);
								reloadView.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}.start();
		}
	}
	
	private void startDownload() {
		if (listData == null || listData.size() == 0) {
			Constants.makeToast(this, R.string.no_valiable_offline);
			return;
		}
		if (!downloading) {
			downloading = true;
			progressBar.setProgress(0);
			// Failed and untouched rows go back to WAITING, so a rerun retries earlier failures
			// and leaves finished ones alone.
			for (OfflineMediaInfo omi : listData) {
				if (omi.downloadState != DONE) {
					omi.downloadState = WAITING;
				}
			}
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			new Thread() {
				@Override
				public void run() {
					DownloadBooksTaskRecord dbtr = new DownloadBooksTaskRecord(
							DownloadMainActivity.this);
					// Counts processed items for the progress bar: with 3 rows, after the second
					// item the progress is 2 * 100 / 3 = 66.
					int index = 0;
					for (OfflineMediaInfo omi : listData) {
						// Media that already match a record are marked done without any network
						// call.
						if (dbtr.HaveSameInfo(omi.mediaSimpleInfo)) {
							omi.downloadState = DONE;
							Constants.getCommonHandler().post(new Runnable() {
								@Override
								public void run() {
									((BaseAdapter) listView.getAdapter())
											.notifyDataSetChanged();
								}
							});
							index++;
							progressBar.setProgress(index * 100 / listData.size());
							continue;
						}
						boolean result = true;
						MediaSimpleInfo msi = omi.mediaSimpleInfo;
						omi.downloadState = DOWNLOADING;
						Constants.getCommonHandler().post(new Runnable() {
							@Override
							public void run() {
								((BaseAdapter) listView.getAdapter())
										.notifyDataSetChanged();
							}
						});
						File file = HttpUtil.getAFileFromHttp(NewspaperService
								.getOfflineUrl(msi), NewspaperService
								.getLocalOfflineFilePath(msi), true);
						// Success needs a downloaded file and a non-null result from extZipFile,
						// which unzips into the file's own folder.
						if (file != null) {
							String filePath = Tools.extZipFile(file.getAbsolutePath(), 
									file.getParent());
							if (filePath == null) {
								result =false;
							}
						} else {
							result = false;
						}

						if (result) {
							omi.downloadState = DONE;
							// Recording the task means the next getMediaInfo can filter this media
							// out.
							dbtr.doneTask(msi);
						} else {
							omi.downloadState = DOWNLOAD_FAILED;
						}
						Constants.getCommonHandler().post(new Runnable() {
							@Override
							public void run() {
								((BaseAdapter) listView.getAdapter())
										.notifyDataSetChanged();
							}
						});
						index++;
						progressBar.setProgress(index * 100 / listData.size());
					}
					// Reached after the last item, which enables the start and delete buttons
					// again.
					downloading = false;
				}
			}.start();
		} else {
			Constants.makeToast(this, R.string.downloading);
		}

	}

	/**
	 * Row model that pairs a media with its display state.
	 */
	private class OfflineMediaInfo {
		public MediaSimpleInfo mediaSimpleInfo;
		public int downloadState = NO_STATE;
	}
	
	/**
	 * Reads listData directly; getItem and getItemId return placeholders that this screen never
	 * uses.
	 */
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(DownloadMainActivity.this)
						.inflate(R.layout.valiable_offline_list_item, null);
			}
			final TextView titleView = (TextView) convertView.findViewById(R.id.title);
			final TextView stateView = (TextView) convertView.findViewById(R.id.state);
			Button deleteBt = (Button) convertView.findViewById(R.id.delete);

			OfflineMediaInfo omi = listData.get(position);
			MediaSimpleInfo msi = omi.mediaSimpleInfo;
			titleView.setText(msi.name);
			// Removal uses the position captured at bind time. It is blocked during a download
			// because the worker's for-each loop over listData would throw
			// ConcurrentModificationException.
			deleteBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!downloading) {
						listData.remove(position);
						notifyDataSetChanged();
					} else {
						Constants.makeToast(DownloadMainActivity.this, 
								R.string.do_not_operate_in_downloading);
					}
				}
			});
			
			// Every state sets the text, NO_STATE included, so a recycled row never shows a stale
			// label.
			switch (omi.downloadState) {
				case WAITING:
					stateView.setText(R.string.download_waiting);
					break;
				case DOWNLOADING:
					stateView.setText(R.string.downloading);
					break;
				case DONE:
					stateView.setText(R.string.download_done);
					break;
				case NO_STATE:
					stateView.setText("");
					break;
				case DOWNLOAD_FAILED:
					stateView.setText(R.string.download_failed);
					break;
				default:
					break;
			}
			return convertView;
		}
	}
}
