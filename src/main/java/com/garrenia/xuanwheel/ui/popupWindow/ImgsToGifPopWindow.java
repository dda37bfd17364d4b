/*
 * Shows a full-screen popup that previews a set of image paths as an animation and lets the user
 * pick the frame delay with a seek bar. The delay lives in gifDelay in seconds, starts from the
 * stored value in BlackPre, and each change goes to the GifPreView in milliseconds. One click
 * listener serves the root, the OK button and the inner layout, so the caller tells clicks apart
 * by view id and reads the result with getGifDelay.
 */
package com.garrenia.xuanwheel.ui.popupWindow;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.utils.BlackPre;
import com.garrenia.xuanwheel.widget.GifPreView;

public class ImgsToGifPopWindow extends PopupWindow {

	private View.OnClickListener listener;
	private Context context;
	String[] imgs;

	private GifPreView gifPreView;
	private SeekBar delaySeekBar;
	private TextView delayText;
	private Button okButn;
	private LinearLayout winLayout;

	/**
	 * Delay in seconds; the seek bar counts tenths of a second and the preview counts
	 * milliseconds.
	 */
	float gifDelay ;

	public ImgsToGifPopWindow(Context context, View.OnClickListener listener, String... imgs) {
		super(context);
		this.listener = listener;
		this.context = context;
		this.imgs = imgs;
		initView();
	}

	private void initView() {
		LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_imgs_to_gif, null);
		layout.setOnClickListener(listener);
		gifPreView = (GifPreView) layout.findViewById(R.id.gif_preview);
		delaySeekBar = (SeekBar) layout.findViewById(R.id.delay_seekbar);
		delayText = (TextView) layout.findViewById(R.id.delay_text);
		okButn = (Button) layout.findViewById(R.id.imgs_to_gif_ok);
		winLayout = (LinearLayout) layout.findViewById(R.id.imgs_to_gif_pop_win);

		// The stored value is in milliseconds and the integer division by 100 drops the remainder
		// first, so 300 and 350 both give 0.3.
		gifDelay = BlackPre.getGifDelay(context) / 100 / (float)10;

		if(gifDelay<0 || gifDelay>20){
			gifDelay=0.3f;
			Log.v("GifDelay #popwindow#46",gifDelay+"");

		}
		// Values outside 0 to 20 seconds have already fallen back to 0.3 s here.
		setGifDelay((int) (gifDelay*1000));
		setGifImgs(imgs);
		delayText.setText(gifDelay + "s");
		// Progress counts tenths, so 0.3 s gives 3; the listener is attached below, so this call
		// does not reach onProgressChanged.
		delaySeekBar.setProgress((int) (gifDelay * 10));

		delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Progress 5 gives 0.5 s, shows "0.5s" and hands the preview 500 ms.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				gifDelay = progress / (float)10;
				delayText.setText(gifDelay + "s");
				setGifDelay((int) (gifDelay * 1000));

			}
		});

		okButn.setOnClickListener(listener);

		winLayout.setOnClickListener(listener);

		setBackgroundDrawable(context.getResources().getDrawable(R.color.half_trans_66));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.pop_Animation);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(layout);
		update();
	}

	/**
	 * Only changes the preview; gifDelay is untouched, so getGifDelay still reports the seek bar
	 * value.
	 */
	public void setGifDelay(int gifDelay) {
		gifPreView.setDelay(gifDelay);
	}

	public int getGifDelay() {
		return (int) (gifDelay * 1000);
	}

	public void setGifImgs(String[] imgs) {
		gifPreView.setImgs(imgs);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
