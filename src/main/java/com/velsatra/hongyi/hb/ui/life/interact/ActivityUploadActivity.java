/*
 * Lets a signed-in user publish one of several content types (activities, school activities, jokes
 * and single-image posts) from one screen, chosen by the "uploadType" extra. initView hides and
 * shows parts of the layout for that type. The photo-picking and camera flows feed image paths
 * into pathList, which the grid adapter, the single-image view and the upload all read. upload
 * validates the input, then runs the network call on a background thread and reports the outcome
 * through handler, which closes the progress dialog and either finishes with a refresh flag or
 * shows a failure toast.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.main.BaseActivity;
import com.velsatra.hongyi.hb.ui.user.UserLoginActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;
import com.velsatra.hongyi.hb.ui.util.PickPhotoUtil;
import com.velsatra.hongyi.hb.ui.util.SocketHttpRequester;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen for every upload type; the enum below decides which widgets exist, so fields such as
 * activityName or imageAdapter stay null for types that never set them.
 */
@SuppressLint("DefaultLocale")
public class ActivityUploadActivity extends BaseActivity {
	private EditText activityName, activityPlace, activityContent;
	private TextView title, activityTime, activityTimeFinish, wordsRemain;
	private RadioButton nocost, cost;
	private ImageButton fromPic, fromTake;
	private GridView gridView;
	private CommonProgressDialog progressDidalog;
	/**
	 * Rebuilt from pathList just before a multi-file upload, so it always holds the same images in
	 * the same order; the first entry is the one the user is told becomes the activity logo.
	 */
	private ArrayList<File> files;
	private Uri photouri;
	/**
	 * Local paths of the chosen images, in the order they were added. Image-count limits, the
	 * grid, the single preview and the upload all read this one list, and it survives recreation
	 * through the saved-state bundle.
	 */
	private ArrayList<String> pathList;
	private String picPath, uploadType, currentTime, startTime, endTime,
			act_begintime, act_content, act_cost, act_location, act_schoolid,
			act_source, act_title;
	/**
	 * Set false each time the date dialog opens and true once a time dialog is shown, so a second
	 * onDateSet callback for the same date dialog cannot open a second time picker.
	 */
	private boolean isTimeShowed = false;
	/**
	 * Compared against the string returned by the socket upload helpers; only an exact match
	 * counts as success, and anything else, including null, is treated as failure.
	 */
	private static String loadsuccess = "0";
	/**
	 * These two codes are the ones passed to startActivityForResult by picPhoto and takePhoto,
	 * which use the literals 1 and 2, so they must stay equal to those literals.
	 */
	private final static int FROM_ALBUM = 1;
	private final static int FROM_TAKE_PHOTO = 2;
	private LinearLayout ll_line_top, ll_line_bottom, ll_single_image;
	/**
	 * The file the camera is told to write to. It is set in takePhoto and read back in doPhoto
	 * when the result arrives, so it is saved and restored across recreation.
	 */
	private File dir;
	private ImageView singleImage;
	private Uri cameraUri = null;
	/**
	 * Passed in by the caller and reused as the scenery id, the school id and act_schoolid,
	 * depending on the upload type.
	 */
	private long sceneryId;
	private ImageAdapter imageAdapter;
	/**
	 * bitmap and bitmapCu hold only the pair most recently decoded by the grid adapter, and the
	 * two Single fields hold the current preview; onDestroy recycles whatever these fields point
	 * to at that moment.
	 */
	private Bitmap bitmap = null, bitmapCu = null, defaultBitmap,
			bitmapSingle = null, bitmapCuSingle = null;

	/**
	 * Maps the string uploadType onto a switchable constant so initView, doPhoto and the upload
	 * thread can branch on it.
	 */
	private enum type {
		joke, cool, activity, scenery, school, beauty, schoolactivity;
		@SuppressLint("DefaultLocale")
		static type gettype(String name) {
			// Lowercases first, so "Activity" and "activity" both match; a name that matches no
			// constant makes valueOf throw IllegalArgumentException.
			return type.valueOf(name.toLowerCase());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		// initView must run before the saved paths are restored, because it is where pathList is
		// created; adding to it any earlier would hit a null list.
		initView();
		if (savedInstanceState != null) {
			String dirPath = savedInstanceState.getString("dir");
			if (dirPath != null) {
				// Restoring the camera output file lets a capture that finishes after the activity
				// was recreated still be found in doPhoto.
				dir = new File(dirPath);
			}
			ArrayList<String> savedPaths = savedInstanceState
					.getStringArrayList("pathList");
			if (savedPaths != null) {
				pathList.addAll(savedPaths);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (dir != null) {
			outState.putString("dir", dir.getAbsolutePath());
		}
		// Saved even when empty, so a recreated screen shows the same selected images and the same
		// count against the image limit.
		outState.putStringArrayList("pathList", pathList);
	}

	@SuppressLint({ "ResourceAsColor", "CutPasteId" })
	private void initView() {
		// With no extras the screen falls back to an activity upload and sceneryId stays 0; with
		// extras, the type comes from "uploadType".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			uploadType = bundle.getString("uploadType");
			sceneryId = bundle.getLong("sceneryId");
		} else {
			uploadType = "activity";
		}
		ImageButton back = (ImageButton) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button bt_upload = (Button) findViewById(R.id.bt_upload);
		bt_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upload();
			}
		});
		ll_single_image = (LinearLayout) findViewById(R.id.single_image);
		gridView = (GridView) findViewById(R.id.upload_gridview);
		pathList = new ArrayList<String>();
		// Each case below wires only the widgets its type uses and sets defaultBitmap, whose width
		// and height later size the grid cells and previews.
		switch (type.gettype(uploadType)) {
		case activity:
		case schoolactivity:
			activityName = (EditText) findViewById(R.id.edit_activity_name);
			activityTime = (TextView) findViewById(R.id.edit_activity_time);
			activityTime.setOnClickListener(clickListener);
			activityTimeFinish = (TextView) findViewById(R.id.edit_activity_time_finish);
			activityTimeFinish.setOnClickListener(clickListener);
			activityPlace = (EditText) findViewById(R.id.edit_activity_place);
			activityContent = (EditText) findViewById(R.id.edit_activity_content);
			cost = (RadioButton) findViewById(R.id.radiobutton1);
			nocost = (RadioButton) findViewById(R.id.radiobutton2);
			// The free option starts selected; getActivityDetail later reads only whether the paid
			// button is checked.
			nocost.setSelected(true);
			imageAdapter = new ImageAdapter(this);
			gridView.setAdapter(imageAdapter);
			// Long-pressing a grid cell drops that image from pathList and redraws the grid, which
			// also frees a slot under the image limit.
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					pathList.remove(position);
					imageAdapter.notifyDataSetChanged();
					return true;
				}
			});
			defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.iamge_add);
			break;
		case cool:
		case school:
		case scenery:
		case beauty:
			LinearLayout ll_activity = (LinearLayout) findViewById(R.id.ll_activity_upload);
			ll_activity.setVisibility(View.GONE);
			title = (TextView) findViewById(R.id.title);
			title.setText("我要上传");
			activityContent = (EditText) findViewById(R.id.edit_activity_content);
			activityContent.setHint("分享图片标题");
			gridView.setVisibility(View.GONE);
			// Single-image types get a preview view built in code instead of the grid.
			singleImageShow();
			defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_big_image);
			break;
		case joke:
			LinearLayout ll_activity1 = (LinearLayout) findViewById(R.id.ll_activity_upload);
			LinearLayout ll_pick_photo = (LinearLayout) findViewById(R.id.ll_pick_photo);
			ll_line_top = (LinearLayout) findViewById(R.id.line_top);
			ll_line_bottom = (LinearLayout) findViewById(R.id.line_bottom);
			ll_line_top.setVisibility(View.GONE);
			ll_line_bottom.setVisibility(View.GONE);
			ll_pick_photo.setVisibility(View.GONE);
			ll_activity1.setVisibility(View.GONE);
			wordsRemain = (TextView) findViewById(R.id.txt_show_words);
			wordsRemain.setVisibility(View.VISIBLE);
			title = (TextView) findViewById(R.id.title);
			title.setText("我要发布");
			activityContent = (EditText) findViewById(R.id.edit_activity_content);
			activityContent.setHint("分享笑话");
			// Live counter for jokes with a 140-character budget. For example, 150 characters
			// shows the overrun as 10 in red, and 100 characters shows 40 left in black.
			activityContent.addTextChangedListener(new TextWatcher() {
				private int selectionEnd;
				private CharSequence temp;

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// onTextChanged runs before afterTextChanged for each edit, so temp already
					// holds the current text when the length check below reads it.
					temp = s;

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@SuppressLint({ "ResourceAsColor", "ResourceAsColor" })
				public void afterTextChanged(Editable s) {
					selectionEnd = activityContent.getSelectionEnd();
					if (temp.length() > 140) {
						int tempSelection = selectionEnd;
						wordsRemain.setTextColor(getResources().getColor(
								R.color.red));
						wordsRemain.setText("已经超出" + (temp.length() - 140)
								+ "个字");
						// The text is not cut: the cursor is put back where it was and the
						// over-limit text stays, so the 10 to 140 length rule is only enforced
						// when upload is pressed.
						activityContent.setSelection(tempSelection);
					} else {
						wordsRemain.setTextColor(getResources().getColor(
								R.color.color_black));
						int number = 140 - s.length();
						wordsRemain.setText("还可以编辑" + number + "个字");
					}
				}
			});
			gridView.setVisibility(View.GONE);
			break;
		}
		// These two buttons exist for every type, but both handlers do nothing when the type is
		// joke.
		fromPic = (ImageButton) findViewById(R.id.from_pictrue);
		fromTake = (ImageButton) findViewById(R.id.from_take);
		fromPic.setOnClickListener(clickListener);
		fromTake.setOnClickListener(clickListener);
	}

	/**
	 * Adds a full-width ImageView to the single-image container. A long press clears both the
	 * preview and pathList, so the next pick replaces the image instead of being refused by the
	 * one-image limit.
	 */
	private void singleImageShow() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		singleImage = new ImageView(this);
		singleImage.setPadding(5, 5, 5, 5);
		singleImage.setScaleType(ImageView.ScaleType.FIT_XY);
		ll_single_image.addView(singleImage, params);
		singleImage.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				singleImage.setImageBitmap(null);
				pathList.clear();
				return true;
			}
		});

	}

	/**
	 * Shared by the picture, camera and both time fields. The number passed to showTimePickDialog
	 * selects the field it fills: 0 for the start time and 1 for the end time.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.from_pictrue:
				picPhoto();
				break;
			case R.id.from_take:
				takePhoto();
				break;
			case R.id.edit_activity_time:
				showTimePickDialog(0);
				break;
			case R.id.edit_activity_time_finish:
				showTimePickDialog(1);
				break;
			default:
				break;
			}
		}
	};

	private void takePhoto() {
		if (!"joke".equals(uploadType)) {
			// Only the "activity" type may hold four images; every other non-joke type,
			// schoolactivity included, is limited to one here.
			int maxNum = 1;
			if ("activity".equals(uploadType)) {
				maxNum = 4;
			}
			if (pathList.size() < maxNum) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					try {
						// A millisecond timestamp makes the temporary file name differ between
						// captures, so a new photo does not reuse an earlier file.
						currentTime = System.currentTimeMillis() + ".jpg";
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						dir = new File(Constants.cacheRootPathOfImg + "/"
								+ "tempOfTakePhonto" + currentTime);
						// The camera app writes the full image to this file through EXTRA_OUTPUT,
						// and doPhoto reads it back from dir.
						cameraUri = Uri.fromFile(dir);
						intent.putExtra("orientation", 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
						startActivityForResult(intent, 2);
					} catch (ActivityNotFoundException e) {
						// Raised when no app can handle the capture intent.
						Toast.makeText(ActivityUploadActivity.this,
								R.string.toast_no_directory, 1).show();
					}
				} else {
					Toast.makeText(ActivityUploadActivity.this,
							R.string.toast_no_sdcard, 1).show();
				}
			} else {
				Toast.makeText(ActivityUploadActivity.this,
						R.string.toast_num_limit, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void picPhoto() {
		if (!"joke".equals(uploadType)) {
			int maxNum = 1;
			if ("activity".equals(uploadType)) {
				maxNum = 4;
			}
			// The same limit as takePhoto: pathList.size() must be below maxNum, so with a limit
			// of one a second pick shows the limit toast.
			if (pathList.size() < maxNum) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(ActivityUploadActivity.this,
						R.string.toast_num_limit, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are dropped here, so doPhoto only ever sees successful
		// results.
		if (resultCode == RESULT_OK) {
			doPhoto(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns a picker or camera result into a usable local path in picPath, possibly scaled down,
	 * and adds it to pathList if it still has an image extension. It then refreshes the grid or
	 * the single preview.
	 */
	private void doPhoto(int requestCode, Intent data) {
		if (requestCode == FROM_ALBUM) {// 从相册选取图片
			if (data == null) {
				Toast.makeText(ActivityUploadActivity.this,
						R.string.toast_error_image_select, 1).show();
				return;
			}
			photouri = data.getData();
			if (photouri == null) {
				Toast.makeText(ActivityUploadActivity.this,
						R.string.toast_error_image_select, 1).show();
				return;
			}
			PickPhotoUtil photoUtil = new PickPhotoUtil(
					ActivityUploadActivity.this);
			// The content URI is resolved to a file path so the extension and size checks below
			// can work on a real file.
			picPath = photoUtil.getPath(ActivityUploadActivity.this, photouri);
			if (picPath == null
					|| !(picPath.endsWith(".png") || picPath.endsWith(".PNG")
							|| picPath.endsWith(".jpg")
							|| picPath.endsWith(".JPG")
							|| picPath.endsWith(".jpeg")
							|| picPath.endsWith(".JPEG")
							|| picPath.endsWith(".bmp") || picPath
								.endsWith(".BMP"))) {
				Toast.makeText(ActivityUploadActivity.this,
						R.string.toast_error_image_select, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Bitmap defaultImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_big_image);
			File file = new File(picPath);
			// Integer division by 1024 gives whole kilobytes. For example, 250 KB is 256000 bytes,
			// 256000/1024 = 250 > 100, so the image is scaled; 102399 bytes gives 99 and is kept
			// as is. scaleBitmap returns the path that is used from then on.
			if (file.length() / 1024 > 100) {// 判断是否大于100K
				picPath = PickPhotoUtil.scaleBitmap(picPath, defaultImg);
			}
			safeRecycle(defaultImg);
		}
		if (requestCode == FROM_TAKE_PHOTO) {
			if (data != null && data.getData() != null) {
				Uri photoUri = data.getData();
				DebugLog.i("不为空的data", photoUri.toString() + "");
				PickPhotoUtil photoUtil = new PickPhotoUtil(
						ActivityUploadActivity.this);
				picPath = photoUtil.getPath(ActivityUploadActivity.this,
						photoUri);
			}
			// A null intent, or one without a URI, means the camera wrote to the EXTRA_OUTPUT
			// file. That file is the dir set in takePhoto, so dir must still hold the path from
			// the last capture. Any exception while registering the image is logged, and the path
			// is still taken from dir.
			if (data == null || data.getData() == null) {
				try {
					BitmapFactory.Options bmpOption = new BitmapFactory.Options();
					bmpOption.inJustDecodeBounds = false;
					Bitmap curBmp = BitmapFactory.decodeFile(
							dir.getAbsolutePath(), bmpOption);
					MediaStore.Images.Media.insertImage(getContentResolver(),
							curBmp, null, null);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
							.parse(Constants.cacheRootPathOfImg + "/"
									+ "tempOfTakePhonto")));
					safeRecycle(curBmp);
				} catch (Exception e) {
					DebugLog.e("error", e.getMessage());
				}
				picPath = dir.getAbsolutePath();
			}
			Bitmap defaultImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_big_image);
			// Camera images are always passed through scaleBitmap, unlike album images, which are
			// scaled only above 100 KB.
			picPath = PickPhotoUtil.scaleBitmap(picPath, defaultImg);
			safeRecycle(defaultImg);
		}
		DebugLog.i("picPath", "<<<" + picPath);
		// Checked again because scaleBitmap may return a different path; only paths ending in an
		// accepted image extension reach pathList.
		if (picPath != null
				&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
						|| picPath.endsWith(".jpg") || picPath.endsWith(".JPG")
						|| picPath.endsWith(".jpeg") || picPath
							.endsWith(".JPEG")
						|| picPath.endsWith(".bmp") || picPath.endsWith(".BMP"))) {
			pathList.add(picPath);
			switch (type.gettype(uploadType)) {
			case activity:
			case schoolactivity:
				// The hint is shown only for the first image, which is the first file sent in the
				// multi-file upload.
				if (pathList.size() == 1) {
					Toast.makeText(ActivityUploadActivity.this,
							R.string.toast_first_activity_logo,
							Toast.LENGTH_SHORT).show();
				}
				imageAdapter.notifyDataSetChanged();
				break;
			case cool:
			case scenery:
			case school:
			case joke:
			case beauty:
				// Single-image types hold at most one path, so index 0 is the image just added; it
				// is resized to the default image's size for the preview.
				bitmapSingle = BitmapFactory.decodeFile(pathList.get(0));
				if (bitmapSingle != null) {

					bitmapCuSingle = Tools.AdjustAToAnother(bitmapSingle,
							defaultBitmap.getWidth(), defaultBitmap.getHeight());
					singleImage.setImageBitmap(bitmapCuSingle);
				} else {
					Toast.makeText(ActivityUploadActivity.this,
							R.string.toast_error_image_select,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		} else {
			Toast.makeText(ActivityUploadActivity.this,
					R.string.toast_error_iamge_format, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Grid adapter for the multi-image types. It reads pathList directly, so callers only need
	 * notifyDataSetChanged after changing that list.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return pathList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
				// Cells take the default "add" image's pixel size, so every thumbnail has the same
				// footprint whatever the source image's size.
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						defaultBitmap.getWidth(), defaultBitmap.getHeight()));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}
			if (pathList.size() != 0) {
				// The full file is decoded on every getView call, then scaled to the cell size;
				// the results overwrite the shared bitmap and bitmapCu fields.
				bitmap = BitmapFactory.decodeFile(pathList.get(position));
				if (bitmap != null) {
					bitmapCu = Tools.AdjustAToAnother(bitmap,
							defaultBitmap.getWidth(), defaultBitmap.getHeight());
					imageView.setImageBitmap(bitmapCu);
				} else {
					CommonWidget.showToastShort(
							ActivityUploadActivity.this,
							getResources().getString(
									R.string.toast_error_image_select));
				}
				// A per-cell long press does the same removal as the GridView long-click listener
				// set in initView; position is captured when the view is bound.
				imageView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						pathList.remove(position);
						imageAdapter.notifyDataSetChanged();
						return true;
					}
				});
			}
			return imageView;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: login, then time order for
	 * activity types, then a required image for non-jokes, a required title for "cool", the joke
	 * length, and finally non-empty activity fields. Only then is the progress dialog shown and
	 * the background upload started.
	 */
	private void upload() {
		if (!UserInfo.getUserInfo().checkIfLogin(ActivityUploadActivity.this)) {
			Toast.makeText(ActivityUploadActivity.this,
					R.string.toast_please_login, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(ActivityUploadActivity.this,
					UserLoginActivity.class);
			startActivity(intent);
		} else {
			// If either time is still empty, checkInput's parse fails and it returns true, so this
			// step passes and the empty-field check further down catches the missing time.
			if (("schoolactivity".equals(uploadType) || "activity"
					.equals(uploadType))
					&& !checkInput()) {
				Toast.makeText(ActivityUploadActivity.this, "截止时间不能再起始时间之前，请重新选择！",
						Toast.LENGTH_SHORT).show();
			} else {
				if (!"joke".equals(uploadType) && pathList.size() == 0) {
					Toast.makeText(ActivityUploadActivity.this,
							R.string.toast_select_image_first,
							Toast.LENGTH_SHORT).show();
					return;
				} else if ("cool".equals(uploadType)
						&& StringUtil
								.isNull(activityContent.getText().toString()
										.trim())) {
					Toast.makeText(ActivityUploadActivity.this, "给你的图片写点什么吧！",
							Toast.LENGTH_SHORT).show();
					return;
				} else if ("joke".equals(uploadType)
						&& (activityContent.getText().toString().length() < 10 || activityContent
								.getText().toString().length() > 140)) {
					Toast.makeText(ActivityUploadActivity.this,
							"编辑字数不能少于10个字大于140个字！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if ("schoolactivity".equals(uploadType)
						|| "activity".equals(uploadType)) {
					// Copies the form into the act_ fields so the empty-field check below can read
					// them; the upload thread calls it again before building the JSON.
					getActivityDetail();
					if (StringUtil.isNull(act_title)
							|| StringUtil.isNull(act_content)
							|| StringUtil.isNull(activityTime.getText().toString().trim())
							|| StringUtil.isNull(activityTimeFinish.getText().toString().trim())
							|| StringUtil.isNull(act_location)) {
						Toast.makeText(ActivityUploadActivity.this, "请完善活动信息！",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Dismissed by handler when the thread posts a result message.
				progressDidalog = new CommonProgressDialog(
						ActivityUploadActivity.this, R.style.Theme_dialog);
				progressDidalog.setTitle(R.string.toast_uploading);
				progressDidalog.show();
				// Network calls run off the main thread. Every branch except default posts what 1
				// for success or 2 for failure to handler, which then does all UI work on the main
				// thread.
				new Thread() {
					public void run() {
						File fileScenery, fileSchool, fileBeauty, file;
						String requestUrlS;
						switch (type.gettype(uploadType)) {
						case activity:
							files = new ArrayList<File>();
							// Images are sent in pathList order, so the file at index 0 is sent
							// first.
							for (int i = 0; i < pathList.size(); i++) {
								File imageFile = new File(pathList.get(i));
								files.add(imageFile);
							}
							String requestUrl = UrlUtil
									.createRequestUrl("/riversearch/uploadEvent");
							getActivityDetail();
							JSONObject object = new JSONObject();
							try {
								object.put("title", act_title);
								object.put("cost", act_cost);
								object.put("content", act_content);
								object.put("location", act_location);
								object.put("source", act_source);
								object.put("begintime", act_begintime);
							} catch (JSONException e) {
								DebugLog.e("error", e.getMessage());
							}
							try {
								String result = SocketHttpRequester
										.uploadFileWithJson(files, requestUrl,
												object.toString());
								// Only a result equal to loadsuccess counts as success; any other
								// reply, or an exception thrown by the upload, leads to the
								// failure message.
								if (loadsuccess.equals(result)) {
									JsonParseUtil.sendMsgToHandler(handler, 1);
								} else
									JsonParseUtil.sendMsgToHandler(handler, 2);
							} catch (Exception e) {
								JsonParseUtil.sendMsgToHandler(handler, 2);
							}
							break;
						case cool:
							file = new File(pathList.get(0));
							String requestUrlC = "";
							// The title is URL-encoded as UTF-8 before it is put into the query
							// string; if encoding fails, requestUrlC stays empty and is passed on
							// as is.
							try {
								requestUrlC = UrlUtil
										.createRequestUrl(
												"/dzh/uploadcool?title=%s&source=%s",
												URLEncoder.encode(
														activityContent
																.getText()
																.toString(),
														"utf-8"),
												UserInfo.getUserInfo()
														.getUsername());

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if (null != file) {
								singleRequest(file, requestUrlC);
							}
							break;
						case joke:
							String requestUrlJ = UrlUtil
									.createRequestUrl("/dzh/uploadjoke");
							String content = activityContent.getText()
									.toString();
							JSONObject objectJ = new JSONObject();
							try {
								objectJ.put("source", UserInfo.getUserInfo()
										.getUsername());
								objectJ.put("content", content);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							String json = objectJ.toString();
							// Jokes send no file: the JSON body is posted and the reply is parsed
							// for an integer "result", where 0 means success.
							String result_str = HttpUtil
									.getStringFromHttpPost(requestUrlJ,
											"utf-8", json);
							DebugLog.i("result_str", result_str + "");
							Message message = new Message();
							// A null reply, a reply that is not valid JSON and a nonzero result
							// code all end as what 2, so the progress dialog is always dismissed.
							if (result_str != null) {
								try {
									JSONObject jsonObject = new JSONObject(
											result_str);
									int resultCode = jsonObject
											.getInt("result");
									if (resultCode == 0) {
										message.what = 1;
									} else {
										message.what = 2;
										message.obj = jsonObject
												.getString("failInfo");
									}
									handler.sendMessage(message);
								} catch (JSONException e) {
									DebugLog.e("error", e.getMessage());
									message.what = 2;
									handler.sendMessage(message);
								}
							} else {
								message.what = 2;
								handler.sendMessage(message);
							}
							break;
						case beauty:
							fileBeauty = new File(pathList.get(0));
							requestUrlS = "";
							try {
								requestUrlS = UrlUtil
										.createRequestUrl(
												"/chubeauty/uploadCandyImage?title=%s&account=%s",
												URLEncoder.encode(
														activityContent
																.getText()
																.toString(),
														"utf-8"),
												UserInfo.getUserInfo()
														.getUsername());
								DebugLog.i("url", requestUrlS);
							} catch (UnsupportedEncodingException e) {
								DebugLog.e("error", e.getMessage());
							}
							if (null != fileBeauty) {
								singleRequest(fileBeauty, requestUrlS);
							}
							break;
						case scenery:
							fileScenery = new File(pathList.get(0));
							requestUrlS = "";
							try {
								// Scenery and school uploads use the same sceneryId value as their
								// scenery or school parameter, taken from the launching intent.
								requestUrlS = UrlUtil
										.createRequestUrl(
												"/riversearch/uploadScapeImage?scape=%s&title=%s&account=%s",
												"" + sceneryId,
												URLEncoder.encode(
														activityContent
																.getText()
																.toString(),
														"utf-8"),
												UserInfo.getUserInfo()
														.getUsername());

								DebugLog.i("url", requestUrlS);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if (null != fileScenery) {
								singleRequest(fileScenery, requestUrlS);
							}
							break;
						case school:
							fileSchool = new File(pathList.get(0));
							requestUrlS = "";
							try {
								requestUrlS = UrlUtil
										.createRequestUrl(
												"/talent/uploadSchoolImage?schoolid=%s&title=%s&account=%s",
												"" + sceneryId,
												URLEncoder.encode(
														activityContent
																.getText()
																.toString(),
														"utf-8"),
												UserInfo.getUserInfo()
														.getUsername());
								DebugLog.i("url", requestUrlS);
							} catch (UnsupportedEncodingException e) {
								DebugLog.e("error", e.getMessage());
							}
							if (null != fileSchool) {
								singleRequest(fileSchool, requestUrlS);
							}
							break;
						case schoolactivity:
							files = new ArrayList<File>();
							for (int i = 0; i < pathList.size(); i++) {
								File imageFile = new File(pathList.get(i));
								files.add(imageFile);
							}
							String requestUrl1 = UrlUtil
									.createRequestUrl("/talent/uploadEvent");
							getActivityDetail();
							JSONObject object1 = new JSONObject();
							try {
								object1.put("title", act_title);
								object1.put("cost", act_cost);
								object1.put("content", act_content);
								object1.put("location", act_location);
								object1.put("source", act_source);
								// The only difference from the activity branch is the extra
								// schoolid field and a different endpoint.
								object1.put("schoolid", act_schoolid);
								object1.put("begintime", act_begintime);
							} catch (JSONException e) {
								DebugLog.e("error", e.getMessage());
							}
							try {
								String result1 = SocketHttpRequester
										.uploadFileWithJson(files, requestUrl1,
												object1.toString());
								if (loadsuccess.equals(result1)) {
									JsonParseUtil.sendMsgToHandler(handler, 1);
								} else
									JsonParseUtil.sendMsgToHandler(handler, 2);
							} catch (Exception e) {
								JsonParseUtil.sendMsgToHandler(handler, 2);
							}
							break;
						default:
							break;
						}
					}
				}.start();
			}

		}
	}

	/**
	 * Shared by the single-image types: uploads one file and converts the outcome into handler
	 * message 1 or 2, treating any exception as failure.
	 */
	private void singleRequest(File file, String requestUrl) {
		try {
			String result = SocketHttpRequester.uploadFile(file, requestUrl);
			if (loadsuccess.equals(result)) {
				JsonParseUtil.sendMsgToHandler(handler, 1);
			} else
				JsonParseUtil.sendMsgToHandler(handler, 2);
		} catch (Exception e) {
			JsonParseUtil.sendMsgToHandler(handler, 2);
		}
	}

	/**
	 * Opens a date dialog, then a time dialog for the chosen day, and writes the result as
	 * "yyyy-MM-dd HH:mm" into the start field (when 0) or the end field (when 1), refusing moments
	 * before now.
	 */
	private void showTimePickDialog(final int when) {
		isTimeShowed = false;
		Calendar calendar = Calendar.getInstance();
		Dialog dialogShowDate = new DatePickerDialog(
				ActivityUploadActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, final int year,
							final int monthOfYear, final int dayOfMonth) {
						if (!isTimeShowed) {
							Dialog dialogShowTime;
							dialogShowTime = new TimePickerDialog(
									ActivityUploadActivity.this,
									new TimePickerDialog.OnTimeSetListener() {

										@SuppressLint("SimpleDateFormat")
										@Override
										public void onTimeSet(
												TimePicker view, int hourOfDay,
												int minute) {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd HH:mm");
											sdf.setLenient(false);
											String timeStr = year
													+ "-"
													+ StringUtil.addZeroForDate(monthOfYear + 1)
													+ "-"
													+ StringUtil.addZeroForDate(dayOfMonth)
													+ " "
													+ StringUtil.addZeroForDate(hourOfDay)
													+ ":"
													+ StringUtil.addZeroForDate(minute);
											Date date = null;
											try {
												date = sdf.parse(timeStr);
											} catch (ParseException e) {
												DebugLog.e("error",
														e.getMessage());
											}
											Date nowDate = new Date();
											// The picked minute is compared with the current
											// moment, so any time earlier than now is refused with
											// a toast and the field keeps its old value.
											if (date.before(nowDate)) {
												Toast.makeText(
														ActivityUploadActivity.this,
														"不能选择在当前时间之前！",
														Toast.LENGTH_SHORT)
														.show();
											} else if (when == 0) {
												activityTime.setText(timeStr);
											} else {
												activityTimeFinish
														.setText(timeStr);
												if ("schoolactivity"
														.equals(uploadType)
														|| "activity"
																.equals(uploadType)) {
													// Only the end-time choice checks the order, because
													// start and end can be picked in either order; a
													// later start is caught again by upload.
													if (!checkInput())
														Toast.makeText(
																ActivityUploadActivity.this,
																"截止时间不能再起始时间之前，请重新选择！",
																Toast.LENGTH_SHORT)
																.show();
												}
											}
										}
									},
									calendar.get(Calendar.HOUR_OF_DAY),
									calendar.get(Calendar.MINUTE), false);
							dialogShowTime.show();
							isTimeShowed = true;
						}

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));
		if (when == 0) {
			dialogShowDate.setTitle("请输入起始时间:");
		} else
			dialogShowDate.setTitle("请输入结束时间:");
		dialogShowDate.show();
	}

	@SuppressLint("SimpleDateFormat")
	private boolean checkInput() {
		startTime = activityTime.getText().toString();
		endTime = activityTimeFinish.getText().toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		sdf.setLenient(false);
		try {
			Date startDate = sdf.parse(startTime);
			Date endDate = sdf.parse(endTime);
			if (endDate.before(startDate))
				return false;
		} catch (ParseException e) {
			DebugLog.e("error", e.getMessage());
		}
		return true;
	}

	private void getActivityDetail() {
		// Start and end are stored as one begintime string, joined by a separator character,
		// because the JSON sent to the server has no separate end field.
		act_begintime = activityTime.getText().toString() + "至"
				+ activityTimeFinish.getText().toString();
		act_content = activityContent.getText().toString();
		// Only the paid button's state is read; anything other than paid is sent as free.
		act_cost = cost.isChecked() ? "付费" : "免费";
		act_location = activityPlace.getText().toString();
		// Always filled, but only the schoolactivity JSON includes it.
		act_schoolid = sceneryId + "";
		act_source = UserInfo.getUserInfo().getUsername();
		act_title = activityName.getText().toString();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so every result code, including 0, closes the progress
			// dialog.
			if (progressDidalog != null)
				progressDidalog.dismiss();
			switch (msg.what) {
			case 0:
				break;
			case 1:
				Toast.makeText(ActivityUploadActivity.this,
						R.string.toast_upload_success, Toast.LENGTH_SHORT)
						.show();
				Intent data = new Intent();
				// Tells the caller through the result intent that its list should reload after a
				// successful upload.
				data.putExtra("need_refresh", true);
				setResult(RESULT_OK, data);
				finish();
				break;
			case 2:
				Toast.makeText(ActivityUploadActivity.this,
						R.string.toast_upload_failed, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	/**
	 * Null bitmaps and bitmaps that are already recycled are skipped, so the same bitmap can be
	 * passed more than once and fields that were never set are fine.
	 */
	private void safeRecycle(Bitmap bitmap) {
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the pixel memory of the bitmaps the fields still reference before the activity is
		// torn down.
		safeRecycle(defaultBitmap);
		safeRecycle(bitmap);
		safeRecycle(bitmapCu);
		safeRecycle(bitmapCuSingle);
		safeRecycle(bitmapSingle);
		super.onDestroy();
	}
}
