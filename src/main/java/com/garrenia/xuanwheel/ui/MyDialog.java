/*
 * Centered, themed loading dialog with an animated image and a text line; touches outside it do
 * not cancel it.
 */
package com.garrenia.xuanwheel.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;

/**
 * 自定义加载对话框
 */
public class MyDialog extends Dialog {
	private TextView mTextView;
	public MyDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.mydialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(false);
		initView();
	}
	
	private void initView(){
		ImageView imageView = (ImageView)findViewById(R.id.dialog_img);
		//图像的动画效果
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();  
        // The image's background in the layout must be an AnimationDrawable, or this cast fails.
        // The animation starts as soon as the dialog is built.
        animationDrawable.start();
        mTextView = (TextView)findViewById(R.id.dialog_text);
	}
	
	/**
	 * Both setText overloads work right after construction, because mTextView is looked up in the
	 * constructor.
	 */
	public void setText(int resId){
		mTextView.setText(resId);
	}

	public void setText(CharSequence txt){
		mTextView.setText(txt);
	}
}
