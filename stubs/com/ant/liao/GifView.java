// Stands in for com.ant.liao.GifView, the GIF view of an outside jar (not served by any registry):
// shows a GIF resource and plays it.
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The first frame is set as the image (it measures the view and stays when the data cannot be played);
 * when the resource decodes as an animated GIF, its frames are drawn over it in a loop, scaled to the view.
 */
public class GifView extends ImageView {

	/** How the view shows the GIF while it loads. */
	public enum GifImageType {
		/** Show the first frame as a cover, then play. */
		COVER
	}

	private Movie movie;
	private long movieStart;
	private GifImageType imageType = GifImageType.COVER;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
		movie = null;
		movieStart = 0;
		InputStream in = getResources().openRawResource(resId);
		try {
			Movie m = Movie.decodeStream(in);
			// A single-frame or undecodable file has no duration: the first frame alone is shown.
			if (m != null && m.duration() > 0 && m.width() > 0 && m.height() > 0) {
				movie = m;
			}
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		invalidate();
	}

	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		movie.setTime((int) ((now - movieStart) % movie.duration()));
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min(w / (float) movie.width(), h / (float) movie.height());
		canvas.save();
		// Centred and scaled to fit, like the first frame under the default scale type.
		canvas.translate(getPaddingLeft() + (w - movie.width() * scale) / 2f, getPaddingTop() + (h - movie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		postInvalidateOnAnimation();
	}
}
