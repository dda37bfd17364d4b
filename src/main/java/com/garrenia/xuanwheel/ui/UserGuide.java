/*
 * Shows one-time full-screen guide overlays through the WindowManager and records in the
 * "blackbox" SharedPreferences that each guide was seen. A guide is shown only while its flag
 * reads false. The flag is written true right after the overlay is added, so later calls do
 * nothing. Tapping an overlay removes it and clears the static view field. All state is static,
 * and the remaining methods read or write each flag directly.
 */
package com.garrenia.xuanwheel.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrenia.xuanwheel.R;

public class UserGuide {
	private static Boolean selectWheelRd;		// 是否第一次选择车轮
	/**
	 * Keys are stored verbatim, so changing any character, including the leading space, orphans
	 * flags already saved.
	 */
	public static final String GUIDE_SELECT_WHEEL_RD = " guide_select_wheel_rd";
	private static Boolean connectSuccessRd;		// 是否已显示连接成功引导
	public static final String GUIDE_CONNECT_SUCCESS_RD = "guide_connect_success_rd";
	/**
	 * Used only by setMenuOpenRd and getMenuOpenRd; no guide overlay here reads it.
	 */
	public static final String GUIDE_MENU_OPEN_RD = " guide_menu_open_rd";
	private static RelativeLayout layoutSelectWheeL;
	private static LinearLayout layoutConnectSuccess;
	private static WindowManager windowManager;
	public UserGuide() {
	}
	
	/**
	 * 选择车轮时引导页
	 */
	public static void guideSelectWheel(Context context){
		// The default is false, so the guide appears on the first call on a fresh install.
		selectWheelRd = UserGuide.getSelectWheelRd(context.getSharedPreferences("blackbox", Context.MODE_PRIVATE));
		if (!selectWheelRd) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			layoutSelectWheeL = new RelativeLayout(context);
			layoutSelectWheeL.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
			// The inflated layout replaces the view created above. It is inflated without a
			// parent, and the window params below decide its size.
			layoutSelectWheeL = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.guide_select_wheel, null);
			
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			// TYPE_PHONE puts the overlay in a window above application windows rather than inside
			// the activity.
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;		//在组件之上
			layoutParams.format = PixelFormat.RGBA_8888;
			// Top-left gravity with MATCH_PARENT in both dimensions makes the overlay cover the
			// whole screen.
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.windowAnimations = R.style.pop_footlayout;
			windowManager.addView(layoutSelectWheeL, layoutParams);
			layoutSelectWheeL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing the view and nulling the static field lets the overlay and its
					// Context be released.
					windowManager.removeView(layoutSelectWheeL);
					layoutSelectWheeL = null;
				}
			});
			// Recorded as soon as the overlay is shown, not on dismissal, so it never reappears
			// even if the user never taps it.
			selectWheelRd = true;
			setSelectWheelRd(context.getSharedPreferences("blackbox", Context.MODE_PRIVATE).edit(), selectWheelRd);
		}

	}
	
	/**
	 * 设备连接成功时引导页
	 */
	public static void guideConnectSuccess(Context context){
		connectSuccessRd = UserGuide.getConnectSuccessRd(context.getSharedPreferences("blackbox", Context.MODE_PRIVATE));
		if (!connectSuccessRd) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// A view still held from an earlier call is reused instead of inflated again.
			if (layoutConnectSuccess == null) {
				layoutConnectSuccess = new LinearLayout(context);
				layoutConnectSuccess.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
				layoutConnectSuccess = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.guide_connect_success, null);
			}
			
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;		//在组件之上
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.windowAnimations = R.style.pop_footlayout;
			windowManager.addView(layoutConnectSuccess, layoutParams);
			layoutConnectSuccess.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					windowManager.removeView(layoutConnectSuccess);
					layoutConnectSuccess = null;
				}
			});
			connectSuccessRd = true;
			setConnectSuccessRd(context.getSharedPreferences("blackbox", Context.MODE_PRIVATE).edit(), connectSuccessRd);
		}
	}
	/**
	 * 设置用户读取“菜单已打开”引导的记录状态
	 * @param editor
	 * @param isPass
	 * @return
	 */
	public static boolean setMenuOpenRd(Editor editor,  Boolean isPass){
		// commit writes synchronously and returns whether the write succeeded.
		return editor.putBoolean(GUIDE_MENU_OPEN_RD, isPass).commit();
	}
	/**
	 * 获取用户读取“菜单已打开”引导的记录状态
	 * @param sp
	 * @return
	 */
	public static boolean getMenuOpenRd(SharedPreferences sp){
		// Reads false until setMenuOpenRd stores a value.
		return sp.getBoolean(GUIDE_MENU_OPEN_RD, false);
	}
	
	/**
	 * 设置用户读取“选择连接车轮”引导的记录状态
	 * @param editor
	 * @param isPass
	 * @return
	 */
	public static boolean setSelectWheelRd(Editor editor,  Boolean isPass){
		return editor.putBoolean(GUIDE_SELECT_WHEEL_RD, isPass).commit();
	}
	
	/**
	 * 获取用户读取“选择连接车轮”引导的记录状态
	 * @param sp
	 * @return
	 */
	public static boolean getSelectWheelRd(SharedPreferences sp){
		return sp.getBoolean(GUIDE_SELECT_WHEEL_RD, false);
	}
	
	/**
	 * 设置用户读取“连接成功”引导的记录状态
	 * @param editor
	 * @param isPass
	 * @return
	 */
	public static boolean setConnectSuccessRd(Editor editor,  Boolean isPass){
		// Same synchronous commit as the other setters, stored under GUIDE_CONNECT_SUCCESS_RD.
		return editor.putBoolean(GUIDE_CONNECT_SUCCESS_RD, isPass).commit();
	}
	
	/**
	 * 获取用户读取“连接成功”引导的记录状态
	 * @param sp
	 * @return
	 */
	public static boolean getConnectSuccessRd(SharedPreferences sp){
		return sp.getBoolean(GUIDE_CONNECT_SUCCESS_RD, false);
	}
}
