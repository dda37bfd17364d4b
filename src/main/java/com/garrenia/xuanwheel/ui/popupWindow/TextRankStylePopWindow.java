/*
 * Shows a full-screen popup with a title and three buttons for top, center and bottom placement.
 * The caller's single click listener goes on the root layout and on each button, so the caller
 * branches on the clicked view's id and dismisses the window itself.
 */
package com.garrenia.xuanwheel.ui.popupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;

public class TextRankStylePopWindow extends PopupWindow {

	private View.OnClickListener listener;
	private Context context;
	private String title;
	private Button btnTextRankTop;
	private Button btnTextRankCenter;
	private Button btnTextRankBottom;
	private TextView titlePop;
	/**
	 * Set to true for each new instance and cleared after the first lookup of the child views.
	 */
	private Boolean fristIn = true;

	public TextRankStylePopWindow(Context context, View.OnClickListener listener, String title) {
		super(context);
		this.listener = listener;
		this.context = context;
		this.title = title;
		initView();
	}

	private void initView() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_text_rank, null);
		layout.setOnClickListener(listener);
		// initView runs only from the constructor, so this block runs once and fills the view
		// fields before they are used below.
		if (fristIn) {
			titlePop = (TextView) layout.findViewById(R.id.text_rank_title);
			btnTextRankTop = (Button) layout.findViewById(R.id.text_rank_top);
			btnTextRankCenter = (Button) layout.findViewById(R.id.text_rank_center);
			btnTextRankBottom = (Button) layout.findViewById(R.id.text_rank_bottom);
			fristIn = false;
		}
		// All three buttons share one listener, so the caller must tell them apart by view id.
		btnTextRankTop.setOnClickListener(listener);
		btnTextRankCenter.setOnClickListener(listener);
		btnTextRankBottom.setOnClickListener(listener);

		titlePop.setText(title);

		setBackgroundDrawable(context.getResources().getDrawable(R.color.half_trans_66));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.pop_Animation);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(layout);
		update();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Changes only the shown text; the title field keeps the constructor value.
	 */
	public void setTitle(String t) {
		titlePop.setText(t);
	}

}
