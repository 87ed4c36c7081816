package com.velsatra.hongyi.hb.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.service.BitmapService;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.Tools;

import java.io.File;

/**
 * Picks a photo from the camera or the gallery through a pop-up, and gives the picked image's
 * path. The result comes back to the activity's onActivityResult, which hands it to doPhoto.
 */
public class PickPhotoUtil {

	public static final int FROM_ALBUM = 1;
	public static final int FROM_TAKE_PHOTO = 2;

	private Context context;
	private View anchor;
	private PopupWindow popup;
	private File photoFile;
	private String picPath;

	public PickPhotoUtil(Context context) {
		this.context = context;
	}

	public PickPhotoUtil(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
	}

	/**
	 * Shows the camera / gallery choice at the bottom of the anchor's window.
	 */
	public void popshow() {
		View view = LayoutInflater.from(context).inflate(R.layout.image_popup, null);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.mypopwindow_anim_style);
		view.findViewById(R.id.from_take).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				takePhoto();
			}
		});
		view.findViewById(R.id.from_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				((Activity) context).startActivityForResult(intent, FROM_ALBUM);
			}
		});
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	private void takePhoto() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Constants.makeToast(context, R.string.toast_no_sdcard);
			return;
		}
		photoFile = new File(Constants.cacheRootPathOfImg, "tempOfTakePhoto" + System.currentTimeMillis() + ".jpg");
		photoFile.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		try {
			((Activity) context).startActivityForResult(intent, FROM_TAKE_PHOTO);
		} catch (ActivityNotFoundException e) {
			Constants.makeToast(context, R.string.toast_no_directory);
		}
	}

	/**
	 * Takes the picker's result: the gallery gives the image's uri; the camera gives one too, or
	 * has written the file named when it was started.
	 */
	public void doPhoto(int requestCode, Intent data) {
		picPath = null;
		if (data != null && data.getData() != null) {
			picPath = getPath(context, data.getData());
		} else if (requestCode == FROM_TAKE_PHOTO && photoFile != null && photoFile.exists()) {
			picPath = photoFile.getAbsolutePath();
		}
	}

	public String getPicPath() {
		return picPath;
	}

	/**
	 * The file path behind a file or media uri; null when there is none.
	 */
	public String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			DebugLog.e("PickPhotoUtil", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Scales the image at path down to the width of ref (keeping its proportions) into a jpg in
	 * the image cache, and returns that file's path; the original path when it can't be read.
	 */
	public static String scaleBitmap(String path, Bitmap ref) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = BitmapService.calculateInSampleSize(options, ref.getWidth());
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		if (bitmap.getWidth() > ref.getWidth()) {
			bitmap = Tools.AdjustByWidth(bitmap, ref.getWidth());
		}
		File file = Tools.saveBitmap(Constants.cacheRootPathOfImg + "/scale_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg", bitmap);
		return file == null ? path : file.getAbsolutePath();
	}
}
