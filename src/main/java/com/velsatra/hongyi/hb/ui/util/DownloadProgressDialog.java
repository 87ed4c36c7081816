/*
 * Downloads a file over HTTP on a background thread while a horizontal dialog shows percentage
 * progress, then unzips the file next to itself and reports completion. The worker thread never
 * touches the dialog directly. Instead it sends Messages whose what field is either a 0..100
 * percentage or a negative status code, and handleMessage applies them on the handler's thread. A
 * volatile cancel flag, set by the dialog's button, stops the copy loop and the extraction step.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadProgressDialog extends ProgressDialog implements
		Handler.Callback {

	public static interface IDoneDownload {
		public void doneDeal();
	}

	/**
	 * These codes are negative so they never clash with the 0..100 percentages carried in the same
	 * what field.
	 */
	public static final int DOWNLOAD_FAILED = -2;
	public static final int DOWNLOAD_DONE = -3;
	public static final int DOWNLOAD_CANCEL = -4;
	private static final int MAX_PROGRESS = 100;
	private Handler handler;
	private Context context;
	private static final String TAG = "DownloadProgressDialog";
	private volatile boolean cancel;
	private IDoneDownload doneDownLoadDeal;

	public DownloadProgressDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public DownloadProgressDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Handler(Callback) binds to the constructing thread's looper, so the dialog must be
		// created on a thread that has one.
		handler = new Handler(this);
		this.setMax(MAX_PROGRESS);
		this.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		cancel = false;
		// The back key cannot dismiss the dialog; only the cancel button sets the flag that the
		// worker checks.
		setCancelable(false);
		this.setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(R.string.cancel_download),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancel = true;
						DownloadProgressDialog.this.cancel();
					}
				});
	}

	public void downloadFile(final String fileurl,
			final String toFile) {
		this.show();
		new Thread() {
			@Override
			public void run() {
				File file = getAFileFromHttp(fileurl, toFile);
				// A null file or a cancel skips extraction, and a null path from extraction sends
				// no message.
				if (file!=null&&!cancel){
					String path = Tools.extZipFile(file.getAbsolutePath(),file.getParent());
					if (path!= null) {
						Message msg = handler.obtainMessage();
						msg.what = DOWNLOAD_DONE;
						msg.sendToTarget();
					}
				}
			}
		}.start();
	}

	public File getAFileFromHttp(String fileurl, String toFile) {
		InputStream in = null;
		RandomAccessFile raf = null;
		File result = null;
		Message msg;
		DebugLog.i(TAG, fileurl + "->" + toFile);
		File oldFile = new File(toFile);
		try {
			HttpURLConnection httpFileConn = (HttpURLConnection) new URL(
					fileurl).openConnection();
			httpFileConn.setConnectTimeout(6000);
			long fullLen = httpFileConn.getContentLength();
			// A length of 0 fails at once. A length of -1 (unknown) passes this check, but then no
			// progress messages are posted.
			if (fullLen == 0) {
				msg = handler.obtainMessage();
				msg.what = DOWNLOAD_FAILED;
				msg.sendToTarget();
				return null;
			}
			// Writes to a sibling file ending in "temp", so an existing toFile survives until the
			// download finishes.
			File file = new File(toFile + "temp");
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			if (file.exists())
				file.delete();
			file.createNewFile();
			in = httpFileConn.getInputStream();
			int size = 0;
			raf = new RandomAccessFile(file, "rw");
			raf.seek(0);
			byte[] buf = new byte[1024];
			int numRead;
			while ((numRead = in.read(buf)) != -1) {
				// A cancel returns null without sending a status message; the finally block still
				// closes the streams.
				if (cancel)
					return null;
				raf.write(buf, 0, numRead);
				size += numRead;
				if (fullLen > 0) {
					msg = handler.obtainMessage();
					// The size is widened to long before multiplying so large files do not
					// overflow; 512000 of 1024000 bytes gives 50.
					msg.what = (int) (size * 100L / fullLen);
					msg.sendToTarget();
				}
			}
			raf.close();
			in.close();
			httpFileConn.disconnect();
			if (size == 0)
				return null;
			if (oldFile.exists())
				oldFile.delete();
			// Only a complete, non-empty download replaces the old file.
			file.renameTo(oldFile);
			result = oldFile;
		} catch (Exception e) {
			DebugLog.w(TAG, e.getMessage(), e);
			// Any exception reports DOWNLOAD_FAILED, yet the method may still return an older
			// toFile, which downloadFile then extracts.
			msg = handler.obtainMessage();
			msg.what = DOWNLOAD_FAILED;
			msg.sendToTarget();
			// fall back to a previously downloaded file, if any
			if (oldFile.exists())
				result = oldFile;
		} finally {
			try {
				if (raf != null)
					raf.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				DebugLog.w(TAG, e.getMessage());
			}
		}
		return result;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Failure and completion both close the dialog with cancel(). Every other code except
		// DOWNLOAD_CANCEL is treated as a progress value.
		if (msg.what == DOWNLOAD_FAILED) {
			this.cancel();
			Constants.makeToast(context,
					R.string.net_error);
		} else if (msg.what == DOWNLOAD_DONE) {
			this.cancel();
			if (doneDownLoadDeal != null)
				doneDownLoadDeal.doneDeal();
		} else if (msg.what != DOWNLOAD_CANCEL) {
			this.setProgress(msg.what);
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing by
		// default.
		return false;
	}

	public IDoneDownload getDoneDownLoadDeal() {
		return doneDownLoadDeal;
	}

	public void setDoneDownLoadDeal(IDoneDownload doneDownLoadDeal) {
		this.doneDownLoadDeal = doneDownLoadDeal;
	}

}
