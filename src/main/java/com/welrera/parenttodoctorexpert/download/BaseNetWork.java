/*
 * Sends a JSON string as a UTF-8 POST body and reads the whole reply as UTF-8 text. readReply is
 * also used for multipart uploads, so both kinds of request decode replies and disconnect the same
 * way.
 */
package com.welrera.parenttodoctorexpert.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 POST 提交 JSON 文字，返回服务器回复的文字。
 */
public class BaseNetWork {

	/**
	 * @return 回复的文字；请求失败时为 null
	 */
	public static String postConnection(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any IOException, including one raised while reading an error status, ends as a null
			// return.
			return readReply(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读出回复的文字（UTF-8）并断开连接
	 */
	public static String readReply(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads in 4 KB chunks until the end of the stream, so the reply size is limited only by
		// memory.
		while ((len = in.read(buffer)) != -1) {
			reply.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		return reply.toString("UTF-8");
	}
}
