package com.solnonor.mbms.utils;

import android.content.Intent;

import java.io.File;

/**获取相片的适配器接口
 * 
 */
public interface PhotoSelectionAdapter {
	
	/**检查是否获取相片，如获取到，则用 getSelectionPhoto 存取获得的数据
	 * @param requestCode 
	 * @param resultCode
	 * @param data
	 * @return
	 */
	boolean checkSelectionPhoto(int requestCode, int resultCode, Intent data);

	/**在checkSelectionPhoto 判断成功后，获取数据文件
	 * @return
	 */
	File getSelectionPhoto();
}
