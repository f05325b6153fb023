// Stand-in for the Baidu Frontia SDK's FrontiaSocialShareContent: what is to be shared.
package com.baidu.frontia.api;

import android.graphics.Bitmap;
import android.net.Uri;

public class FrontiaSocialShareContent {

	private String content;
	private String title;
	private String linkUrl;
	private Bitmap imageData;
	private Uri imageUri;

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setImageData(Bitmap imageData) {
		this.imageData = imageData;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	String getTitle() {
		return title;
	}

	String getContent() {
		return content;
	}
}
