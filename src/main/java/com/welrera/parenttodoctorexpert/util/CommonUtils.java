/*
 * Helpers that split a question's text into its wording and its bracketed list of image URLs, plus
 * an image cache path and a lazily created shared instance.
 */
package com.welrera.parenttodoctorexpert.util;

import android.os.Environment;

import java.io.File;

public class CommonUtils {
	
	public static final String IAMGELOADER_CACHE_PATH = Environment
			.getExternalStorageDirectory().getPath() + File.separator+"parentToDoctorExpert/cache/imageloader/";
	
	private static CommonUtils commonUtils = null;

	public static CommonUtils getInInstate() {
		if (commonUtils == null) {
			commonUtils = new CommonUtils();
		}
		return commonUtils;
	}
	/**
	 * 获取问题的内容
	 * @param txt
	 * @return
	 */
	public static String getQuestionContent(String txt){
		String content = "暂无数据" ;
		if(!txt.equals("")){
			int indexOf = txt.indexOf("[http");
			if(indexOf!=-1){
				content = txt.substring(0,indexOf);
			}else{
				int indexOfEmpty = txt.indexOf("[]");
				if(indexOfEmpty!=-1){
					content = txt.substring(0,indexOfEmpty);
				}
			}
		}
		return content;
	}
	
	/**
	 * 获取问题的图片地址
	 * @param txt
	 * @return
	 */
	public static String[] getQuestionImagesList(String txt){
		String[] img = null;
		if(!txt.equals("")){
			int indexOf = txt.indexOf("[http");
			if(indexOf!=-1){
				img = txt.substring(indexOf + 1, txt.length()-1).split(",");
			}
		}
		return img;
	}
	
	public static boolean isHttpUrl(String url){
		// Matches the scheme anywhere in the string, not only as a prefix.
		return url.indexOf("http://")!=-1 || url.indexOf("https://")!=-1;
	}
}
