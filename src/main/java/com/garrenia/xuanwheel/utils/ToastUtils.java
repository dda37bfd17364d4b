/*
 * Makes Toast objects through static overloads that hand off to Toast.makeText; the two-argument
 * forms use LENGTH_SHORT. None of them calls show, so callers must.
 */
package com.garrenia.xuanwheel.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils extends Toast{

	public ToastUtils(Context context) {
		super(context);
	}
	public static Toast makeText(Context mContext, int resId, int duration) {
		return Toast.makeText(mContext, resId, duration);
	}
	public static Toast makeText(Context mContext, CharSequence text,
			int duration) {
		return Toast.makeText(mContext, text, duration);
	}
	public static Toast makeText(Context mContext,CharSequence text ){
		return makeText(mContext,text, Toast.LENGTH_SHORT);
	}
	public static Toast makeText(Context mContext,int resID ){
		return makeText(mContext, resID, Toast.LENGTH_SHORT);
	}
	
}
