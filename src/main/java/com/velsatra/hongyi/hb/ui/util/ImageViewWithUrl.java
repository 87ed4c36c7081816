/*
 * Shows a network image in a view, with an optional default bitmap while it loads, a file cache on
 * disk and a soft-reference memory cache through ImageLoader. Loading starts either from an image
 * id or from an address and target file. An id is first resolved by a server request into the
 * image's address. Both paths download on a new thread through getAFileFromHttp, decode in
 * setImageFile and post the bitmap back through a Handler. loadingMap maps each request URL to
 * true while it runs, so repeat calls for that URL return early; the success and failure callbacks
 * put false back. The view tag holds the URL last shown with the default image, and filePath keeps
 * the decoded file so onDraw and resumeBitmap can decode it again.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.service.BitmapService;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageViewWithUrl extends ImageViewCatchRecycleException implements View.OnTouchListener {

    public static final String TAG = "ImageViewWithUrl";
    /**
     * Request URL to in-progress flag: true blocks a second start for the same URL, while false or
     * absent lets it start.
     */
    public Map<String, Boolean> loadingMap;
    public boolean netImgLoadDone;
    private Handler handler;
    private boolean loading;
    /**
     * Starts true and is false only while a non-null bitmap other than defaultImg is shown.
     */
    private boolean contentIsNull = true;
    private Context context;
    private String filePath;
    /**
     * Height in pixels of the bitmap last passed to setImageBitmap, the default image included.
     */
    public int orgImgHeight;
    public boolean scaleToDefaultImgWidth;   //false表示用原图片宽度
    public boolean scaleToDefaultImgHeight;  //false表示用原图片高度
    private String imgKey;
    private ImageLoader mImageLoader;
    private Bitmap defaultImg;
    private OnImageLoadListener onImageLoadListener;


    /**
     * 图片加载结果回调
     */
    public interface OnImageLoadListener {
        public void doneImageLoad(Bitmap bitmap);

        public void loadImgFailed();
    }

    /**
     * The left edge must lie in 0..ScreenW. Vertically the view may reach a quarter of the screen
     * width past the top and the bottom. With ScreenW 720 and ScreenH 1280 that margin is 180. A
     * view 200 high at y -300 ends at -100 and counts. One at y 1500 is past the limit of 1460 and
     * does not.
     */
    public boolean isInScreen() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        int ExSideWidth = Constants.ScreenW / 4;
        int ExVerticalHeight = Constants.ScreenW / 4;
        return location[0] >= 0 && location[0] <= Constants.ScreenW &&// 在屏幕X坐标范围内
                location[1] + this.getHeight() >= 0 - ExSideWidth && location[1] <= Constants.ScreenH + ExVerticalHeight; // 在屏幕Y坐标范围内
    }

    public ImageViewWithUrl(Context context) {
        super(context);
        init(context);
    }

    public ImageViewWithUrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewWithUrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Both scale flags start true, so decodes are sized to defaultImg when one is set. The Handler
     * is bound to the looper of the thread that builds the view, and that thread receives every
     * decode result and failure.
     */
    private void init(Context context) {
        scaleToDefaultImgWidth = true;
        scaleToDefaultImgHeight = true;
        handler = new Handler();
        netImgLoadDone = false;
        loadingMap = new HashMap<String, Boolean>();
        mImageLoader = ImageLoader.getInstance();
        this.context = context;
    }

    /**
     * When the inherited contentBitmap was recycled, drawing is skipped for this frame and the
     * bitmap is rebuilt instead. The stale memory-cache entry is removed, and filePath is decoded
     * again if the file still exists. The posted setImageBitmap then causes a later draw.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.contentBitmap != null) {
            if (this.contentBitmap.isRecycled()) {                        //再来看图片是不是已经被回收，如果回收了，就恢复
                Tools.recycleScaleOrgBitmap = false;
                recycleBitmap();
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) setImageFile(file);
                }
                return;
            }
        }
        super.onDraw(canvas);
    }

    public void setDefaultImg(Bitmap defaultImg) {
        this.defaultImg = defaultImg;
    }

    /**
     * 索引图片是否存在
     *
     * @param imgId
     * @return
     */
    public static boolean isImgExist(long imgId) {
        // Checks only the full-size cache file named by the id, not the small variant with the "m"
        // suffix.
        File file = new File(Constants.cacheRootPathOfImg + "/" + imgId);
        return file.exists();
    }

    /**
     * 加载图片
     */
    public void setImageUrl(final long imgId) {
        setImageUrl(imgId, false);
    }

    /**
     * 加载图片
     *
     * @param imgId          图片ID
     * @param loadSmallImage 是否加载小图片
     */
    public void setImageUrl(final long imgId, final boolean loadSmallImage) {
        this.loading = true;
        final String url = UrlUtil.createRequestUrl("/common/downimage?imageid=%s", String.valueOf(imgId));
        String tag = (String) this.getTag();
        // The default image and tag are reset only when the tag holds a different URL, so a repeat
        // call for the same id does not cover an already loaded image.
        if (defaultImg != null && !url.equals(tag)) {
            this.setImageBitmap(defaultImg);
            this.setTag(url);
        }
        if (imgId != 0) {
            Boolean loading = loadingMap.get(url);
            if (loading != null && loading) return;
            loadingMap.put(url, true);
            new Thread() {
                @Override
                public void run() {
                    String filePath = Constants.cacheRootPathOfImg + "/" + imgId;
                    if (loadSmallImage) filePath = filePath + "m";
                    File file;
                    file = new File(filePath);
                    if (file.exists()) {
                        setImageFile(file, url);
                    } else {
                        String orgUrl = HttpUtil.getStringFromHttp(url, "utf-8");
                        if (orgUrl == null || orgUrl.length() == 0) {
                            // An empty answer clears the loadingMap entry and returns.
                            loadingMap.put(url, false);
                            return;
                        }
                        //小图以大图加m标获取
                        if (loadSmallImage) {
                            // The small image's address gets "m" before the last dot: a/b.jpg
                            // becomes a/bm.jpg. An address with no dot is left unchanged.
                            int index = orgUrl.lastIndexOf(".");
                            if (index != -1) {
                                orgUrl = orgUrl.substring(0, index) + "m" + orgUrl.substring(index);
                            }
                        }
                        final String imageUrl = orgUrl;
                        if (imageUrl != null && imageUrl.length() > 0)
                            Constants.getCommonHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // isDirect is false because the tag was already set above; the
                                    // loadingMap entry moves from the id request to the image address.
                                    loadingMap.put(url, false);
                                    Boolean busy = loadingMap.get(imageUrl);
                                    if (busy != null && busy) return;
                                    loadingMap.put(imageUrl, true);
                                    ImageViewWithUrl.this.setImageUrl(imageUrl, file.getAbsolutePath(), false, false);
                                }
                            });
                        else
                            loadingMap.put(url, false);
                    }
                }
            }.start();
        }
    }

    /**
     * @param url
     * @param filePath 以绝对路径的形式传递文件名
     */
    public void setImageUrl(String url, String filePath) {
        // With reload false, a file already at filePath is used as it is and nothing is
        // downloaded.
        setImageUrl(url, filePath, false, true);
    }

    /**
     * @param url      绝对路径URL
     * @param filePath 以绝对路径的形式传递文件名
     * @param reload   是否重新下载图片，为false则重用已经有的
     */
    public void setImageUrl(String url, String filePath, boolean reload) {
        setImageUrl(url, filePath, reload, true);
    }

    /**
     * @param url      绝对路径URL
     * @param filePath 以绝对路径的形式传递文件名
     * @param reload   是否重新下载图片，为false则重用已经有的
     */
    private void setImageUrl(final String url, final String filePath, final boolean reload, boolean isDirect) {
        this.loading = true;
        if (isDirect) {
            String tag = (String) this.getTag();
            if (defaultImg != null && !url.equals(tag)) {
                this.setImageBitmap(defaultImg);
                this.setTag(url);
            }
            Boolean loading = loadingMap.get(url);
            if (loading != null && loading) return;
            loadingMap.put(url, true);
        }
        new Thread() {
            public void run() {
                File file = getAFileFromHttp(url, filePath, reload);
                if (file != null) {
                    setImageFile(file, url);
                } else {
                    // Reported on the UI thread; the entry is cleared so a later call can retry.
                    handler.post(new Runnable() {
                        public void run() {
                            loadingMap.put(url, false);
                            if (onImageLoadListener != null) onImageLoadListener.loadImgFailed();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        // Compares by reference, so only the exact defaultImg object counts as no content; an
        // equal copy counts as content.
        if (bm != null) {
            orgImgHeight = bm.getHeight();
            if (bm != defaultImg) {
                contentIsNull = false;
            } else {
                contentIsNull = true;
            }
        } else
            contentIsNull = true;
        super.setImageBitmap(bm);
    }

    /**
     * 用本地图片设置图片
     *
     * @param file
     */
    private void setImageFile(final File file) {
        setImageFile(file, null);
    }

    /**
     * Runs on whatever thread calls it: background threads from the load paths, and the UI thread
     * from onDraw and resumeBitmap. Each dimension whose scale flag is set is taken from
     * defaultImg, and the other stays -1.
     */
    private void setImageFile(final File file, final String loadKey) {
        if (this != null) {
            // The loadingMap entry cleared later is loadKey, or else the tag current when
            // decoding started.
            final String tag = loadKey != null ? loadKey : (String) this.getTag();
            Bitmap bitmapCu = null;
            this.loading = true;
            this.filePath = file.getAbsolutePath();
            int wScale = -1;
            int hScale = -1;
            if (defaultImg != null) {
                if (scaleToDefaultImgWidth) wScale = defaultImg.getWidth();
                if (scaleToDefaultImgHeight) hScale = defaultImg.getHeight();
            }
            // With cache file /c/123 and a 200x150 default image with both flags set, the key is
            // "/c/123w=200 h=150". Without a default image it is "/c/123w=-1 h=-1". The same file
            // decoded at two sizes therefore gets two entries.
            final String cacheKey = file.getAbsolutePath() + "w=" + wScale + " h=" + hScale;
            // Keeps the latest key so recycleBitmap removes the entry now in use.
            imgKey = cacheKey;
            SoftReference<Bitmap> softReference = mImageLoader.getBitmapFromMemoryCache(cacheKey);
            if (softReference != null)
                bitmapCu = softReference.get();
            if (bitmapCu == null) {
                try {
                    if (defaultImg != null) {
                        // Both flags false with a default image: the decode is bounded by the
                        // default image's width only.
                        if (wScale == -1 && hScale == -1)
                            bitmapCu = BitmapService.mIBitmapService.getBitmap(file.getAbsolutePath(), defaultImg.getWidth());
                        else
                            bitmapCu = BitmapService.mIBitmapService.getBitmapWithWH(file.getAbsolutePath(), wScale, hScale);
                    } else {
                        bitmapCu = BitmapService.mIBitmapService.getBitmapWithWH(file.getAbsolutePath(), -1, -1);
                    }
                } catch (Exception e) {
                    DebugLog.e("error", e.getMessage());
                }
                if (bitmapCu == null) {
                    // A failed decode clears the loading state and reports the failure.
                    handler.post(new Runnable() {
                        public void run() {
                            ImageViewWithUrl.this.loadingMap.put(tag, false);
                            ImageViewWithUrl.this.loading = false;
                            if (onImageLoadListener != null) onImageLoadListener.loadImgFailed();
                        }
                    });
                    return;
                }
            }
            // Set on any successful decode, a memory-cache hit included, and not reset afterwards
            // in this class.
            netImgLoadDone = true;
            final Bitmap bitmapLast = bitmapCu;
            if (bitmapLast != null) {
                // The posted work shows the bitmap first, then clears the flag, caches the bitmap
                // and calls the listener, so the listener sees it already displayed.
                handler.post(new Runnable() {
                    public void run() {
                        ImageViewWithUrl.this.setImageBitmap(bitmapLast);
                        ImageViewWithUrl.this.loadingMap.put(tag, false);//回调后参数给false，表示加载完成
                        mImageLoader.addBitmapToMemoryCache(cacheKey, new SoftReference<Bitmap>(bitmapLast));
                        if (onImageLoadListener != null) {
                            onImageLoadListener.doneImageLoad(bitmapLast);
                        }
                        ImageViewWithUrl.this.loading = false;
                    }
                });
            }
        }
    }

    public void setOnImageLoadListener(OnImageLoadListener onImageLoadListener) {
        this.onImageLoadListener = onImageLoadListener;
    }


    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isContentIsNull() {
        return contentIsNull;
    }

    public void setContentIsNull(boolean contentIsNull) {
        this.contentIsNull = contentIsNull;
    }


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isScaleToDefaultImgWidth() {
        return scaleToDefaultImgWidth;
    }

    public void setScaleToDefaultImgWidth(boolean scaleToDefaultImgWidth) {
        this.scaleToDefaultImgWidth = scaleToDefaultImgWidth;
    }

    public boolean isScaleToDefaultImgHeight() {
        return scaleToDefaultImgHeight;
    }

    public void setScaleToDefaultImgHeight(boolean scaleToDefaultImgHeight) {
        this.scaleToDefaultImgHeight = scaleToDefaultImgHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Removes only the memory-cache entry under imgKey; the view's bitmap is not changed here.
     */
    public void recycleBitmap() {
        mImageLoader.clearBitmapFromMemoryCache(imgKey);
    }

    /**
     * Decodes on the calling thread with no loadKey, so the loadingMap entry cleared afterwards is
     * the one under the current tag.
     */
    public void resumeBitmap() {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) setImageFile(file);
        }
    }

    /**
     * 从服务器下载图片文件到本地
     *
     * @param fileurl
     * @param toFile
     * @param reload
     * @return
     */
    private File getAFileFromHttp(String fileurl, String toFile, boolean reload) {
        DebugLog.i(TAG, fileurl + "->" + toFile);
        File file_old = new File(toFile);
        if (!reload && file_old.exists()) return file_old;
        RandomAccessFile saveFile_1 = null;
        InputStream is = null;
        File result = null;
        File file;
        try {
            URL url = new URL(fileurl);// 创建一个url对象
            HttpURLConnection http = (HttpURLConnection) url.openConnection();// 建立一个连接
            http.setConnectTimeout(6000);// 设置超时间为6秒
            // getContentLength gives -1 when the server sends no length, and -1 passes the size
            // check below.
            long fileLength = http.getContentLength();
            DebugLog.i(TAG, "图片大小->" + fileLength / 1024 + "KB->" + fileurl);
            // With saveFlow set on a mobile network, anything over 30 KB (30720 bytes) is skipped.
            // A 40 KB image returns null, and the caller reports the failure.
            if (Constants.saveFlow && fileLength > 30 * 1024 && (this.context != null && Tools.isMobileNet(this.context))) {// 下载サイズ制限
                DebugLog.i(TAG, "图片过大，不下载->" + fileLength / 1024 + "KB->" + fileurl);
                return null;
            }
            file = new File(toFile + "temp");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            // A temp file left by an earlier attempt is removed first, so the write starts at
            // offset 0.
            if (file.exists()) file.delete();
            file.createNewFile();
            is = http.getInputStream();// 获取服务器响应流
            saveFile_1 = new RandomAccessFile(file, "rw");
            saveFile_1.seek(0);
            byte[] buffer = new byte[1024];
            int length = -1;
            int total = 0;
            while ((length = is.read(buffer)) != -1) {
                saveFile_1.write(buffer, 0, length);
                total += length;
            }
            if (saveFile_1 != null)
                saveFile_1.close();
            if (is != null)
                is.close();
            http.disconnect();//断开http链接
            // An empty body leaves the temp file in place; the next attempt deletes it first.
            if (total == 0) {
                return null;
            } else {
                if (file_old.exists()) file_old.delete();
                file.renameTo(file_old);
                result = file_old;
            }
        } catch (Exception e) {
            // Only the temp file had been written, so toFile is still intact and can serve as the
            // fallback.
            DebugLog.w(TAG, e.getMessage(), e);
            if (file_old.exists())//如果从服务器获取失败，就把已有的文件给用着看
                return file_old;
        } finally {
            try {
                if (saveFile_1 != null)
                    saveFile_1.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                DebugLog.w(TAG, e.getMessage());
            }
        }
        return result;
    }

}
