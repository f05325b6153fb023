package com.solnonor.yueshi.utils;

/**
 * The same size conversions as the baby-food half's DptoPx.
 */
public class DptoPx extends com.solnonor.mbms.utils.DptoPx
{
}
