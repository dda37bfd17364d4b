/*
 * Lets the user type text into two AutoTextView instances, one full-size and one zoomed, and
 * choose a colour, a vertical placement and a left/right direction. When the soft keyboard appears
 * or hides, ResizeLayout reports a height change. The listener turns that change into a
 * KEYBOARD_POP or KEYBOARD_MISS message for ResizeHandler, which shows one view, hides the other
 * and copies the text across. Colour and placement choices come from popups and are applied to
 * both views so they match. On OK, the common view's bitmap is saved under Constant.IMG_PATH with
 * a timestamp name, and the direction is stored through BlackPre.
 */
package com.garrenia.xuanwheel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.tools.MYRotate3DAnimation;
import com.garrenia.xuanwheel.ui.popupWindow.ColorPopupWindow;
import com.garrenia.xuanwheel.ui.popupWindow.TextRankStylePopWindow;
import com.garrenia.xuanwheel.utils.BlackPre;
import com.garrenia.xuanwheel.utils.FileUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;
import com.garrenia.xuanwheel.widget.AutoTextView;
import com.garrenia.xuanwheel.widget.ResizeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 文字颜色设置
 * 
 */
public class AutoTextActivity extends Activity {

	Button LabelRankTop, LabelRankCenter, LabelRankBottom;
	Button LabelColor;

	ColorPopupWindow colorPupup;
	TextRankStylePopWindow textRankPupup;

	ImageView ivColor, ivTextRank;
	ImageButton backButton;
	Button sureButn;
	/*
	 * 设置方向用的ImageView
	 */
	ImageView directionIV;
	MYRotate3DAnimation rotate3DAnimation;
	/**
	 * True means the direction is right. It is loaded from BlackPre in initDirectionButn, flipped
	 * by the direction button, and it decides the saved file's extension.
	 */
	private Boolean isDirectionRight = true;

	private Intent mIntent;
	private AutoTextView autoTextViewCommon;
	private AutoTextView autoTextViewZoom;
	private ResizeLayout autoTextLayout;

	// 创建resizeHandler类对象
	private ResizeHandler mHandler = new ResizeHandler();

	/**
	 * Message codes that the resize listener sends to ResizeHandler.
	 */
	private static final int KEYBOARD_POP = 31, KEYBOARD_MISS = 32;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_autotext);
		init();
		initDirectionButn();
	}

	private void init() {
		autoTextLayout = (ResizeLayout) findViewById(R.id.auto_text_layout);
		autoTextViewCommon = (AutoTextView) findViewById(R.id.auto_text_view_common);
		autoTextViewZoom = (AutoTextView) findViewById(R.id.auto_text_view_zoom);
		ivColor = (ImageView) findViewById(R.id.text_color);
		LabelColor = (Button) findViewById(R.id.text_color_label);
		ivTextRank = (ImageView) findViewById(R.id.text_rank);
		LabelRankTop = (Button) findViewById(R.id.text_rank_label_top);
		LabelRankCenter = (Button) findViewById(R.id.text_rank_label_center);
		LabelRankBottom = (Button) findViewById(R.id.text_rank_label_bottom);
		backButton = (ImageButton) findViewById(R.id.set_butn_back);
		sureButn = (Button) findViewById(R.id.butn_ok);

		autoTextViewCommon.setTipText(getString(R.string.setting_auto_text_input));
		autoTextViewZoom.setTipText(getString(R.string.setting_auto_text_input));
		// Applies the common view's current colour to the swatch and to both views, so they start
		// out the same.
		setColorLabel(autoTextViewCommon.getTextColor());

		// trick the resize event
		autoTextLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@SuppressWarnings("static-access")
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				Message m = new Message();
				// A height change of more than 100 px picks the case. For example, oldh 1200 and h
				// 700 gives 1200 > 800, so KEYBOARD_POP is sent. Growth by more than 100 sends
				// KEYBOARD_MISS, and smaller changes send nothing.
				if (oldh < h - 100) {
					Log.v("AutoTextActivity", "\ufffd\ufffd\ufffd\ufffd\u0339\u0631\ufffd");
					m.what = KEYBOARD_MISS;
					mHandler.sendMessage(m);
				}
				if (oldh > h + 100) {
					Log.v("AutoTextActivity", "\ufffd\ufffd\ufffd\ufffd\u0334\ufffd");
					m.what = KEYBOARD_POP;
					mHandler.sendMessage(m);
				}
			}
		});

		// Index i matches the popup item id colorN, except that the last item's id is word_color7.
		final int[] colors = { Color.WHITE, Color.YELLOW, Color.MAGENTA,
				Color.RED, Color.CYAN, Color.GREEN, Color.BLUE, Color.BLACK };
		OnClickListener colorListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.color0:
					setColorLabel(colors[0]);
					break;
				case R.id.color1:
					setColorLabel(colors[1]);
					break;
				case R.id.color2:
					setColorLabel(colors[2]);
					break;
				case R.id.color3:
					setColorLabel(colors[3]);
					break;
				case R.id.color4:
					setColorLabel(colors[4]);
					break;
				case R.id.color5:
					setColorLabel(colors[5]);
					break;
				case R.id.color6:
					setColorLabel(colors[6]);
					break;
				case R.id.word_color7:
					setColorLabel(colors[7]);
					break;
				}
				// The popup is dismissed after any click, including ids that match no case.
				colorPupup.dismiss();
			}
		};
		OnClickListener textRankListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.text_rank_top:
					setTextRankLabel(AutoTextView.RANKSTYLE_TOP);
					break;
				case R.id.text_rank_center:
					setTextRankLabel(AutoTextView.RANKSTYLE_CENTER);
					break;
				case R.id.text_rank_bottom:
					setTextRankLabel(AutoTextView.RANKSTYLE_BOTTOM);
					break;
				}
				textRankPupup.dismiss();
			}
		};
		// One listener serves OK, back, the colour icon and the placement icon, and dispatches on
		// the clicked view's id.
		OnClickListener butnListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.butn_ok:
					// A new image is saved only when the common view has text. Otherwise the
					// screen closes with RESULT_CANCELED.
					if (!autoTextViewCommon.getText().equals("")
							&& autoTextViewCommon.getText() != null) {
						Bitmap bitmap = autoTextViewCommon.getSaveBitmap();
						// A null bitmap from getSaveBitmap also ends with RESULT_CANCELED.
						if (bitmap != null) {
							autoTextViewCommon.setBitmapNeededCreate(true);
							// The name is a 12-digit timestamp from year to second. The extension
							// is ".flip" when the direction is right and ".b" when it is left.
							SimpleDateFormat sDateFormat = new SimpleDateFormat(
									"yyMMddHHmmss");
							String timedate = sDateFormat
									.format(new Date());
							// saveBitmap
							if (isDirectionRight)
								FileUtils.saveBitmap(Constant.IMG_PATH,
										timedate + ".flip", bitmap);
							else
								FileUtils.saveBitmap(Constant.IMG_PATH,
										timedate + ".b", bitmap);
							// Stores the direction so the next opening of this screen restores it
							// in initDirectionButn.
							BlackPre.setWatchDirection(
									AutoTextActivity.this, isDirectionRight);
							// The bitmap is not used again after saving, so its pixel memory is
							// released here.
							bitmap.recycle();
							setResult(RESULT_OK, mIntent);
						} else {
							setResult(RESULT_CANCELED);
						}
					} else {
						setResult(RESULT_CANCELED);
					}
					finish();
					break;
				case R.id.set_butn_back:
					setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.text_color:
					// Each popup is built on the first tap and reused after that.
					if (colorPupup == null)
						colorPupup = new ColorPopupWindow(
								AutoTextActivity.this, colorListener,
								getString(R.string.text_title_color));
					colorPupup.showAtLocation(ivColor, Gravity.CENTER, 0, 0);
					break;
				case R.id.text_rank:
					if (textRankPupup == null)
						textRankPupup = new TextRankStylePopWindow(
								AutoTextActivity.this, textRankListener,
								getString(R.string.text_rank_title));
					textRankPupup.showAtLocation(ivTextRank, Gravity.CENTER, 0,
							0);
					break;
				}
			}
		};
		ivColor.setOnClickListener(butnListener);
		ivTextRank.setOnClickListener(butnListener);
		backButton.setOnClickListener(butnListener);
		sureButn.setOnClickListener(butnListener);
	}

	/**
	 * Colours the LabelColor swatch through its background, which is cast to GradientDrawable and
	 * cached on first use. Both text views are then recoloured and redrawn.
	 */
	private void setColorLabel(int color) {
		if (paintGrad == null)
			paintGrad = (GradientDrawable) LabelColor.getBackground();
		paintGrad.setColor(color);

		autoTextViewCommon.setTextColor(color);
		autoTextViewCommon.refresh();
		autoTextViewZoom.setTextColor(color);
		autoTextViewZoom.refresh();
	}

	GradientDrawable paintGrad;

	/**
	 * Shows only the label for the chosen placement. A style value that matches no case leaves the
	 * labels unchanged but is still passed to both views.
	 */
	private void setTextRankLabel(int textRankStyle) {
		switch (textRankStyle) {
		case AutoTextView.RANKSTYLE_TOP: // top
			LabelRankTop.setVisibility(View.VISIBLE);
			LabelRankCenter.setVisibility(View.INVISIBLE);
			LabelRankBottom.setVisibility(View.INVISIBLE);
			break;
		case AutoTextView.RANKSTYLE_CENTER: // center
			LabelRankTop.setVisibility(View.INVISIBLE);
			LabelRankCenter.setVisibility(View.VISIBLE);
			LabelRankBottom.setVisibility(View.INVISIBLE);
			break;
		case AutoTextView.RANKSTYLE_BOTTOM: // bottom
			LabelRankTop.setVisibility(View.INVISIBLE);
			LabelRankCenter.setVisibility(View.INVISIBLE);
			LabelRankBottom.setVisibility(View.VISIBLE);
			break;
		}
		autoTextViewCommon.setTextRankStyle(textRankStyle);
		autoTextViewZoom.setTextRankStyle(textRankStyle);
	}

	/*
	 * 
	 * 初始化设置方向按钮
	 */
	private void initDirectionButn() {
		directionIV = (ImageView) findViewById(R.id.set_butn_direction);
		// The right-pointing icon from the layout is replaced only when the stored direction is
		// left.
		isDirectionRight = BlackPre.getWatchDirection(AutoTextActivity.this);
		if (!isDirectionRight)
			directionIV.setBackgroundResource(R.drawable.direction_left);
		directionIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the direction with a 500 ms 3D turn, swaps the icon and shows a
				// toast. Going right to left rotates from 180 to 0, and going left to right
				// rotates from 180 to 360.
				if (isDirectionRight) {
					rotate3DAnimation = new MYRotate3DAnimation(180, 0);
					rotate3DAnimation.setDuration(500);
					rotate3DAnimation
							.setInterpolator(new AccelerateDecelerateInterpolator());
					directionIV.startAnimation(rotate3DAnimation);
					directionIV
							.setBackgroundResource(R.drawable.direction_left);
					isDirectionRight = false;
					ToastUtils.makeText(AutoTextActivity.this,
							R.string.direction_left).show();
				} else {
					rotate3DAnimation = new MYRotate3DAnimation(180, 360);
					rotate3DAnimation.setDuration(500);
					rotate3DAnimation
							.setInterpolator(new AccelerateDecelerateInterpolator());
					directionIV.startAnimation(rotate3DAnimation);
					directionIV
							.setBackgroundResource(R.drawable.direction_right);
					isDirectionRight = true;
					ToastUtils.makeText(AutoTextActivity.this,
							R.string.direction_right).show();
				}
			}
		});
	}

	/**
	 * Created as a field while the activity is constructed, so it handles messages on the main
	 * thread and can change views directly.
	 */
	class ResizeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KEYBOARD_POP: // 键盘出现，设置字符小版样式
				findViewById(R.id.auto_text_layout_common).setVisibility(
						View.GONE);
				// The text is copied into the zoom view before it is shown, so what was typed in
				// the large view carries over.
				autoTextViewZoom.setText(autoTextViewCommon.getText()
						.toString());
				autoTextViewZoom.refresh();
				findViewById(R.id.auto_text_layout_zoom).setVisibility(
						View.VISIBLE);
				break;
			case KEYBOARD_MISS: // 键盘消失，设置字符大版样式
				findViewById(R.id.auto_text_layout_zoom)
						.setVisibility(View.GONE);
				// The reverse copy keeps text typed while the keyboard was up once the large view
				// returns.
				autoTextViewCommon
						.setText(autoTextViewZoom.getText().toString());
				autoTextViewCommon.refresh();
				findViewById(R.id.auto_text_layout_common).setVisibility(
						View.VISIBLE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
