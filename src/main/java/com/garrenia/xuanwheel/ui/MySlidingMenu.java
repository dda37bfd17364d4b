/*
 * Left-side sliding menu showing a bicycle picture with front and back wheel hotspots and a set of
 * navigation entries. Navigation clicks go straight to the listener supplied by the host. Wheel
 * clicks, and taps on the middle of the logo, are forwarded to the same listener as the matching
 * wheel ImageView. setConnectType switches the picture and wheel indicators and records the
 * connected pedal in currentBTType, which the logo handler reads. toggle refreshes the device
 * button text from BlackService's connection state before opening or closing.
 */
package com.garrenia.xuanwheel.ui;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.activitys.HostActivity;
import com.garrenia.xuanwheel.service.BlackService;
import com.garrenia.xuanwheel.ui.popupWindow.BuyPopupWindow;
import com.garrenia.xuanwheel.utils.DiviceUtils;
import com.slidingmenu.lib.SlidingMenu;

public class MySlidingMenu extends SlidingMenu implements View.OnClickListener{
	/**
	 * The same listener is attached to the navigation views and receives the forwarded wheel
	 * views, so it must be set before initWidget runs.
	 */
	private OnClickListener listener;				//建构用按键监听器，新建时必须设置
	// 脚踏板选择
	public static final int BT_TYPE_NONE = -1;		//未选择脚蹬板
	public static final int BT_TYPE_FRONT = 0;		//第一脚蹬板
	public static final int BT_TYPE_BACK = 1;		//第二脚蹬板
	// 车轮图响应区域
	private RelativeLayout bicycle;					//车轮图层
	private ImageView frontWheel;					//前车轮图响应区域
	private ImageView backWheel;					//后车轮图响应区域
	// 脚踏板选择
	private int currentBTType = BT_TYPE_NONE;		//当前连接脚蹬板类型
	private TextView tvBTType;						//脚蹬板类型指示文字
	// 设备选择
	public Button deviceButn;						//设备选择按钮
	// 左侧导航区域
	public LinearLayout dataLayout;					//数据查看按钮
	public LinearLayout setLayout;					//设置按钮
	public LinearLayout sendLayout;					//数据发送按钮
	public LinearLayout feedbackLayout;				//用户反馈按钮
	// 购买区域
	private LinearLayout buyButton;					//购买区域
	private BuyPopupWindow buyPop;					//车轮购买弹出菜单
	// 登录区域
	public LinearLayout loginLayout;				//登录区域
	private View logoBg;					//logo背面区域
	private HostActivity context;
	/**
	 * Static, so the value is shared across instances. It is read and written only through its
	 * accessors, and setConnectType does not update it.
	 */
	public static int btTypeRecently = BT_TYPE_NONE;
	
	//建构
	public MySlidingMenu(HostActivity host,OnClickListener listenr) {
		// Field assignments follow super, and initWidget runs last, after the menu layout is set.
		super(host);
		context = host;
		this.listener = listenr;
		//全屏滑动
		setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		//menu宽度
		setBehindWidth((int)((DiviceUtils.getDiviceWidth(host))*0.8));
		//menu淡入淡出程度
		setFadeDegree(0.4f);
		//menu布局
		setMenu(R.layout.slidingmenu);
		//menu模式：左边菜单
		setMode(LEFT);
		//启用选择指示器
		setSelectorEnabled(true);
		//选择指示器图片
		setSelectorDrawable(R.drawable.ic_launcher);
		//menu阴影
		setShadowDrawable(R.drawable.menu_shadow);
		//阴影宽度
		setShadowWidth(23);
		
		// Runs after setMenu, so the lookups find views inflated from the menu layout.
		initWidget();
		
		
	}
	
	private void initWidget(){
		// 车轮图
		bicycle = (RelativeLayout)findViewById(R.id.menu_bicycle);
		// 前车轮图
		frontWheel = (ImageView)findViewById(R.id.menu_front_wheel);
		// Alpha 180 of 255 leaves the wheel hotspots partly transparent.
		frontWheel.setImageAlpha(180);
		frontWheel.setOnClickListener(this);
		// 后车轮图
		backWheel = (ImageView)findViewById(R.id.menu_back_wheel);
		backWheel.setImageAlpha(180);
		backWheel.setOnClickListener(this);
		// 选择连接的设备
		deviceButn = (Button)findViewById(R.id.menu_device);
		deviceButn.setOnClickListener(listener);
		// 已选择脚蹬类型
		tvBTType = (TextView)findViewById(R.id.menu_bt_type);
		// 数据发送面板
		sendLayout = (LinearLayout)findViewById(R.id.menu_send);
		sendLayout.setOnClickListener(listener);
		// 数据面板
		dataLayout = (LinearLayout)findViewById(R.id.menu_data);
		dataLayout.setOnClickListener(listener);
		// 设置面板
		setLayout = (LinearLayout)findViewById(R.id.menu_set);
		setLayout.setOnClickListener(listener);
		// 购买面板
		buyButton = (LinearLayout)findViewById(R.id.menu_buy);
		buyButton.setOnClickListener(listener);
		// 反馈面板
		feedbackLayout = (LinearLayout)findViewById(R.id.menu_feedback);
		feedbackLayout.setOnClickListener(listener);
		checkIsLogined();
		
		logoBg = findViewById(R.id.menu_logo_back);
		logoBg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int width = v.getWidth();
				int height = v.getHeight();
				float x = event.getX();
				float y = event.getY();
				// 只响应logo中间区域的触摸
				boolean onButton = (width/3<x && width*2/3>x && height/4<y && height*3/4>y);
				if (!onButton) {
					return false;
				}
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						v.performClick();		// 点击
						// With BT_TYPE_NONE, only performClick runs and nothing is forwarded.
						if (getConnectType() == MySlidingMenu.BT_TYPE_FRONT) {
							listener.onClick(frontWheel);
						} else if (getConnectType() == MySlidingMenu.BT_TYPE_BACK) {
							listener.onClick(backWheel);
						}
						break;

					default:
						break;
				}
				// Consuming ACTION_DOWN in the center is what lets this listener receive the later
				// ACTION_UP.
				return true;
			}
		});
		
	}
	
	@Override
	public void toggle() {
		checkIsLogined();
		// A connected state leaves the button text as it is. Disconnected shows "not connected",
		// and any other state shows "connecting".
		if (BlackService.getConnectionState() != BlackService.STATE_CONNECTED) {
			if (BlackService.getConnectionState() == BlackService.STATE_DISCONNECTED) {
				deviceButn.setText(R.string.not_connected);
			}else {
				deviceButn.setText(R.string.title_connecting);
			}
		}
		invalidate();
		
		// The text is refreshed first, so the menu opens with up-to-date labels.
		super.toggle();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_front_wheel:
				if(listener != null)
					listener.onClick(frontWheel);
				break;
			case R.id.menu_back_wheel:
				if(listener != null)
					listener.onClick(backWheel);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 显示前车轮.并隐藏后车轮
	 */
	private void showFront(){
		// currentBTType still holds the previous type here, because setConnectType assigns it only
		// after this call. Re-selecting front skips the picture change but still clears the front
		// indicator.
		if (currentBTType != BT_TYPE_FRONT) {
			// 修改车轮为朝向左前
			bicycle.setBackground(getContent().getResources().getDrawable(R.drawable.bicycle_left_front));
			// 设置后车轮指示为：点击连接后车轮
			backWheel.setImageResource(R.drawable.menu_connect_back);
		}
		// 设置前车轮指示为：灭
		frontWheel.setImageDrawable(null);
		
	}
	
	/**
	 * Mirror of showFront for the back wheel: the picture changes only when switching from another
	 * type, and the back indicator is always cleared.
	 */
	private void showBack(){
		if (BT_TYPE_BACK != currentBTType) {
			bicycle.setBackground(getContent().getResources().getDrawable(R.drawable.bicycle_left_back));
			frontWheel.setImageResource(R.drawable.menu_connect_front);
		}
		backWheel.setImageDrawable(null);
	}
	
	public void setConnectType(int typeId){
		switch (typeId) {
			// Resets both wheels to their "tap to connect" images and clears the label.
			case BT_TYPE_NONE:
				// 未连接 -1:都没有选择
				bicycle.setBackground(getContent().getResources().getDrawable(R.drawable.bicycle_left_none));
				frontWheel.setImageResource(R.drawable.menu_connect_front);
				backWheel.setImageResource(R.drawable.menu_connect_back);
				tvBTType.setText("");
				invalidate();
				break;
			case BT_TYPE_FRONT:
				// 连接前车轮
				tvBTType.setText(R.string.wheel_front);
				showFront();
				break;
			case BT_TYPE_BACK:
				// 连接后车轮
				tvBTType.setText(R.string.wheel_back);
				showBack();
				break;
			default:
				break;
		}
		// Assigned after the switch so that showFront and showBack compare against the old value.
		// Unknown ids are still stored even though the UI is left unchanged.
		currentBTType = typeId;
	}
	
	public int getConnectType(){
		return currentBTType;
	}
	
	/**
	 * 登录状态检查，当前为空实现
	 */
	private void checkIsLogined(){
	}

	public static int getBtTypeRecently() {
		return btTypeRecently;
	}

	public static void setBtTypeRecently(int btTypeRecently) {
		MySlidingMenu.btTypeRecently = btTypeRecently;
	}

	public void showBuyPop(){
		// Created once, on first use, and reused for later calls.
		if (buyPop == null) {
			buyPop = new BuyPopupWindow(context);
		}
		
		// Shown centered in the window that buyButton belongs to.
		buyPop.showAtLocation(buyButton, Gravity.CENTER, 0, 0);
	}
}
