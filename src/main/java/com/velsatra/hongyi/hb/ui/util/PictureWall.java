/*
 * Shows a two-column wall of pictures, loaded ten at a time, and shows or hides each picture as it
 * enters or leaves the visible range. Each scroll change posts a message to a static handler. The
 * handler re-checks the position every 5 ms until it stops changing. Then it loads the next page
 * if the bottom is reached and no task is pending, and runs the visibility pass. onLayout must run
 * first, because it records the viewport height, both columns and the column width. LoadImageTask
 * instances are keyed by picture index in the shared taskCollection, and each placed image stores
 * its pixel bounds, URL, detail and index as view tags for later passes.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbApplication;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.ui.life.interact.PictureBrowserActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片墙控件
 */
public class PictureWall extends ScrollView implements View.OnTouchListener {

	/**
	 * 每页加载的图片数量
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * 记录所有正在下载或等待下载的任务。
	 */
	private static Map<String, LoadImageTask> taskCollection;

	/**
	 * ScrollView的布局对象。
	 */
	private static View scrollLayout;

	/**
	 * Scroll Y seen at the previous handler check; when the next check finds the same value,
	 * scrolling is treated as stopped. It is static, so all instances share it.
	 */
	private static int lastScrollY = -1;

	/**
	 * Visible height used for bottom detection and visibility windows, set once in onLayout.
	 */
	private static int scrollViewHeight;

	/**
	 * Width every image is scaled to, read from the first column and used for both columns.
	 */
	private int columnWidth;

	/**
	 * Running pixel height of each column; findColumnToAdd appends to the shorter one and derives
	 * the image's top and bottom from this total.
	 */
	private int firstColumnHeight;

	private int secondColumnHeight;

	/**
	 * Makes onLayout do setup and the first page load only once.
	 */
	private boolean loadOnce;

	/**
	 * Next page to load; loadMoreImages reads indices page*PAGE_SIZE to
	 * page*PAGE_SIZE+PAGE_SIZE-1, then increments it.
	 */
	private int page;

	private LinearLayout firstColumn;

	private LinearLayout secondColumn;

	/**
	 * Every image view placed on the wall, in insertion order; checkVisibility walks this list
	 * forwards or backwards.
	 */
	private List<ImageViewCatchRecycleException> imageViewList = new ArrayList<>();

	//缩略图后缀
	public String smallImgEnd = "";

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Filled from the application in the two-argument constructor; imageUrls and pictureList are
	 * both indexed by picture index.
	 */
	private String[] imageUrls;
	private ArrayList<SceneryPicture> pictureList;
	private int pictureType;
	private char collectType;
	
	private LayoutInflater layoutInflater;

	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the wall and msg.what is the scroll delta; messages re-posted below leave
			// what at 0.
			PictureWall scrollView = (PictureWall) msg.obj;
			int scrollY = scrollView.getScrollY();
			// 如果当前的滚动位置和上次相同，表示已停止滚动
			if (scrollY == lastScrollY) {
				// 当滚动的最底部，并且当前没有正在下载的任务时，开始加载下一页的图片
				if (scrollViewHeight + scrollY >= scrollLayout .getHeight() && taskCollection.isEmpty()) {
					// Example: viewport 1200, scrollY 800, content height 2000 gives 2000 >= 2000,
					// so the next page loads.
					scrollView.loadMoreImages();
				}
				// A delta of 0 (from a re-posted message) takes the backward-iteration branch in
				// checkVisibility.
				scrollView.checkVisibility(msg.what);
			} else {
				lastScrollY = scrollY;
				Message message = new Message();
				message.obj = scrollView;
				// 5毫秒后再次对滚动位置进行判断
				handler.sendMessageDelayed(message, 5);
			}
		}
	};

	public PictureWall(Context context) {
		super(context);
		taskCollection = new HashMap<>();
		setOnTouchListener(this);
	}

	public PictureWall(Context context, AttributeSet attrs) {
		super(context, attrs);
		taskCollection = new HashMap<>();
		
		HbApplication hbApplication = (HbApplication)((Activity) context).getApplication();
		imageUrls = hbApplication.getPictureUrls();
		pictureList = hbApplication.getPictureList();
		pictureType = hbApplication.getPictureType();
		collectType = hbApplication.getCollectType();
		layoutInflater = LayoutInflater.from(context);
		setOnTouchListener(this);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Message message = new Message();
		message.obj = this;
		// Positive when scrolling down, negative when scrolling up; checkVisibility uses the sign
		// to choose the iteration order.
		message.what = t-oldt; // 当前的滚动位置和上次相同，即该值为0
		handler.sendMessage(message);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && !loadOnce) {
			// If the view has no measured height yet, screen height minus 100 is used instead.
			scrollViewHeight = getHeight();
			if (scrollViewHeight == 0) {
				scrollViewHeight = Constants.ScreenH-100;
			}
			DebugLog.e("www", "scrollViewHeight "+scrollViewHeight);
			scrollLayout = getChildAt(0);
			firstColumn = (LinearLayout) findViewById(R.id.first_column);
			secondColumn = (LinearLayout) findViewById(R.id.second_column);
			// Read after super.onLayout so the column already has its real width.
			columnWidth = firstColumn.getWidth();
			loadOnce = true;
			loadMoreImages();
		}
		System.gc();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch handling to ScrollView.
		return false;
	}

	/**
	 * 每次加载10张图片
	 */
	public void loadMoreImages() {
		//图片以及缓存目录可用
		if (hasSDCard()) {
			// Example: page 2 covers indices 20 to 29; with 25 URLs, endIndex is clamped to 25.
			int startIndex = page * PAGE_SIZE;
			int endIndex = page * PAGE_SIZE + PAGE_SIZE;
			if (startIndex < imageUrls.length) {
				Constants.makeToast(getContext(), "正在加载...");
				if (endIndex > imageUrls.length) {
					endIndex = imageUrls.length;
				}
				for (int i = startIndex; i < endIndex; i++) {
					// Indices without a pictureList entry are skipped, since the detail text comes
					// from that list.
					if(i < pictureList.size()){
						if (taskCollection.get(String.valueOf(i))==null) {
							LoadImageTask task = new LoadImageTask();
							taskCollection.put(String.valueOf(i), task);
							// Argument 0 is unused, 1 is the detail text and 2 is the index. With
							// no view attached, onPostExecute builds a new wall item.
							task.execute(null,String.valueOf(pictureList.get(i).interestNum),String.valueOf(i));
						}
					}
					
				}
				// The page advances even when some indices were skipped because a task for them
				// was already pending.
				page++;
			} else {
				Constants.makeToast(getContext(), "已没有更多图片");
			}
		} else {
			Constants.makeToast(getContext(), "未发现SD卡");
		}
	}
	
	/**
	 * ImageView view是否在屏幕内可见
	 * @param view
	 * @return
	 */
	public boolean isInScreen(ImageView view){
    	// True when the top or bottom edge lies in (scrollY, scrollY+height]. Example: scrollY
    	// 500, height 1000, top 1400 gives visible. Views not yet placed have no tags and count as
    	// not visible.
    	boolean result = false;
    	if(view.getTag(R.string.border_top)==null){
    		return result;
    	}
		int top = (Integer)view.getTag(R.string.border_top);
		int bottom = (Integer)view.getTag(R.string.border_bottom);
		
    	if((bottom > getScrollY() && bottom <= getScrollY()+scrollViewHeight) || (top > getScrollY() && top <= getScrollY()+scrollViewHeight)){
    		result = true;
    	}
    	return result;
    }
	/**
	 * 滚动s时，移动经过的图片的处理，
	 */
	public void checkVisibility(int s) {
		// Extra margins around the viewport; at 0 the window matches isInScreen.
		int topExpert = 0;
		int bottomExpert = 0;
		int start,step;
		if(s>0){//下滑为正
			start = 0;
			step = 1;
		}else{//上移为负，为了移除最后面的数据
			// Scrolling up walks from the newest view back to the oldest.
			start = imageViewList.size()-1;
			step = -1;
		}
		for (int i = start; i < imageViewList.size() && i>=0; i+=step) {
			ImageViewCatchRecycleException view = imageViewList.get(i);
			View parentRelativeLayout = (View)view.getParent();
			// Views not yet given bounds by findColumnToAdd are skipped.
			if(view.getTag(R.string.border_top)==null){
				continue;
			}
			int top = (Integer)view.getTag(R.string.border_top);
			int bottom = (Integer)view.getTag(R.string.border_bottom);
			String imageUrl = (String) view.getTag(R.string.image_url);
			// Memory-cache key is the URL plus the thumbnail suffix, the same key loadImage stores
			// under.
			String iconUrl = imageUrl+smallImgEnd;
			if((bottom > getScrollY()-topExpert && bottom <= getScrollY()+scrollViewHeight+bottomExpert) || (top > getScrollY()-topExpert && top <= getScrollY()+scrollViewHeight+bottomExpert)){
				if(!view.isContentBitmapNull()){
					parentRelativeLayout.setVisibility(View.VISIBLE);
				}else{
					String imageDetail = (String) view.getTag( R.string.image_detail);
					String imageIndex = (String) view.getTag(R.string.image_index);
					// The soft reference may have been cleared, so a cache hit can still yield a
					// null bitmap.
					SoftReference<Bitmap> bitmapRef = imageLoader.getBitmapFromMemoryCache(iconUrl);
					Bitmap bitmap = null;
					if(bitmapRef!=null){
						bitmap = bitmapRef.get();
					}
					if (bitmap != null){
						view.setImageBitmap(bitmap);
						parentRelativeLayout.setVisibility(View.VISIBLE);
					} else {
						// With no usable bitmap, a task bound to this view refills it in place
						// instead of adding a new item.
						if (taskCollection.get(imageIndex)==null) {
							LoadImageTask task = new LoadImageTask(view);
							taskCollection.put(imageIndex, task);
							task.execute(null,imageDetail,imageIndex);
						}
					}
					
				}
			} else {
				// Off-screen items are hidden and dropped from the memory cache; the file on disk
				// stays, so a later reload reads it locally.
				parentRelativeLayout.setVisibility(View.INVISIBLE);
				imageLoader.clearBitmapFromMemoryCache(iconUrl);
			}
		}
	}
	

	/**
	 * 判断手机是否有SD卡。
	 * 
	 */
	private boolean hasSDCard() {
		// True only when external storage reports the mounted state.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 异步下载图片的任务。
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * View to refill; null for page loads, in which case addImage creates the item and stores
		 * it here.
		 */
		private ImageViewCatchRecycleException mImageViewCatchRecycleException;

		private String mImageUrl;
		private String mImageDetail;
		private String mImageIndex;

		public LoadImageTask() {

		}

		/**
		 * 
		 * @param imageView
		 *            下载的图片显示在imageview
		 */
		public LoadImageTask(ImageViewCatchRecycleException imageView) {
			mImageViewCatchRecycleException = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... paramsgetImagePath) {
			mImageDetail = paramsgetImagePath[1];
			mImageIndex = paramsgetImagePath[2];
			// The URL is chosen by index; the detail string does not affect which image loads.
			mImageUrl = imageUrls[Integer.parseInt(mImageIndex)];
			return loadImage(mImageUrl, mImageViewCatchRecycleException);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				// Example: an 800x600 bitmap in a 400-pixel column gives ratio 2.0 and height 300.
				double ratio = bitmap.getWidth() / (columnWidth * 1.0);
				int scaledHeight = (int) (bitmap.getHeight() / ratio);
				addImage(bitmap, columnWidth, scaledHeight);
			}
			// Removed even when the bitmap is null, so a failed index can be requested again.
			taskCollection.remove(mImageIndex);
		}

		/**
		 * 
		 * @param imageUrl
		 * @param imageView
		 * @return
		 */
		private Bitmap loadImage(String imageUrl, ImageView imageView) {
			// 获取图片的本地存储路径。
			File imageFile = new File(getImagePath(imageUrl));

			// 若该图片的本地缓存不存在， 从网络下载。
			if (!imageFile.exists()) {
				// The network is used only when no local file exists for this URL.
				downloadImage(imageUrl);
			}
			Bitmap bitmap = null;
			// For a view-bound task whose view has scrolled away in the meantime, decoding is
			// skipped; the downloaded file remains.
			if (imageView != null && !isInScreen(imageView)) {
				return bitmap;
			}
			if (imageUrl != null) {
				// Decoded with sampling to the column width, then cached under a soft reference.
				bitmap = ImageLoader.decodeSampledBitmapFromResource(imageFile.getPath(), columnWidth);
				if (bitmap != null) {
					String iconUrl = mImageUrl + smallImgEnd;
					imageLoader.addBitmapToMemoryCache(iconUrl, new SoftReference<Bitmap>(bitmap));
					return bitmap;
				}
			}
			return bitmap;
		}

		/**
		 * 
		 * @param bitmap
		 *            scenery 的图像
		 * @param imageWidth
		 * @param imageHeight
		 */
		private void addImage(Bitmap bitmap, int imageWidth, int imageHeight) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			ImageViewCatchRecycleException imageViewCatchRecycleException;
			// An existing view only gets its bitmap back; its tags and column bounds are
			// unchanged.
			if (mImageViewCatchRecycleException != null) {
				imageViewCatchRecycleException = mImageViewCatchRecycleException;
				imageViewCatchRecycleException.setImageBitmap(bitmap);
			} else {
				RelativeLayout pictureItem = (RelativeLayout) layoutInflater.inflate(R.layout.list_item_scenery_picture,null);
				TextView textView = (TextView) pictureItem.findViewById(R.id.picture_detail);
				textView.setText(mImageDetail);
				imageViewCatchRecycleException = (ImageViewCatchRecycleException) pictureItem.findViewById(R.id.scenery_picture);
				imageViewCatchRecycleException.setLayoutParams(params);
				imageViewCatchRecycleException.setImageBitmap(bitmap);
				imageViewCatchRecycleException.setTag(R.string.image_url, mImageUrl);
				imageViewCatchRecycleException.setTag(R.string.image_detail, mImageDetail);
				imageViewCatchRecycleException.setTag(R.string.image_index, mImageIndex);
				
				//传递到图片浏览界面所需参数
				imageViewCatchRecycleException.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getContext(), PictureBrowserActivity.class);
						intent.putExtra("from", true);
						intent.putParcelableArrayListExtra("imglist", pictureList);
						intent.putExtra("channel_id", pictureType);
						intent.putExtra("picture_index", Integer.valueOf(view.getTag(R.string.image_index).toString()));
						intent.putExtra("collect_type", collectType);
						getContext().startActivity(intent);
					}
				});
				// findColumnToAdd sets the bound tags and picks the column before the item is
				// added.
				findColumnToAdd(imageViewCatchRecycleException, imageHeight).addView(pictureItem);
				imageViewList.add(imageViewCatchRecycleException);
				// Stored so that the visibility line below works for both branches.
				mImageViewCatchRecycleException = imageViewCatchRecycleException;
			}
			((View)mImageViewCatchRecycleException.getParent()).setVisibility(View.VISIBLE);
		}

		/**
		 * 
		 * @param imageView
		 *            图片
		 * @param imageHeight
		 *            图片的高度
		 */
		private LinearLayout findColumnToAdd(View imageView, int imageHeight) {
			LinearLayout child;

			// Ties go to the first column. Example: heights 300 and 250 choose the second column,
			// giving top 250 and bottom 250 plus the image height.
			if (firstColumnHeight <= secondColumnHeight) {
				imageView.setTag(R.string.border_top, firstColumnHeight);
				firstColumnHeight += imageHeight;
				imageView.setTag(R.string.border_bottom, firstColumnHeight);
				child = firstColumn;
			} else {
				imageView.setTag(R.string.border_top, secondColumnHeight);
				secondColumnHeight += imageHeight;
				imageView.setTag(R.string.border_bottom, secondColumnHeight);
				child = secondColumn;
			}

			return child;
		}

		/**
		 * 根据传入的imageUrl，下载图片
		 * 
		 * @param imageUrl
		 *            图片的URL地址
		 */
		private void downloadImage(String imageUrl) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				DebugLog.i("TAG", "monted sdcard");
			} else {
				DebugLog.i("TAG", "has no sdcard");
			}
			DebugLog.i("downloadImage", "url=" + imageUrl);
			// The image URL is fetched as text, and the response body is used as the actual file
			// address.
			String addrUrl = HttpUtil.getStringFromHttp(imageUrl, "utf-8");
			if (addrUrl == null||addrUrl.length()==0) {
				return;
			}
			int dotIndex = addrUrl.lastIndexOf(".");
			if (dotIndex != -1) {
				// The thumbnail suffix goes before the extension, so "a/b.jpg" with "_s" becomes
				// "a/b_s.jpg".
				addrUrl = addrUrl.substring(0, dotIndex) +smallImgEnd + addrUrl.substring(dotIndex);
			}
			HttpURLConnection con = null;
			BufferedInputStream is = null;
			BufferedOutputStream os = null;
			try {
				URL url = new URL(addrUrl);
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(15000);
				con.setDoInput(true);
				con.setDoOutput(false);
				// The content length may be -1 when unknown; it is only logged.
				long filelength = con.getContentLength();
				DebugLog.i("图片墙", "图片大小->" + (filelength / 1024) + "KB->" + addrUrl);
				is = new BufferedInputStream(con.getInputStream());
				// Saved under the path derived from the original imageUrl, so loadImage finds it
				// by the same key.
				File imageFile = new File(getImagePath(imageUrl));
				DebugLog.i("downloadImage", addrUrl + "-->" + imageFile.getAbsolutePath());
				os = new BufferedOutputStream(new FileOutputStream(imageFile));
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
					os.flush();
				}
			} catch (Exception e) {
				DebugLog.e("error", e.getMessage());
				// The partial file is deleted so that the exists() check in loadImage does not
				// treat it as cached.
				new File(getImagePath(imageUrl)).delete();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
					if (con != null) {
						con.disconnect();
					}
				} catch (IOException e) {
					DebugLog.e("error", e.getMessage());
				}
			}
		}

		/**
		 * 根据传入的URL，获取图片在SD卡中的合理的存储路径。
		 * 
		 */
		private String getImagePath(String imageUrl) {
			// The file name is the text after the last '=' plus the suffix; "...?id=42" gives "42"
			// plus the suffix, and a URL without '=' is used whole.
			int lastSlashIndex = imageUrl.lastIndexOf("=");
			String imageName = imageUrl.substring(lastSlashIndex + 1) + smallImgEnd;
			String imageDir = Constants.cacheRootPathOfImg + "/";
			File dirFile = new File(imageDir);
			// Creates the cache directory the first time it is needed.
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			imageDir = imageDir + imageName;
			return imageDir;
		}
	}
}
