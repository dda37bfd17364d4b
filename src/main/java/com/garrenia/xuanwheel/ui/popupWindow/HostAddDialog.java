/*
 * Dialog in the AddDialog style with four source buttons: media, diy, text and web. Each button
 * forwards to the caller's listener, and the window behind is dimmed.
 */
package com.garrenia.xuanwheel.ui.popupWindow;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.garrenia.xuanwheel.R;

public class HostAddDialog extends Dialog {
	private Context context;
	private View.OnClickListener listener;

	public HostAddDialog(Context context, View.OnClickListener listener) {
		super(context, R.style.AddDialog);
		// The content view must be set before initView, because the dialog's findViewById searches
		// it and returns null otherwise.
		setContentView(R.layout.dialog_host_add);
		this.listener = listener;
		this.context = context;
		initView();
	}

	private void initView() {
		findViewById(R.id.from_media).setOnClickListener(listener);
		findViewById(R.id.from_diy).setOnClickListener(listener);
		findViewById(R.id.from_text).setOnClickListener(listener);
		findViewById(R.id.from_web).setOnClickListener(listener);
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// A dimAmount of 0.75 darkens the window behind to a quarter of its brightness.
		// FLAG_DIM_BEHIND makes the window actually apply it.
		params.dimAmount = 0.75f;
		getWindow().setAttributes(params);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

}
