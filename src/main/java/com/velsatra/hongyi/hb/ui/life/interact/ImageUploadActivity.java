/*
 * Lets the user gather photos from the gallery or camera, add text to each in ImageEdit, and
 * upload them all for one seller. The shared state is list: initView seeds it from the user's
 * saved draft, doPhoto appends to it, saveImageInfo replaces entries in it, and ImageAdapter draws
 * it with a trailing add cell. upload() checks login and each image's text, then a background
 * thread sends the images one by one and posts one handler message per image. The handler counts
 * these messages on the main thread and then either leaves the screen or keeps only the failed
 * images. Leaving with images still listed asks whether to keep them as a draft.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.life.UploadImageInfo;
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
import java.util.ArrayList;

public class ImageUploadActivity extends BaseActivity {

	private LinearLayout from_photo;
	private LinearLayout from_takePic;
	private LinearLayout whole_view;
	/**
	 * Set only while the picker popup is open; the dismiss listener clears it so the next popshow
	 * builds a new popup.
	 */
	private PopupWindow sharepopup;

	private GridView gridView = null;
	/**
	 * Each entry's imageNo must equal its index plus one, because saveImageInfo and doPhoto find
	 * entries by imageNo - 1.
	 */
	private ArrayList<UploadImageInfo> list;
	/**
	 * Created anew by each upload() call; the handler adds every image whose upload failed.
	 */
	private ArrayList<UploadImageInfo> failedNum;

	private ImageAdapter imageAdapter;
	private Bitmap defaultBitmap = null;

	/**
	 * Count of listed images, used to number the next added image; the handler lowers it by one
	 * per successful upload.
	 */
	private int imageNo = 0;
	private String picPath;
	private Uri photouri;

	private CommonProgressDialog dialogProgress1 = null;
	/**
	 * A server response equal to this string counts as a successful upload.
	 */
	private static String loadsuccess = "0";

	private static final int FROM_ALBUM = 1;
	private static final int FROM_TAKE_PHOTO = 2;
	private static final int SAVE_EDIT_INFO = 3;
	private long sellerId = 0;
	/**
	 * Both counters are reset by upload() and raised only by the handler: successTotal per
	 * success, finishTotal per reported image.
	 */
	private int successTotal = 0;
	private int finishTotal = 0;

	private Uri u;
	/**
	 * Target file for the camera's full-size output; it is saved in onSaveInstanceState so the
	 * camera result can still be read if the activity is rebuilt while the camera is open.
	 */
	private File dir;
	private Bitmap bitMap = null;
	private String currentTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_upload);
		// Restores the camera target path, which doPhoto reads for FROM_TAKE_PHOTO results.
		if (savedInstanceState != null
				&& savedInstanceState.getString("take_photo_path") != null) {
			dir = new File(savedInstanceState.getString("take_photo_path"));
		}

		initView();
	}

	private void initView() {

		whole_view = (LinearLayout) findViewById(R.id.image_upload_view);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// sellerId stays 0 when the intent carries no extras.
			sellerId = bundle.getLong("seller_id");
		}

		ImageButton back = (ImageButton) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no images the screen closes at once; otherwise finishAndSave asks whether
				// to keep a draft.
				if (list.size() == 0)
					ImageUploadActivity.this.finish();
				else
					finishAndSave();
			}
		});

		Button uploadAll = (Button) findViewById(R.id.bt_upload);

		uploadAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upload();
			}
		});

		// 如果草稿箱中没有图片，传递进来的list就为空
		if (UserInfo.getUserInfo().getImageDraft() != null) {
			list = (ArrayList<UploadImageInfo>) UserInfo.getUserInfo().getImageDraft();
			// Continuing numbering from the draft size makes the next added image number size + 1.
			imageNo = list.size();
		} else {
			list = new ArrayList<UploadImageInfo>();
		}

		gridView = (GridView) findViewById(R.id.upload_gridview);
		imageAdapter = new ImageAdapter(this);
		gridView.setAdapter(imageAdapter);

		// Its width and height set the size that getView scales every thumbnail to.
		defaultBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.iamge_add);

	}

	private void popshow() {
		// The check runs before adding, so at most five images can be listed; a fifth is allowed
		// while four or fewer exist.
		if (list.size() <= 4) {
			View popupwindow = LayoutInflater.from(this).inflate(
					R.layout.image_popup, null);
			sharepopup = new PopupWindow(popupwindow, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A non-null background lets a touch outside the popup or the back key dismiss it.
			sharepopup.setBackgroundDrawable(new BitmapDrawable());
			sharepopup.setFocusable(true);
			sharepopup.setAnimationStyle(R.style.mypopwindow_anim_style);

			sharepopup
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
							if (sharepopup != null) {
								sharepopup.dismiss();
								sharepopup = null;
							}
						}
					});

			sharepopup.update();
			// 显示PopupWindow
			sharepopup.showAtLocation(whole_view, Gravity.BOTTOM, 0, 0);

			from_takePic = (LinearLayout) popupwindow
					.findViewById(R.id.from_take);
			from_photo = (LinearLayout) popupwindow
					.findViewById(R.id.from_photo);
			// Both choices share picChoseListener, which dispatches on the clicked view id.
			from_takePic.setOnClickListener(picChoseListener);
			from_photo.setOnClickListener(picChoseListener);
		} else {
			Constants.makeToast(ImageUploadActivity.this,
					R.string.toast_num_limit);
		}

	}

	View.OnClickListener picChoseListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.from_take:
				takePhoto();
				break;
			case R.id.from_photo:
				picPhoto();
				break;
			default:
				break;
			}
		}
	};

	private void takePhoto() {
		// 检查SD卡是否存在
		String sdStatus = Environment.getExternalStorageState();
		// The camera writes its file to external storage, so capture is only offered when storage
		// is mounted.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			// 已挂载就继续
			try {
				// A timestamp file name gives each capture its own file.
				currentTime = System.currentTimeMillis() + ".jpg";
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				dir = new File(Constants.cacheRootPathOfImg + "/"
						+ "tempOfTakePhonto" + currentTime);
				u = Uri.fromFile(dir);
				openCameraIntent.putExtra("orientation", 0);
				// EXTRA_OUTPUT asks the camera to write the full image to dir, where doPhoto reads
				// it when the result carries no Uri.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(openCameraIntent, FROM_TAKE_PHOTO);

			} catch (ActivityNotFoundException e) {
				Constants.makeToast(ImageUploadActivity.this,
						R.string.toast_no_directory);
			}
		} else {
			Constants.makeToast(ImageUploadActivity.this,
					R.string.toast_no_sdcard);

		}
	}

	private void picPhoto() {
		Intent it = new Intent();
		it.setType("image/*");
		it.setAction(Intent.ACTION_GET_CONTENT);
		// The returned content Uri is turned into a file path in doPhoto.
		startActivityForResult(it, FROM_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored; SAVE_EDIT_INFO comes back from ImageEdit, and all other
		// request codes are handled as new photos.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SAVE_EDIT_INFO)
				saveImageInfo(data);
			else {
				doPhoto(requestCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows one cell per listed image plus a final add cell; getItem returns null and getItemId
	 * returns 0, so cells are tied to data only through list positions.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return list.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.image_upload_item, null);

			ImageView imageView = (ImageView) view
					.findViewById(R.id.image_show);

			RelativeLayout text_edit = (RelativeLayout) view
					.findViewById(R.id.text_to_edit);

			// The cell at position list.size() is the add cell; with three images, positions 0 to
			// 2 show photos and position 3 shows the add button.
			if (position != list.size()) {

				final UploadImageInfo imageinfo = list.get(position);

				String picpath = imageinfo.getImageUri();
				if (StringUtil.isNotNull(picpath)) {
					// The full file is decoded, scaled to the default add icon's size, and the
					// full-size bitmap is then recycled; if decoding fails, the cell still gets
					// its click handlers.
					Bitmap bitmap4 = BitmapFactory.decodeFile(picpath);
					if (bitmap4 != null) {
						Bitmap bitmapCu = Tools.AdjustAToAnother(bitmap4,
								defaultBitmap.getWidth(),
								defaultBitmap.getHeight());
						imageView.setImageBitmap(bitmapCu);
					} else {
						CommonWidget.showToastShort(ImageUploadActivity.this,
								getResources().getString(
										R.string.toast_error_image_select));
					}
					// Alpha 100 out of 255 makes the text overlay partly transparent.
					text_edit.getBackground().setAlpha(100);
					safeRecycle(bitmap4);

					imageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Tapping opens ImageEdit with this entry; the edited entry comes back
							// through SAVE_EDIT_INFO.
							Intent intent = new Intent(context, ImageEdit.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("imageinfo", imageinfo);
							intent.putExtras(bundle);
							startActivityForResult(intent, SAVE_EDIT_INFO);

						}
					});

					imageView
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(final View v) {
									// A long press deletes the image at once, with no
									// confirmation.
									list.remove(position);
									// keep image numbers in step with list positions
									for (int i = 0; i < list.size(); i++) {
										list.get(i).setImageNo(i + 1);
									}
									// For example, removing position 1 from images numbered 1, 2,
									// 3 leaves two images numbered 1 and 2, and imageNo becomes 2.
									imageNo = list.size();
									imageAdapter.notifyDataSetChanged();
									return true;
								}
							});
				}
			} else {
				imageView.setImageResource(R.drawable.iamge_add);
				text_edit.setVisibility(View.GONE);
				// The add cell only opens the source picker.
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popshow();
					}
				});
			}

			return view;
		}
	}

	/**
	 * 保存编辑图片的信息
	 * 
	 * @param data
	 */
	private void saveImageInfo(Intent data) {

		// A null result means editing was cancelled, and the list is left unchanged.
		if (data == null) {
			Constants.makeToast(ImageUploadActivity.this, "您已经取消编辑");
			return;
		}

		Bundle bundle = data.getExtras();
		UploadImageInfo infoReturn = (UploadImageInfo) bundle
				.get("imageinforeturn");
		// ImageEdit returns the entry with its imageNo unchanged, so imageNo 2 replaces index 1.
		list.set(infoReturn.getImageNo() - 1, infoReturn);
		imageAdapter.notifyDataSetChanged();
		DebugLog.i("content", "" + list.get(infoReturn.getImageNo() - 1).getFoodName());
	}

	/**
	 * Resolves a file path for the new photo, checks its extension, may swap it for a scaled copy,
	 * appends it to list, and opens ImageEdit for it.
	 */
	private void doPhoto(int requestCode, Intent data) {
		if (requestCode == FROM_ALBUM) {
			if (data == null) {
				Constants.makeToast(ImageUploadActivity.this,
						R.string.toast_error_image_select);
				return;
			}
			photouri = data.getData();
			if (photouri == null) {
				Constants.makeToast(ImageUploadActivity.this,
						R.string.toast_error_image_select);
				return;
			}
			PickPhotoUtil pickPhotoUtil = new PickPhotoUtil(
					ImageUploadActivity.this);
			// Turns the gallery's content Uri into a file path, which may be null.
			picPath = pickPhotoUtil.getPath(
					ImageUploadActivity.this, photouri);
			// Accepts .png, .jpg and jpeg endings in all lower or all upper case; anything else is
			// rejected before any scaling.
			if (picPath == null
					|| !(picPath.endsWith(".png") || picPath.endsWith(".PNG")
							|| picPath.endsWith(".jpg") || picPath
								.endsWith(".JPG")
							|| picPath.endsWith("jpeg") || picPath
								.endsWith("JPEG"))) {
				Constants.makeToast(ImageUploadActivity.this,
						R.string.toast_error_image_select);
				return;
			}
			Bitmap defaultImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_big_image);
			File file = new File(picPath);
			long fileLength = file.length();
			// Files over 100 KB are replaced by a scaled copy; for example, a 150,000 byte file
			// gives 146 KB and is scaled, while a 90,000 byte file is used as is.
			if (fileLength / 1024 > 100) {
				picPath = PickPhotoUtil.scaleBitmap(picPath, defaultImg);
			}
		} else if (requestCode == FROM_TAKE_PHOTO) {

			// When the camera returns a Uri, the path comes from that Uri; otherwise the image is
			// at the EXTRA_OUTPUT file.
			if (data != null && data.getData() != null) {
				Uri photoUri = data.getData();
				DebugLog.i("不为空的data", photoUri.toString()+"");
				PickPhotoUtil pickPhotoUtil = new PickPhotoUtil(
						ImageUploadActivity.this);
				picPath = pickPhotoUtil.getPath(
						ImageUploadActivity.this, photoUri);
			}

			// The captured file is also added to the media store. Any failure there is only
			// logged, and picPath still points at dir.
			if (data == null || data.getData() == null) {
				try {
					BitmapFactory.Options bmpOption = new BitmapFactory.Options();
					bmpOption.inJustDecodeBounds = false;
					Bitmap curBmp = BitmapFactory.decodeFile(dir.getAbsolutePath(),
							bmpOption);

					MediaStore.Images.Media.insertImage(getContentResolver(),
							curBmp, null, null);

					safeRecycle(curBmp);

				} catch (Exception e) {
					DebugLog
							.e("error", e.getMessage());
				}

				picPath = dir.getAbsolutePath();

			}

			Bitmap defaultImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_big_image);
			// Camera photos are always scaled, whatever their size.
			picPath = PickPhotoUtil.scaleBitmap(picPath, defaultImg);
			safeRecycle(defaultImg);

		}
		DebugLog
				.i(
						"picPath",
						"<<<" + picPath);
		// Checked again here because the camera path and the scaled copies have not yet been
		// checked.
		if (picPath == null
				|| !(picPath.endsWith(".png") || picPath.endsWith(".PNG")
						|| picPath.endsWith(".jpg") || picPath.endsWith(".JPG")
						|| picPath.endsWith("jpeg") || picPath.endsWith("JPEG"))) {
			Constants.makeToast(ImageUploadActivity.this,
					R.string.toast_error_iamge_format);
		} else {
			// New images start as type 1 with empty text, numbered one past the current count.
			imageNo = imageNo + 1;
			UploadImageInfo imageInfo= new UploadImageInfo(picPath, imageNo, 1, "", "", "", "", "");
			list.add(imageInfo);
			imageAdapter.notifyDataSetChanged();

			// 不带任何信息
			Intent intent = new Intent(ImageUploadActivity.this, ImageEdit.class);
			
			Bundle bundle = new Bundle();
			// imageNo - 1 indexes the entry just appended, as long as imageNo equals the list
			// size; the new image goes straight to ImageEdit.
			bundle.putSerializable("imageinfo", list.get(imageNo - 1));
			intent.putExtras(bundle);
			startActivityForResult(intent, SAVE_EDIT_INFO);
					
		}
	}

	/**
	 * Runs on the main thread; the upload thread sends what 1 for each success and what 2,
	 * carrying the image, for each failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				successTotal++;
				finishTotal++;
				// Lowering imageNo per success makes it end equal to the number of failed images
				// kept. With three images and one failure, it goes from 3 to 1.
				imageNo = imageNo - 1;
				break;

			case 2:
				failedNum.add((UploadImageInfo) msg.obj);
				finishTotal++;
				break;

			default:
				break;
			}

			// Success is reached when every listed image has succeeded; for three images, that is
			// after the third what 1 message.
			if (successTotal == list.size()) {
				if (dialogProgress1 != null)
					dialogProgress1.dismiss();
				Constants.makeToast(ImageUploadActivity.this,
						R.string.toast_upload_success);
				list.clear();
				imageAdapter.notifyDataSetChanged();
				Intent intent = new Intent(ImageUploadActivity.this,
						FoodRecommandActivity.class);
				intent.putExtra("seller_id", sellerId);
				startActivity(intent);
				finish();
			} else if (finishTotal == list.size() && !failedNum.isEmpty()) {
				if (dialogProgress1 != null)
					dialogProgress1.dismiss();

				list.clear();
				for (int i = 0; i < failedNum.size(); i++) {
					failedNum.get(i).setImageNo(i + 1);
					list.add(failedNum.get(i));
				}
				imageAdapter.notifyDataSetChanged();
				Constants.makeToast(ImageUploadActivity.this, String
						.valueOf(failedNum.size())
						+ " 张图片上传失败，请稍后再试！");
			}

		}
	};

	/**
	 * Each image must carry the text its type needs: type 1 a food name, type 2 the around
	 * description, type 3 the other description. Any other type passes.
	 */
	private boolean imageCheck() {
		boolean vilible = true;
		for (int i = 0; i < list.size(); i++) {
			UploadImageInfo imageinfo = list.get(i);
			switch (imageinfo.getImageType()) {
			case 1:
				if (StringUtil.isNull(imageinfo.getFoodName()))
					vilible = false;
				break;

			case 2:
				if (StringUtil.isNull(imageinfo.getAroundDisc()))
					vilible = false;
				break;
			case 3:
				if (StringUtil.isNull(imageinfo.getOtherDisc()))
					vilible = false;
				break;
			}
		}

		return vilible;
	}

	private void upload() {

		// A user who is not logged in is sent to the login screen and nothing is uploaded.
		if (!UserInfo.getUserInfo().checkIfLogin(ImageUploadActivity.this)) {
			Constants.makeToast(ImageUploadActivity.this,
					R.string.toast_please_login);
			Intent intent = new Intent(ImageUploadActivity.this,
					UserLoginActivity.class);
			startActivity(intent);
		} else {
			if (list.size() == 0)
				Constants.makeToast(ImageUploadActivity.this,
						R.string.toast_select_image_first);
			else {
				if (!imageCheck())
					Constants.makeToast(ImageUploadActivity.this,
							"给你的图片写点什么吧!");
				else {
					// Counters and the failure list are reset before the thread starts, because
					// the handler compares them with list.size().
					successTotal = 0;
					finishTotal = 0;
					failedNum = new ArrayList<UploadImageInfo>();
					failedNum.clear();

					dialogProgress1 = new CommonProgressDialog(
							ImageUploadActivity.this, R.style.Theme_dialog);
					dialogProgress1.setTitle(R.string.toast_uploading);
					dialogProgress1.show();

					// Network upload runs off the main thread; results reach the UI only through
					// handler messages.
					new Thread() {
						public void run() {

							for (int i = 0; i < list.size(); i++) {
								// Images are sent one at a time, in list order.
								File file = new File(list.get(i).getImageUri());
								String url = "";

								final UploadImageInfo imageInfo = list.get(i);

								// Type 1 sends its description, name and price. Types 2 and 3 send
								// only their own description, with empty title and price. Text is
								// URL-encoded as UTF-8, and empty text is sent as an empty string.
								switch (imageInfo.getImageType()) {

								case 1:
									try {
										url = UrlUtil
												.createRequestUrl(
														"/goodguy/uploadDishImage?account=%s&sid=%s&descript=%s&title=%s&price=%s&style=%s",
														UserInfo.getUserInfo()
																.getUsername(),
														String.valueOf(sellerId),
														StringUtil
																.isNull(imageInfo
																		.getFoodDisc()) ? ""
																: URLEncoder.encode(
																		imageInfo
																				.getFoodDisc(),
																		"utf-8"),
														StringUtil
																.isNull(imageInfo
																		.getFoodName()) ? ""
																: URLEncoder.encode(
																		imageInfo
																				.getFoodName(),
																		"utf-8"),
														imageInfo
																.getFoodPrice(),
														String.valueOf(imageInfo
																.getImageType()));

									} catch (UnsupportedEncodingException e1) {
										DebugLog.e("error", e1.getMessage());
									}
									break;

								case 2:
									try {
										url = UrlUtil
												.createRequestUrl(
														"/goodguy/uploadDishImage?account=%s&sid=%s&descript=%s&title=%s&price=%s&style=%s",
														UserInfo.getUserInfo()
																.getUsername(),
														String.valueOf(sellerId),
														StringUtil
																.isNull(imageInfo
																		.getAroundDisc()) ? ""
																: URLEncoder.encode(
																		imageInfo
																				.getAroundDisc(),
																		"utf-8"),
														"",
														"",
														String.valueOf(imageInfo
																.getImageType()));

									} catch (UnsupportedEncodingException e1) {
										DebugLog.e("error", e1.getMessage());
									}
									break;

								case 3:

									try {
										url = UrlUtil
												.createRequestUrl(
														"/goodguy/uploadDishImage?account=%s&sid=%s&descript=%s&title=%s&price=%s&style=%s",
														UserInfo.getUserInfo()
																.getUsername(),
														String.valueOf(sellerId),
														StringUtil
																.isNull(imageInfo
																		.getOtherDisc()) ? ""
																: URLEncoder.encode(
																		imageInfo
																				.getOtherDisc(),
																		"utf-8"),
														"",
														"",
														String.valueOf(imageInfo
																.getImageType()));

									} catch (UnsupportedEncodingException e1) {
										DebugLog.e("error", e1.getMessage());
									}
									break;
								}
								
								DebugLog.i("url",url);

								try {
									String result = SocketHttpRequester
											.uploadFile(file, url);
									// Any other response, and any exception, reports the image as
									// failed, so the handler can keep it for retry.
									if (loadsuccess.equals(result)) {
										JsonParseUtil.sendMsgToHandler(handler, 1);
									} else {
										Message msg = new Message();
										msg.what = 2;
										msg.obj = imageInfo;
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									DebugLog.e("error",
											e.getMessage());
									Message msg = new Message();
									msg.what = 2;
									msg.obj = imageInfo;
									handler.sendMessage(msg);
								}

							}

						}
					}.start();
				}
			}
		}
	}

	/**
	 * Save stores the current list as the draft that initView loads next time; discard clears the
	 * draft. Both close the screen.
	 */
	private void finishAndSave() {

		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("乐尚小秘书提醒您")
				.setMessage("是否保存草稿？")
				.setIcon(R.drawable.user_logo)
				.setPositiveButton("保存",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								UserInfo.getUserInfo().setImageDraft(list);
								finish();
							}
						})
				.setNegativeButton("放弃",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								UserInfo.getUserInfo().setImageDraft(null);
								finish();
							}
						}).create();
		alertDialog.show();

	}

	/**
	 * Guards against recycling a null or already recycled bitmap.
	 */
	private void safeRecycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (dir != null) {
			// Only the camera target path is kept; list itself is not saved here.
			outState.putString("take_photo_path", dir.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the add-icon bitmap used for thumbnail sizing; thumbnails already shown in the
		// grid are not recycled here.
		safeRecycle(bitMap);
		safeRecycle(defaultBitmap);
		super.onDestroy();
	}

}
