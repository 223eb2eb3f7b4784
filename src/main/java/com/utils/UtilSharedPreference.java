/*
 * Stores and reads values in one private SharedPreferences file through static helpers, each of
 * which opens the file by name, so every key shares one namespace. Each save writes through an
 * Editor and ends with a synchronous commit. Each getter falls back to a fixed default when the
 * key is absent: "" for strings, false, 0, 0L, or an empty set. setUser and getUser map User
 * fields onto fixed string keys, and cleanUser blanks most of them. setUserNoBind changes the
 * in-memory BaseApplication.user and then persists it through setUser.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.base.BaseApplication;
import com.bean.User;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences数据保存本地工具类
 */
public class UtilSharedPreference {

	/**
	 * 参数 _token
	 */
	public final static String TOKEN = "_token";
	public final static String DEVICEID = "_deviceId";
	/**
	 * Every helper here passes this name, so renaming it leaves values saved under the old name
	 * unreadable by these methods.
	 */
	private static final String PREFERENCE_FILE_NAME = "dratalia_sf";

	/**
	 * Opens the same private file the other helpers use, for callers that need the
	 * SharedPreferences object itself.
	 */
	public static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// A null value is stored as "", so getStringValue returns "" both for a saved null and for
		// a key never written.
		if (value == null) {
			value = "";
		}
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor = preferences.edit();
		editor.putString(key, value);
		// commit writes to disk before returning; its boolean result is not passed back to the
		// caller.
		editor.commit();
	}

	public static void saveInt(Context context, String key, int value) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * bool is a boxed Boolean, so passing null throws NullPointerException when it is unboxed for
	 * putBoolean.
	 */
	public static void saveBoolean(Context context, String key, Boolean bool) {
		Editor editor = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, bool);
		editor.commit();
	}

	public static String getStringValue(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}

	/**
	 * Returns two fixed entries, "key" holding the key itself and "value" holding its stored
	 * string or "", e.g. for TOKEN: {"key"="_token", "value"=stored token}.
	 */
	public static Map<String, String> getStringValues(Context context, String key) {
		Map<String, String> keyValueMap = new HashMap<String, String>();
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		keyValueMap.put("key", key);
		keyValueMap.put("value", sharedPreferences.getString(key, ""));
		return keyValueMap;
	}

	public static boolean getBooleanValue(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, false);
	}

	public static int getIntValue(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		// A stored 0 and an absent key both yield 0.
		return sharedPreferences.getInt(key, 0);
	}

	// 支持Object
	// 保存任意类型数据
	public static void saveOBj(Context context, String key, Object object) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor = preferences.edit();

		// Only String, Integer, Boolean, Float and Long are written; any other type or a null
		// object matches no branch, and the commit below then changes nothing.
		if (object instanceof String) {
			editor.putString(key, object.toString());
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		}

		editor.commit();
	}

	public static void saveLong(Context context, String key, long value) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static long getLongValue(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, 0l);
	}

	public static Set<String> getStringSet(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		// An absent key yields a fresh empty HashSet, so callers get a non-null set.
		return sharedPreferences.getStringSet(key, new HashSet<String>());
	}

	public static void saveSet(Context context, String key, Set<String> set) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor = preferences.edit();
		editor.putStringSet(key, set);
		editor.commit();

	}

	/**
	 * Writes twelve entries in one Editor and one commit, so they are saved together.
	 */
	public static void setUser(Context context, User user) {
		Editor editor = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
				.edit();
		editor.putString("account", user.getAccount());
		editor.putString("account_id", user.getAccountId());
		editor.putString("image_url", user.getImageUrl());
		editor.putString("nick_name", user.getNickName());
		editor.putBoolean("is_binding", user.isBinding()); 
		editor.putString("name", user.getName());// 用户姓名
		editor.putString("password", user.getPasswd());
		editor.putString("device_id", user.getDeviceId());
		editor.putInt("obd_flag", user.getObdFlag());
		// Uses the TOKEN constant as the key, so getStringValue(context, TOKEN) returns this same
		// token.
		editor.putString(UtilSharedPreference.TOKEN, user.getToken());

		editor.putString("token_expired", user.getTokenexpire());
		editor.putString("refresh_token", user.getRefreshtoken());
		editor.commit();
	}

	/**
	 * The constructor takes seven values in the order read here; the remaining fields are set
	 * afterwards through setters, each with its own default.
	 */
	public static User getUser(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		String account = preferences.getString("account", "");
		String account_id = preferences.getString("account_id", "");
		String image_url = preferences.getString("image_url", "");
		String nickName = preferences.getString("nick_name", "");
		String name = preferences.getString("name", "");
		boolean is_binding = preferences.getBoolean("is_binding", false);
		String passwd = preferences.getString("password", "");
		User user = new User(account, account_id, image_url, nickName, is_binding, name, passwd);
		user.setDeviceId(preferences.getString("device_id", ""));
		user.setObdFlag(preferences.getInt("obd_flag", 0));
		user.setToken(preferences.getString(UtilSharedPreference.TOKEN, ""));

		user.setTokenexpire(preferences.getString("token_expired", ""));
		user.setRefreshtoken(preferences.getString("refresh_token", ""));

		// None of these four keys is written by setUser, so they keep the defaults "0", "0", -1
		// and "0" unless some other writer has stored them.
		user.setCarBindStatus(preferences.getString("KEY_CAR_BIND", "0"));
		user.setDriverBindStatus(preferences.getString("KEY_DRIVER_BIND", "0"));
		user.setDriverId(preferences.getInt("KEY_DRIVERID", -1));
        user.setCarRealNameStatus(preferences.getString("KEY_REALNAME", "0"));
		return user;
	}

	/**
	 * Overwrites entries with "" or false instead of removing them; "account", "device_id" and
	 * "obd_flag" are left unchanged, so getUser afterwards still returns the old account.
	 */
	public static void cleanUser(Context context) {
		Editor editor = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("account_id", "");
		editor.putString("image_url", "");
		editor.putString("nick_name", "");
		editor.putString("name", "");
		editor.putBoolean("is_binding", false);
		editor.putString("client_id", "");
		editor.putString("password", "");
		editor.putString(UtilSharedPreference.TOKEN, "");
		editor.putString("token_expired", "");
		editor.putString("refresh_token", "");
		editor.commit();
	}
	
	/**
	 * 将当前用户的OBD设备绑定状态设为未绑定并保存
	 * @param activity
	 */
	public static void setUserNoBind(Activity activity){
		// If no user is loaded, nothing is written.
		if(BaseApplication.user!=null){
			BaseApplication.user.setIsBinding(false);
			// setUser rewrites every field of the in-memory user, not only is_binding.
			setUser(activity, BaseApplication.user);
		}
	}
	
	// SharedPreferences传递泛型类型的参数
	class Type<T> {
		private T value;

		public T getValue() {
			return value;
		}

		public void setValue(T value) {
			this.value = value;
		}
	}
}
