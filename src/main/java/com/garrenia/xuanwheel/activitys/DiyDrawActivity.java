/*
 * Runs a drawing screen where the user works on a DiyDrawView with five tools (paint, background,
 * sticker, eraser, words) and saves the result as a PNG. onCreate sizes the shared DrawAttribute
 * canvas and may load a starting background named in the intent. It then wires the tool buttons so
 * that only one panel shows at a time, and gives the view to one helper object per tool. Images
 * picked in other activities return through onActivityResult and are downsampled into the
 * background or a sticker. The direction flag is read from BlackPre at start and toggled in place,
 * but it is written back, together with the image, only when the user confirms.
 */
package com.garrenia.xuanwheel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.tools.ImageTools;
import com.garrenia.xuanwheel.tools.MYRotate3DAnimation;
import com.garrenia.xuanwheel.ui.ImageLoader;
import com.garrenia.xuanwheel.utils.BlackPre;
import com.garrenia.xuanwheel.utils.FileUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;
import com.garrenia.xuanwheel.utils.diy.BackgroundUtil;
import com.garrenia.xuanwheel.utils.diy.DrawAttribute;
import com.garrenia.xuanwheel.utils.diy.EraserUtil;
import com.garrenia.xuanwheel.utils.diy.PaintUtil;
import com.garrenia.xuanwheel.utils.diy.StickerUtil;
import com.garrenia.xuanwheel.utils.diy.WordUtil;
import com.garrenia.xuanwheel.widget.DiyDrawView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DiyDrawActivity extends Activity {
	private DiyDrawView drawView;
	private TextView title;
	private LinearLayout wordTool;
	private LinearLayout stickerList;
	private TableLayout paintList;
	private TableLayout backgroundList;
	public int brushDrawableId;
	// 标志选中哪个菜单项
	ImageView backgroundButton;
	ImageView stickerButton;
	ImageView paintButton;
	ImageView eraserButton;
	ImageView wordsButton;
	
	PaintUtil paintUtil;
	StickerUtil stickerUtil;
	WordUtil textUtils;
	BackgroundUtil backgroundUtil;
	EraserUtil eraserUtil;
	private LinearLayout eraserList;
	
	private ImageView directionIV;
	MYRotate3DAnimation rotate3DAnimation;
	/**
	 * Loaded from BlackPre in onCreate and flipped by the direction button. saveBitmap uses it to
	 * choose the file extension, and it is stored again only on the OK button, so backing out
	 * discards a toggle.
	 */
	private boolean isDirectionRight = true;
	/**
	 * Becomes true only when loadBitmapBg actually decodes a starting image; the title is chosen
	 * from it.
	 */
	public boolean isEditMode = false;

	// 初始化绘画属性参数对象
	private void initialDrawAttribute() {
		// 屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both sizes take the display width minus the label_size_small dimension, so the drawing
		// area is square. For example, a 1080px-wide display with a 40px dimension gives 1040 x
		// 1040.
		DrawAttribute.screenWidth = dm.widthPixels-(int)getResources().getDimension(R.dimen.label_size_small);
		DrawAttribute.screenHeight = dm.widthPixels-(int)getResources().getDimension(R.dimen.label_size_small);
		
		Log.w("diydraw", "label_size_small"+ (int)getResources().getDimension(R.dimen.label_size_small));
		DrawAttribute.paint.setColor(Color.LTGRAY);
		DrawAttribute.paint.setStrokeWidth(3);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before loadBitmapBg and before any picked image is scaled, because both read
		// DrawAttribute.screenWidth and screenHeight.
		initialDrawAttribute();

		setContentView(R.layout.activity_diy_draw);

		drawView = (DiyDrawView) findViewById(R.id.drawview);
		
		directionIV = (ImageView) findViewById(R.id.set_butn_direction);
		isDirectionRight = BlackPre.getWatchDirection(this);
		// Only the left direction swaps the icon; for right the icon from the layout is kept.
		if(isDirectionRight){
			
		}else{
			directionIV.setImageResource(R.drawable.direction_left);
		}
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras carry the name of an existing image to edit. loadBitmapBg sets isEditMode, which
		// is why the title check comes after it.
		if (bundle != null) {
			String bgBitmapPath = bundle.getString("imgName");
			loadBitmapBg(bgBitmapPath);
		}

		title = (TextView) findViewById(R.id.actionbar_text_title);
		if(isEditMode){
			title.setText(R.string.edit_title);
		}else{
			title.setText(R.string.diy_title);
		}

		// 显示画笔list的相关
		paintList = (TableLayout) findViewById(R.id.markerlist);
		backgroundList = (TableLayout) findViewById(R.id.backgroundlist);
		stickerList = (LinearLayout) findViewById(R.id.stickerlist);
		eraserList = (LinearLayout) findViewById(R.id.eraserlist);
		wordTool = (LinearLayout) findViewById(R.id.wordtool);

		// The paint panel starts visible, matching paintButton being selected below.
		paintList.setVisibility(View.VISIBLE);
		backgroundList.setVisibility(View.INVISIBLE);
		stickerList.setVisibility(View.INVISIBLE);
		eraserList.setVisibility(View.INVISIBLE);
		wordTool.setVisibility(View.INVISIBLE);
		
		// 五个工具选项
		paintButton = (ImageView) findViewById(R.id.drawcasualmarkerbtn);
		backgroundButton = (ImageView) findViewById(R.id.drawbackgroundbtn);
		stickerButton = (ImageView) findViewById(R.id.stickerbtn);
		eraserButton = (ImageView) findViewById(R.id.draweraserbtn);
		wordsButton = (ImageView) findViewById(R.id.drawwordsbtn);
		
		paintButton.setSelected(true);
		// In each tool listener, ACTION_DOWN moves the highlight and ACTION_UP switches the
		// visible panel. Returning true consumes every event, and flawOperation runs on every
		// event, including moves.
		paintButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					paintButton.setSelected(true);
					backgroundButton.setSelected(false);
					stickerButton.setSelected(false);
					eraserButton.setSelected(false);
					wordsButton.setSelected(false);
			
					break;
				case MotionEvent.ACTION_UP:
					paintList.setVisibility(View.VISIBLE);
					backgroundList.setVisibility(View.INVISIBLE);
					stickerList.setVisibility(View.INVISIBLE);
					eraserList.setVisibility(View.INVISIBLE);
					wordTool.setVisibility(View.INVISIBLE);
					// paintUtil is assigned later in onCreate, but touches only arrive after
					// onCreate returns, so it is set by then.
					paintUtil.enablePaint();
				}
				flawOperation();
				return true;
			}
		});

		backgroundButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					paintButton.setSelected(false);
					backgroundButton.setSelected(true);
					stickerButton.setSelected(false);
					eraserButton.setSelected(false);
					wordsButton.setSelected(false);
					break;
				case MotionEvent.ACTION_UP:
					paintList.setVisibility(View.INVISIBLE);
					backgroundList.setVisibility(View.VISIBLE);
					stickerList.setVisibility(View.INVISIBLE);
					eraserList.setVisibility(View.INVISIBLE);
					wordTool.setVisibility(View.INVISIBLE);
				}
				flawOperation();
				return true;
			}
		});

		stickerButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					paintButton.setSelected(false);
					backgroundButton.setSelected(false);
					stickerButton.setSelected(true);
					eraserButton.setSelected(false);
					wordsButton.setSelected(false);
					break;
				case MotionEvent.ACTION_UP:
					paintList.setVisibility(View.INVISIBLE);
					backgroundList.setVisibility(View.INVISIBLE);
					stickerList.setVisibility(View.VISIBLE);
					eraserList.setVisibility(View.INVISIBLE);
					wordTool.setVisibility(View.INVISIBLE);
			
				}
				flawOperation();
				return true;
			}
		});

		eraserButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					paintButton.setSelected(false);
					backgroundButton.setSelected(false);
					stickerButton.setSelected(false);
					eraserButton.setSelected(true);
					wordsButton.setSelected(false);
					break;
				case MotionEvent.ACTION_UP:
					paintList.setVisibility(View.INVISIBLE);
					backgroundList.setVisibility(View.INVISIBLE);
					stickerList.setVisibility(View.INVISIBLE);
					eraserList.setVisibility(View.VISIBLE);
					wordTool.setVisibility(View.INVISIBLE);
					// Only the paint and eraser buttons change the view's drawing mode; the
					// background, sticker and word buttons just switch panels.
					eraserUtil.enableEraser();
				}
				flawOperation();
				return true;
			}
		});

		wordsButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					paintButton.setSelected(false);
					backgroundButton.setSelected(false);
					stickerButton.setSelected(false);
					eraserButton.setSelected(false);
					wordsButton.setSelected(true);
					break;
				case MotionEvent.ACTION_UP:
					paintList.setVisibility(View.INVISIBLE);
					backgroundList.setVisibility(View.INVISIBLE);
					stickerList.setVisibility(View.INVISIBLE);
					eraserList.setVisibility(View.INVISIBLE);
					wordTool.setVisibility(View.VISIBLE);
						
				}
				flawOperation();
				return true;
			}
		});
		
		// Each helper receives the activity and the shared view and attaches click listeners to
		// the items in its own panel.
		paintUtil = new PaintUtil(DiyDrawActivity.this, drawView);
		paintUtil.paintPicSetOnClickListener();
		
		backgroundUtil = new BackgroundUtil(DiyDrawActivity.this, drawView);
		backgroundUtil.backgroundPicSetOnClickListener();
		
		eraserUtil = new EraserUtil(DiyDrawActivity.this, drawView);
		eraserUtil.eraserPicSetOnClickListener();
		
		stickerUtil = new StickerUtil(DiyDrawActivity.this, drawView);
		stickerUtil.stickerPicSetOnClickListener();

		textUtils = new WordUtil(DiyDrawActivity.this, drawView);
		textUtils.textPicSetOnClickListener();
		
		//返回上一界面
		findViewById(R.id.actionbar_butn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling saves no image and leaves the stored direction unchanged.
				setResult(RESULT_CANCELED);
				DiyDrawActivity.this.finish();
			}
		});
		
		//确定并返回上一界面，先将图片保存
		findViewById(R.id.butn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//保存图片并设置方向
				saveBitmap();
				// saveBitmap runs first because it reads isDirectionRight to choose the extension.
				// RESULT_OK then tells the caller that a new file was written.
				BlackPre.setWatchDirection(DiyDrawActivity.this, isDirectionRight);
				setResult(RESULT_OK);
				DiyDrawActivity.this.finish();
			}
		});
		
		//设置表盘方向
		findViewById(R.id.set_butn_direction).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isDirectionRight){
					// Going left animates from 180 to 0 and going right from 180 to 360. The icon
					// is swapped right away while the animation plays.
					rotate3DAnimation = new MYRotate3DAnimation(180, 0);
					rotate3DAnimation.setDuration(500);
					rotate3DAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
					directionIV.startAnimation(rotate3DAnimation);
					directionIV.setImageResource(R.drawable.direction_left);
					directionIV.setImageResource(R.drawable.direction_left);
					isDirectionRight=false;
					ToastUtils.makeText(DiyDrawActivity.this, R.string.direction_left_diy).show();
				}else{
					rotate3DAnimation = new MYRotate3DAnimation(180, 360);
					rotate3DAnimation.setDuration(500);
					rotate3DAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
					directionIV.startAnimation(rotate3DAnimation);
					directionIV.setImageResource(R.drawable.direction_right);
					isDirectionRight=true;
					ToastUtils.makeText(DiyDrawActivity.this, R.string.direction_right_diy).show();
				}
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解绑数据
		unbindDrawables(findViewById(R.id.drawroot));
		// 释放bitmap
		drawView.freeBitmaps();
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果是选择背景图片，插图
		if ((requestCode >= 1 && requestCode <= 4)) {
			if (resultCode == RESULT_OK && data != null) {
				Uri selectedImage = data.getData();
				Bitmap bitmap;
				// 获取图片的bitmap
				AssetFileDescriptor mAssetFileDescriptor = null;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first decode reads only the image size, without allocating pixels, so the
				// sample size can be chosen before the real decode.
				opts.inJustDecodeBounds = true;
				try {
					mAssetFileDescriptor = getContentResolver().openAssetFileDescriptor(selectedImage, "r");
				} catch (FileNotFoundException e) {
					ToastUtils.makeText(this, R.string.file_not_found).show();
				}
				// If opening the URI failed (a toast was shown) or returned null, nothing is
				// added.
				if (mAssetFileDescriptor == null) {
					return;
				}
				BitmapFactory.decodeFileDescriptor(mAssetFileDescriptor.getFileDescriptor(), null, opts);

				float wRatio = opts.outWidth * 1.0f / DrawAttribute.screenWidth;
				float hRatio = opts.outHeight * 1.0f / DrawAttribute.screenHeight;
				// The larger of the two ratios wins, so the decoded image fits in both directions.
				// For example, a 2000x1000 image on a 1040x1040 canvas gives 1.92 and 0.96, so the
				// ratio is 1.92. A ratio below 1 is raised to 1, so small images are never
				// upscaled.
				float ratio = wRatio > hRatio ? wRatio : hRatio;
				if (ratio < 1) {
					ratio = 1;
				}
				opts.inJustDecodeBounds = false;
				// The cast truncates, so 1.92 becomes a sample size of 1 and 2.9 becomes 2.
				opts.inSampleSize = (int) ratio;
				bitmap = BitmapFactory.decodeFileDescriptor(mAssetFileDescriptor.getFileDescriptor(), null, opts);
				try {
					// A failed close is ignored; the bitmap has already been decoded by then.
					mAssetFileDescriptor.close();
				} catch (IOException e) {

				}

				// 请求码1和3设为背景，其余作为贴图
				if (requestCode == 1 || requestCode == 3) {
					drawView.setBackgroundBitmap(bitmap, false);
				} else {
					drawView.addStickerBitmap(bitmap);
				}
			}
		}
	}

	private void flawOperation() {
		// Called on every tool-button touch; it passes null to the view's setBasicGeometry.
		drawView.setBasicGeometry(null);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Walks the view tree depth first and clears each background's callback. Children are removed
	 * only after the loop has visited all of them, since removing them inside the loop would shift
	 * the indices getChildAt relies on.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	private void loadBitmapBg(String backgroundBitmapPath) {
		// 加载图片
		Bitmap bgImgBitmap;
		// Names ending in ".bb" come from IMG_PRO_PATH and are bounded by the width in both
		// directions; any other name comes from IMG_PATH with the width and height bounds.
		if (backgroundBitmapPath.endsWith(".bb")) {
			bgImgBitmap = ImageLoader.getInstance().decodeFile2Bitmap(Constant.IMG_PRO_PATH + backgroundBitmapPath,
					DrawAttribute.screenWidth, DrawAttribute.screenWidth);
		} else {
			bgImgBitmap = ImageLoader.getInstance().decodeFile2Bitmap(Constant.IMG_PATH + backgroundBitmapPath,
					DrawAttribute.screenWidth, DrawAttribute.screenHeight);
		}
		// If decoding returns null, the view keeps its own background and isEditMode stays false.
		if (bgImgBitmap != null) {
			isEditMode  = true;
			bgImgBitmap = ImageTools.resizeBitmap(bgImgBitmap, DrawAttribute.screenWidth,
					DrawAttribute.screenHeight);
			// 显示背景图片
			drawView.setBackgroundBitmap(bgImgBitmap, false);
		}
	}
	
	private void saveBitmap(){
		// The name is 12 digits (two-digit year through seconds). ".flip" marks the right
		// direction and ".b" the left.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyMMddHHmmss");
		String timedate = sDateFormat.format(new Date());
		if(isDirectionRight){
			FileUtils.saveBitmap(Constant.IMG_PATH, timedate+".flip", drawView.getSaveBitmap(), Bitmap.CompressFormat.PNG);
		}else{
			FileUtils.saveBitmap(Constant.IMG_PATH, timedate+".b", drawView.getSaveBitmap(), Bitmap.CompressFormat.PNG);
		}
		
	}
}
