package com.solnonor.yueshi.utils;

/**
 * 注入PhotoSelectionAdpter功能
 * 
 */
public interface PhotoSelectionAware {
	/*********************************************
	 * 功 能：注入PhotoSelectionAdpter
	 *********************************************/
	void setPhotoSelectionAdpter(PhotoSelectionAdapter adpater);
}
