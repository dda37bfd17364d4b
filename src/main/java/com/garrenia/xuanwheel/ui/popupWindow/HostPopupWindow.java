/*
 * Popup form of the same source picker. It inflates dialog_host_add into a full-screen PopupWindow
 * with a half-transparent background. The root and the four source buttons all go to one caller
 * listener, which must tell them apart by view id. It is shown as a drop-down below an anchor
 * view.
 */
package com.garrenia.xuanwheel.ui.popupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garrenia.xuanwheel.R;

public class HostPopupWindow extends PopupWindow {

	private Context context;

	private View.OnClickListener listener;

	public HostPopupWindow(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
		this.context = context;
		initView();
	}

	private void initView() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_host_add, null);
		// The root reports to the listener as well, so taps on the backdrop arrive there with the
		// root's id.
		view.setOnClickListener(listener);
		view.findViewById(R.id.from_media).setOnClickListener(listener);
		view.findViewById(R.id.from_diy).setOnClickListener(listener);
		view.findViewById(R.id.from_text).setOnClickListener(listener);
		view.findViewById(R.id.from_web).setOnClickListener(listener);

		// 设置view
		setBackgroundDrawable(context.getResources().getDrawable(
				R.color.half_trans_66));
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// Focusable lets the popup take key input, and outside-touchable together with the
		// background set above lets it react to outside taps.
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);

		update();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
