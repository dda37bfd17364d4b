/*
 * Full-screen popup for sharing a saved image. setWheelImg clears the title box and previews the
 * file, and the caller's listener handles the share button. uploadImg then sends the file with the
 * typed title. When the upload succeeds, the fragment's loop list is cleared, its share view is
 * dismissed, and the popup closes. When it fails, the response is only logged and the popup stays
 * open.
 */
package com.garrenia.xuanwheel.ui.popupWindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.https.APIs;
import com.garrenia.xuanwheel.https.FileImageUpload;
import com.garrenia.xuanwheel.https.HTTPCallback;
import com.garrenia.xuanwheel.tools.ImageTools;
import com.garrenia.xuanwheel.ui.FragmentImg;
import com.garrenia.xuanwheel.utils.NetStatusUtils;
import com.garrenia.xuanwheel.utils.StringUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;
import com.garrenia.xuanwheel.widget.GifImageView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public class ImagesToshareWindow extends PopupWindow {
	private View.OnClickListener listener;
	private Context context;
	private GifImageView img;
	private EditText edt_title;
	private Button shareButton;
	private LinearLayout winLayout, layout;
	static String titleString;
	String[] imgs;
	float gifDelay;
	private View gifMaskView;
	private LinearLayout layout_title;
	/**
	 * Null until uploadImg passes its checks. shareCallback reads it on success.
	 */
	private FragmentImg fragmentImg;

	/**
	 * Only code 0 clears the loop list and closes the popup. Code -1 shows the server message and
	 * other codes show an unknown error, and both leave the popup open.
	 */
	private HTTPCallback shareCallback = new HTTPCallback() {
		@Override
		public void onGetResult(int resultCode, String msg) {
			switch (resultCode) {
			case -1:
				ToastUtils.makeText(context, msg).show();
				break;
			case 0:
				ToastUtils.makeText(context, R.string.share_success, Toast.LENGTH_SHORT).show();
				fragmentImg.clearLoopList();
				dismiss();
				break;
			default:
				ToastUtils.makeText(context, R.string.unknown_err).show();
				break;
			}
		}
	};

	public ImagesToshareWindow(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
		this.context = context;
		initView();
	}

	private void initView() {
		layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_share_img, null);
		// The root, the share button and the title layout all report to the caller's listener,
		// which must tell them apart by view id.
		layout.setOnClickListener(listener);
		img = (GifImageView) layout.findViewById(R.id.share_data_img);
		edt_title = (EditText) layout.findViewById(R.id.share_pic_title);
		shareButton = (Button) layout.findViewById(R.id.share_ok);
		shareButton.setOnClickListener(listener);
		winLayout = (LinearLayout) layout
				.findViewById(R.id.imgs_to_gif_pop_win);
		gifMaskView = layout.findViewById(R.id.share_gif_mask);
		layout_title = (LinearLayout) layout.findViewById(R.id.share_pop_win);
		layout_title.setOnClickListener(listener);

		// 设置view
		setBackgroundDrawable(context.getResources().getDrawable(
				R.color.half_trans_66));
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);

		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(layout);

		update();

	}

	public String getTitle() {
		return edt_title.getText().toString();
	}

	/**
	 * 
	 * @param currentWheelImg
	 *            分享带GIF要注意 设置setGif
	 */

	public void setWheelImg(String currentWheelImg) {
		// The title is cleared for every new image so that the text from an earlier share is not
		// sent again.
		edt_title.setText("");

		// Extensions are matched case-sensitively, so "a.GIF" takes the bitmap path instead of the
		// GIF path.
		if (currentWheelImg.endsWith(".gif")) {
			img.setGif(Constant.IMG_PATH + currentWheelImg);
			gifMaskView.setVisibility(View.VISIBLE);
			img.clearAnimation();
		} else {
			gifMaskView.setVisibility(View.INVISIBLE);
			Bitmap iconBitmap;
			// Names ending in ".bb" are read from IMG_PRO_PATH, and all others from IMG_PATH.
			if (currentWheelImg.endsWith(".bb")) {
				iconBitmap = BitmapFactory.decodeFile(Constant.IMG_PRO_PATH
						+ currentWheelImg);
			} else {
				iconBitmap = BitmapFactory.decodeFile(Constant.IMG_PATH
						+ currentWheelImg);
			}
			// decodeFile returns null when the file is missing or cannot be decoded; the default
			// drawable is shown then. Otherwise the bitmap goes through ImageTools.toRoundBitmap.
			if (iconBitmap != null) {
				img.setImageBitmap(ImageTools.toRoundBitmap(iconBitmap));
			} else {
				img.setImageResource(R.drawable.defalt_img);
			}

		}

	}

	/**
	 * imgName is used directly as the file path, unlike setWheelImg, which prefixes a directory.
	 * Nothing is sent when checkNetStatus returns false or the title is blank; the blank-title
	 * case shows a toast.
	 */
	public void uploadImg(final FragmentImg fragmentImg, String imgName) {
		if (NetStatusUtils.checkNetStatus(context, true)) {
			if (StringUtils.isBlanck(getTitle())) {
				ToastUtils.makeText(context, R.string.share_no_title_toast, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Stored before the request so that shareCallback can reach the fragment.
				this.fragmentImg = fragmentImg;
				File file = new File(imgName);
				// The endpoint ends with APIs.API_SHARE.method. The last argument is "gif" or
				// "png", taken from getPicContype.
				FileImageUpload picTask = new FileImageUpload("http://upload.example"
						+ APIs.API_SHARE.method, file, getTitle(),
						getPicContype(imgName));
				picTask.sendPic(new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						// The toast, list clear and dismissals run before the logging. A response
						// without status or msg therefore still shows as a success, and only the
						// remaining logs fall to the catch.
						try {
							ToastUtils.makeText(context, R.string.share_success,
									Toast.LENGTH_SHORT).show();
							fragmentImg.clearLoopList();
							fragmentImg.dismissShare();
							dismiss();
							Log.i("imagesToshare",
									"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7f34\u7678\u62f7\u951f\u65a4\u62f7statusCode = "
											+ statusCode);
							Log.i("imagesToshare",
									"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7f34\u7678\u62f7\u951f\u65a4\u62f7jsonString = "
											+ jsonObject.toString());
							Log.i("imagesToshare",
									"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7f34\u7678\u62f7\u951f\u65a4\u62f7jsonStatusCode = "
											+ jsonObject.getInt("status"));
							Log.i("imagesToshare",
									"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7f34\u7678\u62f7\u951f\u65a4\u62f7jsonMsg = "
											+ jsonObject.get("msg"));

						} catch (Exception e) {
							e.printStackTrace();
							Log.i("imagesToshare",
									"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.i("imagesToshare",
								"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd" + statusCode);
						Log.i("imagesToshare",
								"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u539f\u951f\u65a4\u62f7" + responseString);
						// After logging, failure handling goes to the handler's default. No toast
						// is shown and the popup stays open for another try.
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
			}

		}

	}

	/**
	 * For example, "/sd/a.gif" gives "gif", while "/sd/a.jpg" and "a.GIF" give "png". With no dot,
	 * lastIndexOf returns -1 and the whole name is compared.
	 */
	public String getPicContype(String imgName) {
		String picType = "";
		String extension = imgName.substring(imgName.lastIndexOf(".") + 1);
		if (extension.equals("gif")) {
			picType = "gif";
		} else {
			picType = "png";
		}
		return picType;

	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
