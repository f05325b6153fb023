package com.solnonor.yueshi.utils;

/**
 * The same stand-in as the baby-food half's AESUtils: every key comes back empty.
 */
public class AESUtils extends com.solnonor.mbms.utils.AESUtils
{
}
