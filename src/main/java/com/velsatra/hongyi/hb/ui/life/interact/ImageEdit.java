/*
 * Edits the caption data of one picture before it is uploaded, choosing food (type 1),
 * surroundings (2) or other (3), each with its own input panel. Started with "firstPicpath" and a
 * nonzero "seller_id", it builds a new UploadImageInfo, and on finish puts it in a one-item draft
 * in UserInfo and opens ImageUploadActivity. Otherwise it edits the UploadImageInfo passed as
 * "imageinfo" and returns it under "imageinforeturn". checkInfo validates the active type before
 * getInfo copies its fields into imageInfo.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.life.UploadImageInfo;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class ImageEdit extends Activity {

	private String picPath;
	private int picNo;
	EditText foodimage_name, foodimage_price, foodimage_disc,
			aroundimage_disc, otherimage_disc;
	Button imageFood, imageAround, imageOther;
	private LinearLayout otherlayout, foodlayout, aroundlayout;
	private UploadImageInfo imageInfo;
	private Bitmap bm;
	private Bitmap defaultbitmap;
	/**
	 * Chooses whether finishing opens the upload screen (true) or returns a result to the caller
	 * (false).
	 */
	private boolean isFirst = false;
	private long sellerId;

	View.OnClickListener btonclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_comment:
				ImageEdit.this.finish();
				break;
			// Finishing is blocked with a toast until checkInfo passes; only then are the fields
			// copied and the screen routed.
			case R.id.bt_iamge_finish:
				if (!checkInfo()) {
					Toast.makeText(ImageEdit.this, "食神，给你的图片写点什么吧！",
							Toast.LENGTH_SHORT).show();
				} else {
					getInfo();
					// When editing an existing picture, the updated info goes back to the caller
					// with RESULT_OK.
					if (!isFirst) {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("imageinforeturn", imageInfo);
						intent.putExtras(bundle);
						ImageEdit.this.setResult(RESULT_OK, intent);
					} else {
						// For a first picture, a new one-element draft list replaces whatever
						// UserInfo held, and the upload screen opens with the seller id.
						Intent intent = new Intent(ImageEdit.this,
								ImageUploadActivity.class);
						intent.putExtra("seller_id", sellerId);
						List<UploadImageInfo> imageDraft = new ArrayList<UploadImageInfo>();
						imageDraft.add(imageInfo);
						UserInfo.getUserInfo().setImageDraft(imageDraft);
						ImageEdit.this.startActivity(intent);
					}
					ImageEdit.this.finish();
				}
				break;
			// The type buttons only swap highlights, panel visibility and the type number. Text
			// typed in hidden panels is kept, but getInfo copies only the active one.
			case R.id.bt_iamge_food:
				imageFood.setBackgroundResource(R.drawable.iamge_chosed);
				imageAround.setBackgroundResource(R.drawable.iamgeinfo_add);
				imageOther.setBackgroundResource(R.drawable.iamgeinfo_add);
				foodlayout.setVisibility(View.VISIBLE);
				aroundlayout.setVisibility(View.GONE);
				otherlayout.setVisibility(View.GONE);
				imageInfo.setImageType(1);
				break;
			case R.id.bt_iamge_around:
				imageFood.setBackgroundResource(R.drawable.iamgeinfo_add);
				imageAround.setBackgroundResource(R.drawable.iamge_chosed);
				imageOther.setBackgroundResource(R.drawable.iamgeinfo_add);
				foodlayout.setVisibility(View.GONE);
				aroundlayout.setVisibility(View.VISIBLE);
				otherlayout.setVisibility(View.GONE);
				imageInfo.setImageType(2);
				break;
			case R.id.bt_iamge_other:
				imageFood.setBackgroundResource(R.drawable.iamgeinfo_add);
				imageAround.setBackgroundResource(R.drawable.iamgeinfo_add);
				imageOther.setBackgroundResource(R.drawable.iamge_chosed);
				foodlayout.setVisibility(View.GONE);
				aroundlayout.setVisibility(View.GONE);
				otherlayout.setVisibility(View.VISIBLE);
				imageInfo.setImageType(3);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadimage_edit);
		initView();
	}

	private void initView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// Both a path and a nonzero seller id are needed; otherwise the extras must carry an
		// UploadImageInfo under "imageinfo".
		if (StringUtil.isNotNull(bundle.getString("firstPicpath"))
				&& bundle.getLong("seller_id") != 0) {
			imageInfo = new UploadImageInfo(bundle.getString("firstPicpath"),
					1, 1, "", "", "", "", "");
			isFirst = true;
			sellerId = bundle.getLong("seller_id");
		}
		else
			imageInfo = (UploadImageInfo) bundle.get("imageinfo");
		picPath = imageInfo.getImageUri();
		picNo = imageInfo.getImageNo();
		defaultbitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.default_big_image);
		// For example, picNo 3 gives the title "3/4".
		setTitle((picNo) + "/4");
		ImageView imageView = (ImageView) findViewById(R.id.image_edit_show);
		// decodeFile returns null when the file can't be decoded; the image view then keeps its
		// layout state and bm stays null.
		Bitmap decodebm = BitmapFactory.decodeFile(picPath);
		if (decodebm != null) {
			// The decoded original is scaled to the screen width for display, then recycled.
			bm = Tools.AdjustByWidth(decodebm, Constants.ScreenW);
			imageView.setImageBitmap(bm);
			safeRecycle(decodebm);
		}
		imageFood = (Button) findViewById(R.id.bt_iamge_food);
		imageAround = (Button) findViewById(R.id.bt_iamge_around);
		imageOther = (Button) findViewById(R.id.bt_iamge_other);
		Button editFinish = (Button) findViewById(R.id.bt_iamge_finish);
		imageFood.setOnClickListener(btonclickListener);
		imageAround.setOnClickListener(btonclickListener);
		imageOther.setOnClickListener(btonclickListener);
		editFinish.setOnClickListener(btonclickListener);
		foodlayout = (LinearLayout) findViewById(R.id.txt_foodimage_info);
		aroundlayout = (LinearLayout) findViewById(R.id.txt_aroundimage_info);
		otherlayout = (LinearLayout) findViewById(R.id.txt_otherimage_info);
		foodimage_name = (EditText) findViewById(R.id.txt_foodimage_name);
		foodimage_price = (EditText) findViewById(R.id.txt_foodimage_price);
		foodimage_disc = (EditText) findViewById(R.id.txt_foodimage_disc);
		aroundimage_disc = (EditText) findViewById(R.id.txt_aroundimage_disc);
		otherimage_disc = (EditText) findViewById(R.id.txt_otherimage_disc);
		// The panel for the stored type is shown preselected, and any type other than 1 or 2 falls
		// through to the "other" panel.
		if (imageInfo.getImageType() == 1) {
			imageFood.setBackgroundResource(R.drawable.iamge_chosed);
			DebugLog.i("name", imageInfo.getFoodName());
			foodimage_name.setText(imageInfo.getFoodName());
			foodimage_price.setText(imageInfo.getFoodPrice());
			foodimage_disc.setText(imageInfo.getFoodDisc());
			foodlayout.setVisibility(View.VISIBLE);
			aroundlayout.setVisibility(View.GONE);
			otherlayout.setVisibility(View.GONE);
		} else if (imageInfo.getImageType() == 2) {
			imageAround.setBackgroundResource(R.drawable.iamge_chosed);
			aroundimage_disc.setText(imageInfo.getAroundDisc());
			foodlayout.setVisibility(View.GONE);
			aroundlayout.setVisibility(View.VISIBLE);
			otherlayout.setVisibility(View.GONE);
		} else {
			imageOther.setBackgroundResource(R.drawable.iamge_chosed);
			otherimage_disc.setText(imageInfo.getOtherDisc());
			foodlayout.setVisibility(View.GONE);
			aroundlayout.setVisibility(View.GONE);
			otherlayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Copies only the active type's inputs into imageInfo and leaves the other types' fields
	 * unchanged; a type outside 1 to 3 copies nothing.
	 */
	private void getInfo() {
		if (imageInfo.getImageType() == 1) {
			imageInfo.setFoodDisc(foodimage_disc.getText().toString().trim());
			imageInfo.setFoodPrice(foodimage_price.getText().toString().trim());
			imageInfo.setFoodName(foodimage_name.getText().toString().trim());
		} else if (imageInfo.getImageType() == 2) {
			imageInfo.setAroundDisc(aroundimage_disc.getText().toString()
					.trim());
		} else if (imageInfo.getImageType() == 3) {
			imageInfo.setOtherDisc(otherimage_disc.getText().toString().trim());
		}
	}

	/**
	 * A null or already recycled bitmap is skipped, so calling this twice or with a bitmap never
	 * decoded does not throw.
	 */
	private void safeRecycle(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	/**
	 * Food needs a name and a price, while its description is optional; surroundings need aDisc
	 * and other needs oDisc. Any other type passes. For example, type 1 with name "x" and an empty
	 * price returns false.
	 */
	private boolean checkInfo() {
		String fName, fPrice, aDisc, oDisc;
		fPrice = foodimage_price.getText().toString().trim();
		fName = foodimage_name.getText().toString().trim();
		aDisc = aroundimage_disc.getText().toString().trim();
		oDisc = otherimage_disc.getText().toString().trim();
		if (imageInfo.getImageType() == 1
				&& (StringUtil.isNull(fName) || StringUtil.isNull(fPrice))) {
			return false;
		} else if (imageInfo.getImageType() == 2
				&& (StringUtil.isNull(aDisc))) {
			return false;
		} else if (imageInfo.getImageType() == 3
				&& (StringUtil.isNull(oDisc)))
			return false;
		else
			return true;
	}

	/**
	 * Frees the pixel memory of both bitmaps before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		safeRecycle(defaultbitmap);
		safeRecycle(bm);
		super.onDestroy();
	}

}
