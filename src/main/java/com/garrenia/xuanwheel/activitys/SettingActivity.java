/*
 * Shows one of three settings screens in this activity, chosen by the request code in the
 * launching intent: wheel name, wheel rotation angle or area radius. The chosen layout is inflated
 * into the shared container and the title is set to match. The name and angle screens add their
 * value to the launching intent, return RESULT_OK and finish. The angle is also saved through
 * BlackPre for the current connect type, while the radius is saved to the "blackbox" preferences
 * as soon as it is picked. HostActivity.myMenu's connect type decides whether the front or back
 * wheel is shown.
 */
package com.garrenia.xuanwheel.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrenia.xuanwheel.BaseActivity;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.tools.ImageTools;
import com.garrenia.xuanwheel.ui.MySlidingMenu;
import com.garrenia.xuanwheel.utils.BlackPre;
import com.garrenia.xuanwheel.utils.StringUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;
import com.garrenia.xuanwheel.widget.GifImageView;

import java.io.UnsupportedEncodingException;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

	// 用于标识各个Intent的请求码
	public final static int SET_NAME_PASSWORD = 21;
	public final static int SET_ROTATE = 22;
	public final static int SET_RADIUS = 23;
	public final static String REQUEST_CODE = "requestcode"; // 请求码
	// 传递的的Bundle键
	public final static String ROTATE = "rotate";
	public final static String NAME = "name";
	public final static String PASSWORD = "password";

	/**
	 * Angle in degrees being edited on the angle screen. It is loaded when the screen opens and
	 * updated on every seek bar move, so the next animation starts from it. The confirm button
	 * returns and saves its current value.
	 */
	private int rotate;// 角度
	/**
	 * The launching intent is reused as the result intent, so NAME or ROTATE is added as an extra
	 * to the same object.
	 */
	private Intent mIntent; // 用于返回结果给父Activity

	private ImageButton backButton;
	private TextView title;
	private RelativeLayout setlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		initWidget();
		mIntent = getIntent();
		// 获取由父Activity传来的请求码，用这一个ACTIVITY来加载不同的子布局
		int requestCode = mIntent.getIntExtra(REQUEST_CODE, 0);
		// A missing extra reads as 0 and opens the name screen. Any other unmatched code inflates
		// nothing and leaves the title unset.
		switch (requestCode) {
		case SET_NAME_PASSWORD:
		case 0:
			initSetNameLayout();
			title.setText(R.string.menu_setting_password);
			break;
		case SET_ROTATE:
			initSetRotateLayout();
			title.setText(R.string.menu_setting_rotate);
			break;
		case SET_RADIUS:
			initSetRadiusLayout();
			title.setText(R.string.menu_setting_radius);
			break;
		}
	}

	/**
	 * 界面组件初始化
	 */
	private void initWidget() {
		backButton = (ImageButton) findViewById(R.id.set_butn_back);
		title = (TextView) findViewById(R.id.set_text_title);
		setlayout = (RelativeLayout) findViewById(R.id.set_layout);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置名字界面
	 */
	private void initSetNameLayout() {
		LinearLayout setNameLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.setting_name, null);
		final EditText name = (EditText) setNameLayout
				.findViewById(R.id.set_text_name);
		TextView wheel = (TextView) setNameLayout.findViewById(R.id.text_wheel);
		CheckBox bicycle = (CheckBox) setNameLayout.findViewById(R.id.set_switch);
		Button sureButn = (Button) setNameLayout.findViewById(R.id.set_name_butn);

		// The checkbox only reflects the connected wheel here: unchecked for front, checked for
		// back. No listener is attached to it.
		if (HostActivity.myMenu.getConnectType() == MySlidingMenu.BT_TYPE_FRONT) {
			bicycle.setChecked(false);
			wheel.setText(R.string.wheel_front);
		} else {
			bicycle.setChecked(true);
			wheel.setText(R.string.wheel_back);
		}

		// The container is cleared first so that only the inflated child layout is shown in it.
		setlayout.removeAllViews();
		setlayout.addView(setNameLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		sureButn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = name.getText().toString().trim();
				try {
					// 名字的UTF-8编码最多15字节
					byte[] nameByte = newName.getBytes("UTF-8");
					// For example, "a" followed by five three-byte characters is 16 bytes. Keeping
					// 15 bytes leaves "a", four whole characters and two bytes of a broken one,
					// which decode as replacement characters.
					if (nameByte.length > 15) {
						newName = new String(nameByte, 0, 15, "UTF-8");
						// 截断后末尾可能出现残缺字符，最多去掉末尾两个非字母字符
						if (!Character.isLetter(newName
								.charAt(newName.length() - 1))) {
							newName = newName.substring(0, newName.length() - 1);
						}
						if (!Character.isLetter(newName
								.charAt(newName.length() - 1))) {
							newName = newName.substring(0, newName.length() - 1);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The blank check runs after truncation. An empty result shows a toast and keeps
				// the activity open without setting a result.
				if (!StringUtils.isBlanck(newName)) {
					mIntent.putExtra(NAME, newName);
					SettingActivity.this.setResult(RESULT_OK, mIntent);
					SettingActivity.this.finish();
				} else {
					ToastUtils.makeText(SettingActivity.this,
							R.string.toast_name_isnull).show();
				}
			}
		});
	}

	/**
	 * 设置角度界面
	 */
	private void initSetRotateLayout() {
		LinearLayout setRotateLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.set_rotate, null);
		final TextView wheelPosition = (TextView) setRotateLayout
				.findViewById(R.id.text_wheel);
		CheckBox bicycle = (CheckBox) setRotateLayout
				.findViewById(R.id.set_switch);
		View cursor = setRotateLayout.findViewById(R.id.set_cursor);

		// 要使用的组件
		final TextView rotateText = (TextView) setRotateLayout
				.findViewById(R.id.text_set_radius);
		final SeekBar rotateSeekBar = (SeekBar) setRotateLayout
				.findViewById(R.id.seekbar_set_radius);
		final GifImageView frontWheelImg = (GifImageView) setRotateLayout
				.findViewById(R.id.front_wheel_img);
		final GifImageView backWheelImg = (GifImageView) setRotateLayout
				.findViewById(R.id.back_wheel_img);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/futura.ttc");
		rotateText.setTypeface(tf);
		Button sureButn = (Button) setRotateLayout
				.findViewById(R.id.set_rotate_butn);

		// 加载布局
		setlayout.removeAllViews();
		setlayout.addView(setRotateLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// 确定当前角度
		final int connectType = HostActivity.myMenu.getConnectType();
		// 设置后轮 默认为40度
		// 设置前轮 默认为340度
		rotate = BlackPre.getRotate(this, connectType);
		// 获取当前轮子图片
		String currentWheelImg = getIntent().getStringExtra("currentWheelImg");

		if (MySlidingMenu.BT_TYPE_BACK == connectType) {
			bicycle.setChecked(true);
			wheelPosition.setText(R.string.wheel_back);
			frontWheelImg.setVisibility(View.INVISIBLE);
			backWheelImg.setVisibility(View.VISIBLE);
			setWheelImg(backWheelImg, currentWheelImg);
			// 初始化角度
			if (-1 == rotate) {
				rotate = 40;
			} else {
				// A back-wheel angle of 40 maps to 360, which shows the image unrotated. For
				// example, 100 gives a target of 300; with shortDirection this becomes -60, so the
				// wheel turns 60 degrees the other way.
				startRotateAnimation(backWheelImg, 0.0f, 360 - (rotate - 40),
						1000, true);
			}
		} else {
			bicycle.setChecked(false);
			wheelPosition.setText(R.string.wheel_front);
			// On the front wheel, the cursor slides right by 55% of its parent's width.
			// setFillAfter keeps it there after the animation ends.
			TranslateAnimation translate = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
					0.55f, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			translate.setDuration(600);
			translate.setInterpolator(new AccelerateDecelerateInterpolator());
			translate.setFillAfter(true);
			cursor.startAnimation(translate);
			backWheelImg.setVisibility(View.INVISIBLE);
			frontWheelImg.setVisibility(View.VISIBLE);
			setWheelImg(frontWheelImg, currentWheelImg);
			// 初始化角度
			if (-1 == rotate) {
				rotate = 340;
			} else {
				// The front wheel uses 340 as its zero point. For example, 300 gives 360 - (300 -
				// 340) = 400, which is shortened to 40.
				startRotateAnimation(frontWheelImg, 0.0f,
						360 - (rotate - 340), 1000, true);
			}
		}
		rotateText.setText(rotate + "");
		// The seek bar moves in 5-degree steps. For example, 340 sets the progress to 68, and a
		// stored angle that is not a multiple of 5 is rounded down on the bar.
		rotateSeekBar.setProgress(rotate / 5);

		// 点击确认按钮，返回结果并销毁当前Activity
		sureButn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent.putExtra(ROTATE, rotate);
				SettingActivity.this.setResult(RESULT_OK, mIntent);

				// Confirming both returns the angle and saves it under the same connect type that
				// getRotate read from.
				BlackPre.setRotate(SettingActivity.this, rotate, connectType);

				SettingActivity.this.finish();
			}
		});

		rotateSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					private int tempRotate = 0; // 临时变量

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only user drags are handled, so the setProgress call made when the
						// screen opens does not start an animation.
						if (fromUser) {
							tempRotate = progress * 5;
							rotateText.setText(String.valueOf(tempRotate));
							// 旋转动画 参数 fromDegrees toDegrees 起始角度 转到的角度
							if (MySlidingMenu.BT_TYPE_BACK == connectType) {
								// Each drag step animates from the previous angle's mapping to the
								// new one. For example, moving from 40 to 45 rotates from 360 to
								// 355 over 20 ms. shortDirection is false, so the turn is never
								// flipped.
								startRotateAnimation(backWheelImg, 360
										- (rotate - 40), 360 - (tempRotate - 40),
										20, false);
								// rotate is updated only after the animation is built, because the
								// animation needs the old value as its start.
								rotate = tempRotate;
							} else {
								startRotateAnimation(frontWheelImg, 360
										- (rotate - 340),
										360 - (tempRotate - 340), 20, false);
								rotate = tempRotate;
							}
						}
					}
				});
	}

	/**
	 * 设置区域半径界面
	 */
	private void initSetRadiusLayout() {
		LinearLayout setRadiusLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.set_radius, null);
		final TextView currentText = (TextView) setRadiusLayout
				.findViewById(R.id.text_current_radius);
		RadioGroup radioGroup = (RadioGroup) setRadiusLayout
				.findViewById(R.id.radia_group);
		// 选中后设置区域半径
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 26.0 is used when the checked id matches none of the three buttons.
						float radius = 26.0f;
						switch (checkedId) {
						case R.id.radio_btn1:
							radius = 26.0f;
							break;
						case R.id.radio_btn2:
							radius = 27.5f;
							break;
						case R.id.radio_btn3:
							radius = 29.0f;
							break;
						default:
							break;
						}
						// 设置当前半径
						currentText.setText(String.valueOf(radius));
						// 存储本地Sp中
						BlackPre.setRadius(getSharedPreferences("blackbox",
								MODE_PRIVATE).edit(), radius);
					}
				});
		setlayout.removeAllViews();
		setlayout.addView(setRadiusLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		float localRadius = BlackPre.getRadius(getSharedPreferences("blackbox",
				MODE_PRIVATE));
		currentText.setText(String.valueOf(localRadius));
		// Exact float comparison works for values written by this screen. Any other stored value
		// selects the third button. When that changes the checked button, the group listener fires
		// and saves 29.0 over the stored value.
		if (localRadius == 26.0f) {
			RadioButton radioButn1 = (RadioButton) radioGroup
					.findViewById(R.id.radio_btn1);
			if (radioButn1 != null) {
				radioButn1.setChecked(true);
			}
		} else if (localRadius == 27.5f) {
			RadioButton radioButn2 = (RadioButton) radioGroup
					.findViewById(R.id.radio_btn2);
			if (radioButn2 != null) {
				radioButn2.setChecked(true);
			}
		} else {
			RadioButton radioButn3 = (RadioButton) radioGroup
					.findViewById(R.id.radio_btn3);
			if (radioButn3 != null) {
				radioButn3.setChecked(true);
			}
		}
	}

	/**
	 * 设置轮子图片
	 * 
	 * @param currentWheelImg
	 */
	private void setWheelImg(GifImageView WheelView, String currentWheelImg) {
		// A null or empty name falls back to the bundled wheel drawable.
		if (currentWheelImg != null && !currentWheelImg.isEmpty()) {
			if (currentWheelImg.endsWith(".gif")) {
				WheelView
						.setGif(Constant.IMG_PATH + currentWheelImg);
			} else {
				Bitmap wheelBitmap;
				// Names ending in ".bb" are read from IMG_PRO_PATH; other non-GIF names are read
				// from IMG_PATH.
				if (currentWheelImg.endsWith(".bb")) {
					wheelBitmap = BitmapFactory
							.decodeFile(Constant.IMG_PRO_PATH + currentWheelImg);
				} else {// 其他图片从IMG_PATH加载
					wheelBitmap = BitmapFactory
							.decodeFile(Constant.IMG_PATH + currentWheelImg);
				}
				// If decoding returns null, the view keeps whatever image it already had.
				if (wheelBitmap != null) {
					// 文件名不以.flip结尾的图片
					if (!currentWheelImg.endsWith(".flip")) {
						// 将图片水平翻转
						wheelBitmap = ImageTools.toFlipBitmap(wheelBitmap);
					}
					WheelView.setImageBitmap(ImageTools
							.toRoundBitmap(wheelBitmap));
				}
			}
		} else {
			Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.wheel);
			WheelView.setImageBitmap(ImageTools.toRoundBitmap(tempBitmap));
		}
	}

	/**
	 * 给指定圆盘设置旋转角度
	 * 
	 * @param WheelView
	 * @param fromDegrees
	 *            （旋转的起始角度）
	 * @param toDegrees
	 *            （旋转的结束角度）
	 * @param duiation
	 *            （旋转的时间）
	 * @param shortDirection
	 *            （true 相差超过180度时反向旋转，走较短方向）
	 */
	private void startRotateAnimation(GifImageView WheelView, float fromDegrees,
			float toDegrees, int duiation, Boolean shortDirection) {
		// When both angles are equal, no new animation starts, so the view stays where its last
		// fill-after animation left it.
		if (fromDegrees != toDegrees) {
			// 最短步骤
			if (shortDirection && Math.abs(toDegrees - fromDegrees) > 180) {
				toDegrees = toDegrees - 360;
			}
			// 旋转动画 参数 fromDegrees toDegrees 起始角度 转到的角度
			RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees,
					toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(duiation);
			// setFillAfter keeps the final angle after the animation ends; seek bar moves rely on
			// this to continue from where the wheel stopped.
			rotateAnimation.setFillAfter(true);
			rotateAnimation
					.setInterpolator(new AccelerateDecelerateInterpolator());
			WheelView.startAnimation(rotateAnimation);
		}
	}
}
