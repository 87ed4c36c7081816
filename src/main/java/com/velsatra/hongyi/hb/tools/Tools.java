/*
 * Stateless static helpers for unit conversion, zip extraction, text wrapping, file sizes and
 * deletion, bitmap scaling and saving, ListView sizing and date parsing. extZipFile and saveBitmap
 * report failure by logging through DebugLog and returning null rather than throwing.
 * getFileLength and DeleteFile recurse into a directory's children before finishing with the
 * directory itself.
 */
package com.velsatra.hongyi.hb.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velsatra.hongyi.hb.network.ConnectionDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 
 * ClassName:Tools
 * 文件描述: 尺寸换算、文件、图片与网络的工具方法
 */
public class Tools 
{
	/**
	 * Cleared by ImageViewWithUrl when it finds its bitmap recycled.
	 */
	public static boolean recycleScaleOrgBitmap = true;

	/**
	 * sp 转为像素
	 */
	public static int getSPToDIP(Context context, int sp) {
		// applyDimension returns a float, and the cast truncates it, unlike dip2px, which rounds.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * dip 转为像素
	 */
	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 解压zip文件到destDir, 成功返回destDir, 失败返回null
	 */
	public static String extZipFile(String zipPath, String destDir) {
		try {
			ZipFile zipFile = new ZipFile(zipPath);
			try {
				String destPath = new File(destDir).getCanonicalPath();
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					File out = new File(destDir, entry.getName());
					String outPath = out.getCanonicalPath();
					// Entries whose canonical path falls outside destDir, such as a name
					// containing "../", are skipped. The trailing separator stops a sibling folder
					// such as destDir2 from passing the prefix test.
					if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
						continue;
					}
					if (entry.isDirectory()) {
						out.mkdirs();
						continue;
					}
					// Parent folders are created here because a zip need not list directory
					// entries before the files inside them.
					out.getParentFile().mkdirs();
					InputStream in = zipFile.getInputStream(entry);
					try {
						OutputStream os = new FileOutputStream(out);
						try {
							byte[] buffer = new byte[8192];
							int len;
							while ((len = in.read(buffer)) != -1) {
								os.write(buffer, 0, len);
							}
						} finally {
							os.close();
						}
					} finally {
						in.close();
					}
				}
			} finally {
				zipFile.close();
			}
			return destDir;
		} catch (Exception e) {
			DebugLog.e("extZipFile", e.getMessage());
			return null;
		}
	}

	public static boolean isMobileNet(Context context) {
		return ConnectionDetector.isThreeGeneration(context);
	}

	/**
	 * 按屏幕宽度把文字分行: 先按sep分段, 每段再按画笔量出的宽度折行
	 */
	public static List<String> ContentForScreen(String text, String sep, Paint paint, int width) {
		List<String> lines = new ArrayList<String>();
		if (text == null) {
			return lines;
		}
		// sep is a regular expression, and the limit -1 keeps trailing empty pieces, so "a\n\n"
		// split on "\n" gives a, empty and empty, each on its own line.
		for (String paragraph : text.split(sep, -1)) {
			if (paragraph.length() == 0) {
				lines.add("");
				continue;
			}
			int start = 0;
			while (start < paragraph.length()) {
				int count = paint.breakText(paragraph, start, paragraph.length(), true, width, null);
				if (count <= 0) {
					// breakText returns 0 when even one character is wider than width; forcing 1
					// keeps start moving so the loop ends.
					count = 1;
				}
				lines.add(paragraph.substring(start, start + count));
				start += count;
			}
		}
		return lines;
	}

	/**
	 * 文件或目录的总字节数
	 */
	public static long getFileLength(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long length = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				length += getFileLength(child);
			}
		}
		return length;
	}

	/**
	 * 把图片存为jpg文件, 失败返回null
	 */
	public static File saveBitmap(String path, Bitmap bitmap) {
		File file = new File(path);
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file;
		} catch (Exception e) {
			DebugLog.e("saveBitmap", e.getMessage());
			return null;
		}
	}

	/**
	 * 让放在ScrollView中的ListView显示出所有行
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) is UNSPECIFIED on both axes, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 50 px with a 2 px divider give 150 + 2 × 2 =
		// 154.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * "yyyy-MM-dd" 转为日期, 格式不对返回null
	 */
	public static Date parseStringToDate(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 把图片缩放到另一张图片的宽高；某一边为 -1 时，该边按原图比例缩放
	 */
	public static Bitmap AdjustAToAnother(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		if (width == -1) {
			// The long product avoids int overflow before the division: a 400×300 bitmap with
			// height 150 gets width 400 × 150 / 300 = 200, and Math.max keeps at least 1 px.
			width = Math.max(1, (int) ((long) bitmap.getWidth() * height / bitmap.getHeight()));
		} else if (height == -1) {
			height = Math.max(1, (int) ((long) bitmap.getHeight() * width / bitmap.getWidth()));
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 按宽度等比缩放
	 */
	public static Bitmap AdjustByWidth(Bitmap bitmap, int width) {
		// Uses the same long arithmetic as AdjustAToAnother: a 400×300 bitmap scaled to width 200
		// gets height 150.
		int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), true);
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void DeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles returns null for a plain file, so files skip the loop. Children go first
		// because a directory must be empty before delete succeeds.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				DeleteFile(child);
			}
		}
		file.delete();
	}
}
