/*
 * Blocking HttpURLConnection helpers: one GET and two POST variants read the whole response into
 * memory and decode it with the caller's charset, and a JSON wrapper builds on the GET. A
 * downloader writes to a temp file before replacing the target. A last helper turns a ConnResult
 * into a success flag, error text and a posted callback. The GET, POST and download methods catch
 * their own exceptions, log them and return null or an existing file, so callers test the return
 * value.
 */
package com.velsatra.hongyi.hb.network;

import android.content.Context;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 连接工具
 *
 */
public class HttpUtil {

	public static final String CHARSET = "utf-8";
	private static final String TAG = "HttpUtil";

	/**
	 * 向指定链接地址请求数据，数据以String类型返回
	 * 
	 * @param strurl
	 *            请求地址
	 * @param cs
	 *            The name of a supported charset
	 * @return 返回请求数据String数据
	 */
	public static String getStringFromHttp(String strurl, String cs) {
		DebugLog.i(TAG, String.valueOf(strurl));
		InputStream is = null;
		try {
			URL url = new URL(strurl);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			// Six-second limits apply to both connecting and each read; a timeout throws, and the
			// method returns null.
			http.setConnectTimeout(6 * 1000);
			http.setReadTimeout(6 * 1000);
			is = http.getInputStream();
			// The body is collected whole before decoding, so a multi-byte character split across
			// two 1024-byte reads still decodes correctly.
			byte[] data = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = 0;
			while ((len = is.read(data)) != -1) {
				baos.write(data, 0, len);
			}
			is.close();
			http.disconnect();
			// An error status from the server makes getInputStream throw, and an unsupported cs
			// makes toString throw; both end in the catch and a null result.
			return baos.toString(cs);
		} catch (Exception e) {
			DebugLog.w(TAG, e.getMessage(), e);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					DebugLog.w(TAG, e.getMessage(), e);
				}
		}
		return null;
	}

	/**
	 * 向指定链接地址请求数据，数据以Json类型返回
	 * 
	 * @param url
	 *            请求地址
	 * @param cs
	 *            The name of a supported charset
	 * @return 返回请求数据JSONObject数据
	 * @throws JSONException
	 */
	public JSONObject getUrlResponse(String url, String cs) throws JSONException {
		String result = getStringFromHttp(url, cs);
		// Any GET failure arrives as null and is raised as a JSONException, so callers handle one
		// exception type.
		if (result == null) {
			throw new JSONException("No response from " + url);
		}
		// Text that is not a JSON object, such as an array or an HTML error page, also throws
		// JSONException here.
		JSONObject js = new JSONObject(result);
		return js;
	}

	/**
	 * http请求下载文件
	 * 
	 * @param fileurl
	 * @param toFile
	 *            下载到哪个文件路径
	 * @param reload
	 *            强制下载到指定文件
	 * @return File
	 */
	public static File getAFileFromHttp(String fileurl, String toFile, boolean reload) {
		DebugLog.i(TAG, fileurl + "->" + toFile);
		File retFile = null;
		InputStream is = null;
		RandomAccessFile tempFileAccess = null;
		File file_old = new File(toFile);
		// With reload false and the file present, no request is made and the existing file is
		// returned.
		if (reload || !file_old.exists()) {// 重新加载文件
			try {
				URL url = new URL(fileurl);
				HttpURLConnection http = (HttpURLConnection) url.openConnection();
				http.setConnectTimeout(3 * 1000);// 设置请求超时时间
				// Data goes to a sibling file with "temp" appended, for example /x/a.xml to
				// /x/a.xmltemp, so an interrupted transfer never overwrites the target.
				File tempFile = new File(toFile + "temp");
				try {
					if (!tempFile.getParentFile().exists()) {
						tempFile.getParentFile().mkdirs();
					}
					// A leftover temp file is removed first because opening it in rw mode does not
					// truncate, and stale bytes past the new length would otherwise remain.
					if (tempFile.exists()) {
						tempFile.delete();
					}
					tempFile.createNewFile();
					is = http.getInputStream();
					int len = -1;
					byte[] data = new byte[1024];

					tempFileAccess = new RandomAccessFile(tempFile, "rw");
					tempFileAccess.seek(0);
					int tempCount = 0;

					while ((len = is.read(data)) != -1) {
						tempFileAccess.write(data, 0, len);
						tempCount += len;
					}

					tempFileAccess.close();
					is.close();
					http.disconnect();

					// The target is replaced only when at least one byte arrived; an empty body
					// leaves the old file untouched but still returns null.
					if (tempCount != 0) {
						if (file_old.exists()) {
							file_old.delete();
						}
						tempFile.renameTo(file_old);
						retFile = file_old;
					}
				} catch (Exception e) {
					DebugLog.w(TAG, e.getMessage());
					// After a failed transfer, an existing target, which has not been touched, is
					// returned as the fallback; otherwise the result is null.
					if (file_old.exists()) {
						retFile = file_old;
					}
				} finally {
					try {
						if (tempFileAccess != null) {
							tempFileAccess.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						DebugLog.w(TAG, e.getMessage());
					}
				}
			} catch (Exception e) {
				DebugLog.w(TAG, e.getMessage());
				// Catches failures before the transfer starts, such as a malformed URL or an
				// openConnection error, with the same fallback.
				if (file_old.exists()) {
					retFile = file_old;
				}
			}
		} else {
			retFile = file_old;
		}
		return retFile;
	}

	/**
	 * 工具类  处理链接数据  
	 * @param context  处理toast或者其他UI时使用
	 * @param success 数据处理成功后 为了防止阻塞当前线程  要执行的Runnable
	 * @param connResult  传入链接操作返回类
	 * @param errMsg  我们需要的StringBuilder  记载错误提示
	 */
	public static boolean dealConnResult(final Context context, final Runnable success, ConnResult connResult, StringBuilder errMsg) {
		boolean rnt = false;
		// Without a result, the network-error string is appended only when both errMsg and context
		// are given; false is returned either way.
		if (connResult == null) {
			if (errMsg != null && context != null) {
				errMsg.append(context.getString(R.string.net_error));
				rnt = false;
			}
		} else {
			switch (connResult.getResultCode()) {
			// Code 0 returns true at once, while success is only posted to the common handler, so
			// it runs later and callers cannot rely on it having run when this returns.
			case 0: // success
				rnt = true;
				Constants.getCommonHandler().post(new Runnable() {
					@Override
					public void run() {// 如果后续操作较耗时，需要放到分线程里执行
						if (success != null) {
							success.run();
						}
					}
				});
				break;
			default: // fail and error message
				rnt = false;
				// Messages are appended, not replaced, so a reused StringBuilder collects text
				// from earlier calls.
				if (connResult.getMessage() != null && errMsg != null) {
					errMsg.append(connResult.getMessage());
				}
				break;
			}
		}
		return rnt;
	}

	/**
	 * POSTs the map as a form-style body and returns the decoded response, or null on any failure,
	 * including a null map or a null value.
	 */
	public static String getStringFromHttpPost(String strurl, String cs, Map<String, String> keyValues) {
		// 不同与get  这里参数放在请求体中
		InputStream is = null;
		OutputStream out = null;
		try {
			URL url = new URL(strurl);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// setDoOutput and setRequestMethod must come before getOutputStream, which opens the
			// connection; writing and flushing the body, then calling getInputStream, sends the
			// request and waits for the reply.
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setDoOutput(true); // 向服务器写数据
			http.setDoInput(true); // 获取服务器数据
			http.setConnectTimeout(3 * 1000);// 设置请求超时时间
			http.setRequestMethod("POST");
			out = http.getOutputStream();
			StringBuilder outStr = new StringBuilder();
			Set<String> keys = keyValues.keySet();
			// Each pair gets a leading '&', so {a=1} becomes "&a=1". Order follows the map's key
			// set, and values are URL-encoded in cs.
			for (String key : keys) {
				outStr.append("&");
				outStr.append(key);
				outStr.append("=");
				outStr.append(URLEncoder.encode(keyValues.get(key), cs));
			}
			out.write(outStr.toString().getBytes(cs)); // 把数据写给服务器
			out.flush();
			is = http.getInputStream();// 服务器返回的内容，这里指的是String类型
			byte[] data = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = 0;
			while ((len = is.read(data)) != -1) {
				baos.write(data, 0, len);
			}
			is.close();
			return baos.toString(cs);
		} catch (Exception e) {
			DebugLog.w(TAG, e.getMessage(), e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				DebugLog.w(TAG, e.getMessage(), e);
			}
		}
		return null;
	}

	/**
	 * Sends contentStr as the raw POST body and returns the decoded reply, or null on failure; the
	 * full reply is also logged.
	 */
	public static String getStringFromHttpPost(String strurl, String cs, String contentStr) {
		InputStream is = null;
		OutputStream out = null;
		DebugLog.i(TAG, String.valueOf(strurl));
		try {
			URL url = new URL(strurl);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setDoOutput(true); // 向服务器写数据
			http.setDoInput(true); // 获取服务器数据
			// A 30-second connect timeout, longer than the other requests use, with caching off
			// and redirects followed.
			http.setConnectTimeout(30 * 1000);// 设置请求超时时间
			http.setRequestMethod("POST");
			http.setUseCaches(false);
			http.setInstanceFollowRedirects(true);
			// The header always declares UTF-8 while the body is encoded with cs, so the declared
			// and actual encodings agree only when cs is UTF-8.
			http.setRequestProperty("content-Type", "text/xml; charset=UTF-8");
			out = http.getOutputStream();
			out.write(contentStr.getBytes(cs)); // 把数据写给服务器
			out.flush();
			is = http.getInputStream();// 服务器返回的内容，这里指的是String类型
			byte[] data = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = 0;
			while ((len = is.read(data)) != -1) {
				baos.write(data, 0, len);
			}
			is.close();
			String resultPost = baos.toString(cs);
			DebugLog.i("resultPost", resultPost);
			return resultPost;
		} catch (Exception e) {
			DebugLog.w(TAG, e.getMessage());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				DebugLog.e("error",e.getMessage());
			}
		}
		return null;
	}
}
