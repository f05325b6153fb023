package com.solnonor.yueshi.utils;

/**
 * The same JSON calls as the baby-food half's JSONUtils.
 */
public class JSONUtils extends com.solnonor.mbms.utils.JSONUtils
{
}
