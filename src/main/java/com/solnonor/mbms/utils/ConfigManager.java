package com.solnonor.mbms.utils;

import android.content.Context;

/**
 * The baby-food half's preferences wrapper: the same calls as the confinement-meals one.
 */
public class ConfigManager extends com.solnonor.yueshi.utils.ConfigManager
{
	public ConfigManager(Context context, String configName)
	{
		super(context, configName);
	}
}
