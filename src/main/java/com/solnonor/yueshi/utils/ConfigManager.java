/*
 * Wraps one private SharedPreferences file, named at construction, so that callers can write a
 * boxed value whose runtime type picks the editor method. Typed getters read it back and return
 * the given default when the key is absent.
 */
package com.solnonor.yueshi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.InvalidParameterException;

public class ConfigManager
{
	private Context mContext;
	private String configName = null;
	public ConfigManager(Context context, String configName)
	{
		this.mContext = context;
		this.configName = configName;
	}
	
	private SharedPreferences getConfig()
	{
		return mContext.getSharedPreferences(configName, Context.MODE_PRIVATE);
	}
	
	/**
	 * The exact runtime class picks the editor method, so only Integer, Long, Boolean, Float and
	 * String are accepted. Any other type throws InvalidParameterException, and a null value
	 * throws from getClass. commit writes synchronously before returning.
	 */
	public void put(String key, Object value) throws Exception
	{
		Class<?> cls = value.getClass();
		SharedPreferences.Editor editor = getConfig().edit();
		
		if (cls == Integer.class)
		{
			editor.putInt(key, (Integer) value);
		}
		else if (cls == Long.class)
		{
			editor.putLong(key, (Long) value);
		}
		else if (cls == Boolean.class)
		{
			editor.putBoolean(key, (Boolean) value);
		}
		else if (cls == Float.class)
		{
			editor.putFloat(key, (Float) value);
		}
		else if (cls == String.class)
		{
			editor.putString(key, (String) value);
		}
		else
		{
			throw new InvalidParameterException("unkown object type ");
		}
		editor.commit();
	}
	
	public boolean getBoolean(String key, boolean defValue)
	{
		return getConfig().getBoolean(key, defValue);
	}
	
	public int getInt(String key, int defValue)
	{
		return getConfig().getInt(key, defValue);
	}
	
	public String getString(String key, String defValue)
	{
		return getConfig().getString(key, defValue);
	}
	
	public float getFloat(String key, float defValue)
	{
		return getConfig().getFloat(key, defValue);
	}

	public long getLong(String key, long defValue)
	{
		return getConfig().getLong(key, defValue);
	}
}
