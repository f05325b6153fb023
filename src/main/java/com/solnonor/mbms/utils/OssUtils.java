/*
 * Public class with no fields or methods.
 */
package com.solnonor.mbms.utils;

public class OssUtils {
}
