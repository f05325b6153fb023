// Stand-in for the Alibaba OpenIM SDK's WXNetworkImageView: an ImageView that shows a default picture and then the
// image of a URL, loaded through an ImageLoader.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.android.volley.toolbox.ImageLoader;

public class WXNetworkImageView extends ImageView {

	private String mUrl;
	private int mDefaultImageId;

	public WXNetworkImageView(Context context) {
		super(context);
	}

	public WXNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WXNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}

	/** Shows the default picture, then the URL's image once loaded; a null URL leaves the default. */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		mUrl = url;
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		} else {
			setImageDrawable(null);
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(String requestUrl, Bitmap bitmap) {
				if (requestUrl.equals(mUrl)) {
					setImageBitmap(bitmap);
				}
			}

			@Override
			public void onErrorResponse(String requestUrl, Exception error) {
			}
		});
	}
}
