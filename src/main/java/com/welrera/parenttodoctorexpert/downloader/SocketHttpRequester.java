/*
 * Builds a multipart/form-data body by hand and streams it to the server. The body is written in
 * this order: one part per form field, then one part per file with its bytes copied from disk,
 * then the closing boundary. The reply is read through BaseNetWork.readReply, which also
 * disconnects.
 */
package com.welrera.parenttodoctorexpert.downloader;

import com.welrera.parenttodoctorexpert.download.BaseNetWork;
import com.welrera.parenttodoctorexpert.entity.FormFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以 multipart/form-data 提交表单字段和文件，返回服务器回复的文字（UTF-8）。
 */
public class SocketHttpRequester {

	private static final String BOUNDARY = "---------7d4a6d158c9";

	private static final String LINE_END = "\r\n";

	public static String post(String path, Map<String, Object> params, FormFile[] files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// The boundary declared here must match the delimiters written below. Each part starts
		// with "--" plus the boundary, and the body ends with "--" plus the boundary plus "--".
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			write(out, "--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
					+ entry.getValue() + LINE_END);
		}
		// An empty params map or files array simply gives fewer parts, and the closing boundary is
		// still written.
		for (FormFile formFile : files) {
			write(out, "--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"" + formFile.getParameterName()
					+ "\"; filename=\"" + formFile.getFilename() + "\"" + LINE_END
					+ "Content-Type: " + formFile.getContentType() + LINE_END + LINE_END);
			InputStream in = new FileInputStream(formFile.getFile());
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// This CRLF ends the file's bytes so the next delimiter starts on its own line.
			write(out, LINE_END);
		}
		write(out, "--" + BOUNDARY + "--" + LINE_END);
		out.close();
		return BaseNetWork.readReply(conn);
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
