/*
 * Round-trips Serializable objects through Java serialization and Base64 text so they fit into
 * string preferences. str2Obj reverses obj2Str and returns null for empty input.
 */
package com.welrera.parenttodoctorexpert.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 对象（Serializable）与 Base64 文字互转，供 SharedPreUtil 保存用户。
 */
public class SerializableUtil {

	public static String obj2Str(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		// Closing flushes the object stream into bos before its bytes are read.
		oos.close();
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 空文字返回 null；找不到对象的类时抛出 IOException
	 */
	public static Object str2Obj(String str) throws StreamCorruptedException, IOException {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
		try {
			return ois.readObject();
		} catch (ClassNotFoundException e) {
			// Wraps ClassNotFoundException so callers only have to handle one exception type.
			throw new IOException(e);
		} finally {
			ois.close();
		}
	}
}
