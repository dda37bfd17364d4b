/*
 * An ImageView that plays a looping frame animation as its background. setImgs decodes each path
 * into a bitmap frame, then setImgs and setDelay both rebuild an AnimationDrawable from those
 * frames using the current delay, and start it.
 */
package com.garrenia.xuanwheel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garrenia.xuanwheel.ui.ImageLoader;

import java.util.ArrayList;

public class GifPreView extends ImageView {
	private Bitmap cacheBitmap = null;
	private Canvas cacheCanvas = null;
	private Paint mPaint;
	private int frameCount;
	private int currentFrame;
	/**
	 * Passed as both the target width and the target height when decoding each frame.
	 */
	private int view_width = 0;
	private String[] imgs = null;
	/**
	 * Duration of each frame in milliseconds, applied to every frame.
	 */
	private int delay = 200;
	private ArrayList<Drawable> drawableList = new ArrayList<Drawable>();
	private AnimationDrawable animationDrawable;

	public GifPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
		loadAnimationDrawable();
		startFrameAnimation();
	}

	public String[] getImgs() {
		return this.imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
		loadDrawables(imgs);
		loadAnimationDrawable();
		startFrameAnimation();
	}

	public void startFrameAnimation() {
		// A newly built drawable is not running, so after a rebuild it is installed and started.
		if (animationDrawable != null && !animationDrawable.isRunning()) {
			setBackgroundDrawable(animationDrawable);
			animationDrawable.start();
		}
	}

	protected void stopFrameAnimation() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}

	private void loadDrawables(String[] imgs) {
		// Null or empty input keeps the previous frames, so the caller rebuilds the old animation.
		if (imgs == null || imgs.length == 0)
			return;
		if (drawableList != null && !drawableList.isEmpty()) {
			drawableList.clear();
		}
		for (String img : imgs) {
			drawableList.add(new BitmapDrawable(ImageLoader.getInstance()
					.decodeFile2Bitmap(img, view_width, view_width)));
		}
	}

	private void loadAnimationDrawable() {
		if (drawableList == null || drawableList.isEmpty())
			return;
		animationDrawable = new AnimationDrawable();
		// Repeats from the first frame instead of stopping on the last one.
		animationDrawable.setOneShot(false);
		for (Drawable d : drawableList) {
			animationDrawable.addFrame(d, delay);
		}
	}
}
