/*
 * Full-screen popup with a title and eight color swatch buttons. The root and every swatch report
 * clicks to the one listener the caller supplies, which must tell them apart by view id. initView
 * runs from the constructor. It binds the views and paints each swatch background from the colors
 * table by index. It also applies the window settings. setTitle replaces the title text
 * afterwards.
 */
package com.garrenia.xuanwheel.ui.popupWindow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;

public class ColorPopupWindow extends PopupWindow {

	private TextView titlePop;
	private Context context;
	private String title;
	private View.OnClickListener listener;

	private Button btnColor0,btnColor1, btnColor2, btnColor3, btnColor4,btnColor5,btnColor6,btnColor7;

	/**
	 * Fully opaque ARGB values. Index i paints button i in initView, so reordering this table
	 * recolors the swatches.
	 */
	final int[] colors = { 0xffffffff, 0xffffff00, 0xffff00ff, 0xffff0000,
			0xff00ffff, 0xff00ff00, 0xff0000ff, 0xff000000 };
	/**
	 * Cleared once the views have been looked up in initView.
	 */
	private Boolean fristIn = true;
	private GradientDrawable myGrad;

	public ColorPopupWindow(Context context, View.OnClickListener listener,
			String title) {
		super(context);
		this.listener = listener;
		this.context = context;
		this.title = title;
		initView();
	}

	private void initView() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_diy_color, null);
		// Taps on the backdrop also reach the caller's listener, which decides whether to dismiss.
		view.setOnClickListener(listener);
		if(fristIn){
			titlePop = (TextView) view.findViewById(R.id.diy_title_color);
			
			btnColor0 = (Button) view.findViewById(R.id.color0);
			
			btnColor1 = (Button) view.findViewById(R.id.color1);
			
			btnColor2 = (Button) view.findViewById(R.id.color2);
			
			btnColor3 = (Button) view.findViewById(R.id.color3);
			
			btnColor4 = (Button) view.findViewById(R.id.color4);

			btnColor5 = (Button) view.findViewById(R.id.color5);
			
			btnColor6 = (Button) view.findViewById(R.id.color6);
			
			btnColor7 = (Button) view.findViewById(R.id.word_color7);
			fristIn = false;
		}
		
		
		btnColor0.setOnClickListener(listener);
		btnColor1.setOnClickListener(listener);
		btnColor2.setOnClickListener(listener);
		btnColor3.setOnClickListener(listener);
		btnColor4.setOnClickListener(listener);
		btnColor5.setOnClickListener(listener);
		btnColor6.setOnClickListener(listener);
		btnColor7.setOnClickListener(listener);

		// Each swatch background must be a GradientDrawable, or the cast throws
		// ClassCastException. setColor changes the fill of that drawable in place.
		myGrad = (GradientDrawable) btnColor0.getBackground();
		myGrad.setColor(colors[0]);
		
		myGrad = (GradientDrawable) btnColor1.getBackground();
		myGrad.setColor(colors[1]);
		
		myGrad = (GradientDrawable) btnColor2.getBackground();
		myGrad.setColor(colors[2]);
		
		myGrad = (GradientDrawable) btnColor3.getBackground();
		myGrad.setColor(colors[3]);
		
		myGrad = (GradientDrawable) btnColor4.getBackground();
		myGrad.setColor(colors[4]);
		
		myGrad = (GradientDrawable) btnColor5.getBackground();
		myGrad.setColor(colors[5]);
		
		myGrad = (GradientDrawable) btnColor6.getBackground();
		myGrad.setColor(colors[6]);
		
		myGrad = (GradientDrawable) btnColor7.getBackground();
		myGrad.setColor(colors[7]);

		// Uses the title passed to the constructor; setTitle can change it later.
		titlePop.setText(title);

		// 设置view
		setBackgroundDrawable(context.getResources().getDrawable(
				R.color.half_trans_66));
		// Fills the screen over the half-transparent background set just above. Focusable and
		// outside-touchable let the popup take key input and react to outside taps.
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.pop_Animation);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);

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
	 * Depends on initView having bound titlePop, which the constructor ensures before any caller
	 * can reach this method.
	 */
	public void setTitle(String title){
		titlePop.setText(title);
	}
}
