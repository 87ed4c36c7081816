/*
 * Builds a multipart/form-data body by hand on an HttpURLConnection: an optional JSON text part
 * first, then one part per file streamed from disk, then the closing boundary. The whole reply
 * body is then read and returned as trimmed UTF-8 text. Both public upload forms go through the
 * one post method, and a network or file error reaches the caller as an exception.
 */
package com.velsatra.hongyi.hb.ui.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads files to the server as a multipart/form-data POST and returns the server's reply text
 * ("0" means success). The file parts are named file0, file1, ...; uploadFileWithJson adds the
 * JSON text as the part "json".
 */
public class SocketHttpRequester {

	private static final String BOUNDARY = "----hbUploadBoundary7d4a6d158c9";
	private static final String LINE_END = "\r\n";

	public static String uploadFile(File file, String url) throws Exception {
		return uploadFile(file, url, 0);
	}

	/**
	 * @param index the number in the file part's name
	 */
	public static String uploadFile(File file, String url, int index) throws Exception {
		// For example, index 3 sends the file as the part file3.
		return post(url, Collections.singletonList(file), index, null);
	}

	public static String uploadFileWithJson(ArrayList<File> files, String url, String json) throws Exception {
		return post(url, files, 0, json);
	}

	private static String post(String url, List<File> files, int firstIndex, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Six seconds to connect, and thirty to wait between reads of the reply.
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (json != null) {
			out.writeBytes("--" + BOUNDARY + LINE_END);
			out.writeBytes("Content-Disposition: form-data; name=\"json\"" + LINE_END);
			out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
			// writeBytes keeps only the low byte of each char. Text that may hold non-ASCII
			// characters, here the JSON and below the file name, is therefore written as UTF-8
			// bytes instead.
			out.write(json.getBytes("UTF-8"));
			out.writeBytes(LINE_END);
		}
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			out.writeBytes("--" + BOUNDARY + LINE_END);
			out.writeBytes("Content-Disposition: form-data; name=\"file" + (firstIndex + i) + "\"; filename=\"");
			out.write(file.getName().getBytes("UTF-8"));
			out.writeBytes("\"" + LINE_END + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} catch (Exception e) {
				conn.disconnect();
				throw e;
			} finally {
				in.close();
			}
			out.writeBytes(LINE_END);
		}
		// Two hyphens after the boundary mark the end of the body.
		out.writeBytes("--" + BOUNDARY + "--" + LINE_END);
		out.flush();
		out.close();
		// Reading the input stream sends the request and waits for the status; an error status
		// throws here.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			reply.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		return reply.toString("UTF-8").trim();
	}
}
