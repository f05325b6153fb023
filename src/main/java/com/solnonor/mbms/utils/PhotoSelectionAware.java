/*
 * Contract for a component that receives a PhotoSelectionAdapter through one setter.
 */
package com.solnonor.mbms.utils;

public interface PhotoSelectionAware {
	
	void setPhotoSelectionAdpter(PhotoSelectionAdapter adapter);

}
