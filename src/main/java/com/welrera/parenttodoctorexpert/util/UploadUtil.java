/*
 * Uploads one local file as a multipart/form-data POST on a new thread and reports through
 * OnUploadProcessListener. uploadFile copies the listener set at call time, so a later
 * setOnUploadProcessListener does not reach an upload already started, and a listener must be set
 * beforehand because the worker calls it with no null check. The worker reports the file length,
 * builds the form from param plus one FormFile under fileKey, and posts through
 * SocketHttpRequester. It then reports the full size and code 1 with the reply, or code 2 with the
 * exception message. Every callback runs on the worker thread.
 */
package com.welrera.parenttodoctorexpert.util;

import com.welrera.parenttodoctorexpert.downloader.SocketHttpRequester;
import com.welrera.parenttodoctorexpert.entity.FormFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 在新线程中以 multipart/form-data 上传一个文件，经 OnUploadProcessListener 报告开始、进度和结果
 * （结果码：1 成功，消息为服务器的回复；2 失败）。
 */
public class UploadUtil {

	private static final int UPLOAD_SUCCESS_CODE = 1;

	private static final int UPLOAD_FAILED_CODE = 2;

	/**
	 * Created lazily by getInstance and then shared by all callers.
	 */
	private static UploadUtil uploadUtil;

	private OnUploadProcessListener onUploadProcessListener;

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * @param filePath 本地文件
	 * @param fileKey 文件的表单字段名
	 * @param requestURL 上传地址
	 * @param param 其余表单字段，可为 null
	 */
	public void uploadFile(String filePath, final String fileKey, final String requestURL, final Map<String, String> param) {
		final File file = new File(filePath);
		// Taken once here, so the running upload keeps this listener even if another one is set
		// meanwhile.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A missing file reports length 0, and the int cast cannot hold sizes above
				// Integer.MAX_VALUE bytes.
				int fileSize = (int) file.length();
				listener.initUpload(fileSize);
				Map<String, Object> params = new HashMap<String, Object>();
				// param may be null, and then only the file part is sent; copying it widens the
				// values to Object for SocketHttpRequester.
				if (param != null) {
					params.putAll(param);
				}
				FormFile[] files = { new FormFile(file.getName(), file, fileKey, "application/octet-stream") };
				try {
					String result = SocketHttpRequester.post(requestURL, params, files);
					// Progress is reported only once, after the whole post has returned, and
					// always with the full size.
					listener.onUploadProcess(fileSize);
					listener.onUploadDone(UPLOAD_SUCCESS_CODE, result);
				} catch (IOException e) {
					e.printStackTrace();
					listener.onUploadDone(UPLOAD_FAILED_CODE, "上传失败：" + e.getMessage());
				}
			}
		}).start();
	}

	public interface OnUploadProcessListener {
		/** 开始上传，fileSize 为文件的字节数 */
		void initUpload(int fileSize);

		/** 已上传 uploadSize 字节 */
		void onUploadProcess(int uploadSize);

		/** 上传结束：responseCode 为结果码，message 为服务器的回复或失败原因 */
		void onUploadDone(int responseCode, String message);
	}
}
