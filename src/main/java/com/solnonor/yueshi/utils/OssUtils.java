/*
 * Declares an empty public class with no fields or methods.
 */
package com.solnonor.yueshi.utils;

public class OssUtils {
}
