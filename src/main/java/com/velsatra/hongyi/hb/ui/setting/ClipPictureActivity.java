/*
 * Lets the user crop the picture at the path in the extra "picpath". It decodes the file scaled
 * down, shows it, and on OK cuts the centred square, scales it to 200 px and returns it as JPEG
 * bytes. Cancel, or a file that can't be decoded, finishes without setting a result.
 */
package com.velsatra.hongyi.hb.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.service.BitmapService;
import com.velsatra.hongyi.hb.tools.Constants;

import java.io.ByteArrayOutputStream;

/**
 * 
 * ClassName:ClipPictureActivity
 * 文件描述: 裁剪头像: 取图片中间的正方形, 以jpg字节返回 extra "bitmap"
 */
public class ClipPictureActivity extends Activity 
{
	/**
	 * Side of the clipped square, in pixels.
	 */
	private static final int CLIP_SIZE = 200;
	private Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_pictrue);
		String picPath = getIntent().getStringExtra("picpath");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the size, so the sample size is chosen before any pixels are
		// loaded. The target is the larger of 200 and the screen width, e.g. 1080 on a 1080 px
		// wide screen.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, options);
		options.inSampleSize = BitmapService.calculateInSampleSize(options, Math.max(CLIP_SIZE, Constants.ScreenW));
		options.inJustDecodeBounds = false;
		picture = BitmapFactory.decodeFile(picPath, options);
		if (picture == null) 
		{
			finish();
			return;
		}
		((ImageView) findViewById(R.id.clipview)).setImageBitmap(picture);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// For an 800×600 bitmap the side is 600, and the square starts at x 100, y 0.
				int side = Math.min(picture.getWidth(), picture.getHeight());
				Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
						(picture.getHeight() - side) / 2, side, side);
				Bitmap clipped = Bitmap.createScaledBitmap(square, CLIP_SIZE, CLIP_SIZE, true);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				Intent data = new Intent();
				data.putExtra("bitmap", out.toByteArray());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
}
