package com.solnonor.yueshi.utils;

/**
 * The same file MD5 as the baby-food half's MD5FileUtils.
 */
public class MD5FileUtils extends com.solnonor.mbms.utils.MD5FileUtils
{
}
