/*
 * Stores the signed-in expert, a start page number and a push service flag in one
 * SharedPreferences file. initSharedPreference must run once with a Context before getInstance,
 * which otherwise returns null. The user is kept as a serialized string and also cached in a
 * static field, so getUser only reads storage when the cache is empty, while putUser and
 * DeleteUser update both.
 */
package com.welrera.parenttodoctorexpert.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrera.parenttodoctorexpert.entity.ExpertInfo;

import java.io.IOException;
import java.io.StreamCorruptedException;

public class SharedPreUtil {
	
	public final static String KEY_NAME_USER = "KEY_NAME_USER";
	public static final String KEY_NAME_STARTPAGE = "KEY_NAME_STARTPAGE";
	public final static String KEY_LEVEL_LEVEL = "KEY_LEVEL_LEVEL";
	
	public static final String KEY_JPUSH_SERVICE_STATE= "KEY_JPUSH_SERVICE_STATE";
	private SharedPreferences msp = null;
	private static SharedPreUtil s_SharedPreUtil = null;
	/**
	 * Cache shared by every instance; null means the next getUser reloads from storage.
	 */
	private static ExpertInfo s_User = null;

	public synchronized static void initSharedPreference(Context context) {
		if (s_SharedPreUtil == null)
			s_SharedPreUtil = new SharedPreUtil(context);
	}

	public synchronized static SharedPreUtil getInstance() {
		return s_SharedPreUtil;
	}

	public SharedPreUtil(Context context) {
		msp = context.getSharedPreferences("SharedPreUtil",
				Context.MODE_APPEND);
	}

	public SharedPreferences getSharedPref() {
		return msp;
	}

	public synchronized void putUser(ExpertInfo entity) {
		SharedPreferences.Editor sharedata = msp.edit();
		String userStr = "";
		try {
			userStr = SerializableUtil.obj2Str(entity);
		} catch (IOException e) {
			e.printStackTrace();
		}
		sharedata.putString(KEY_NAME_USER, userStr);
		sharedata.commit();
		s_User = entity;
	}

	public synchronized ExpertInfo getUser() {
		if (s_User == null) {
			// If storage holds nothing that deserializes to an object, this empty ExpertInfo is
			// returned and cached, so getUser never returns null.
			s_User = new ExpertInfo();
			String str = msp.getString(KEY_NAME_USER, "");
			try {
				Object obj = SerializableUtil.str2Obj(str);
				if (obj != null) {
					s_User = (ExpertInfo) obj;
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return s_User;
	}

	public synchronized void DeleteUser() {
		SharedPreferences.Editor sharedata = msp.edit();
		sharedata.putString(KEY_NAME_USER, "");
		sharedata.commit();
		s_User = null;
	}
	
	public synchronized void putStartPageNum(int version) {
		SharedPreferences.Editor sharedata = msp.edit();
		sharedata.putInt(KEY_NAME_STARTPAGE, version);
		sharedata.commit();
	}

	public synchronized int getStartPage() {
		return msp.getInt(KEY_NAME_STARTPAGE, 0);
	}
	public synchronized void putJpushState(boolean fag) {
		SharedPreferences.Editor sharedata = msp.edit();
		sharedata.putBoolean(KEY_JPUSH_SERVICE_STATE, fag);
		sharedata.commit();
	}

	public synchronized boolean getJpushState() {
		// Defaults to true when the flag has never been written.
		return msp.getBoolean(KEY_JPUSH_SERVICE_STATE, true);
	}
}
