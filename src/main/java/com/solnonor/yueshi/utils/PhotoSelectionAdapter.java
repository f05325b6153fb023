package com.solnonor.yueshi.utils;

import android.content.Intent;

import java.io.File;

/**
 * 
 * 获取照片的能力
 * 
 */
public interface PhotoSelectionAdapter {

	/*********************************************
	 * 功 能：获取照片
	 *********************************************/
	File getSelectionPhoto();

	/*********************************************
	 * 功 能：处理选择照片的返回结果
	 *********************************************/

	boolean checkSelectionPhoto(int requestCode, int resultCode, Intent intent);
}
