/*
 * Backs a grid of network images. Each cell shows a bitmap requested from the shared ImageLoader,
 * a date built from a seconds timestamp, and a download count. It also shows either a download
 * button or a finished marker. An item counts as downloaded when an id derived from the entity
 * appears in the local name list. Recycled cells reuse a ViewHolder kept in the view tag.
 */
package com.garrenia.xuanwheel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.common.entities.BitmapSampleEntity;
import com.garrenia.xuanwheel.ui.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * GridView的适配器，浏览联网中的图片
 */
public class PullToRefreshAdapter extends BaseAdapter {

	private List<BitmapSampleEntity> entities;

	private ImageLoader.LoadImageCallback callBack;
	private View.OnClickListener listener;
	/**
	 * Names of images already saved locally. getView compares each item's derived id against this
	 * list.
	 */
	private List<String> localNames;
	private Context context;

	public PullToRefreshAdapter(Context context,
			List<BitmapSampleEntity> entities, List<String> localImg,
			ImageLoader.LoadImageCallback callBack,
			View.OnClickListener listener) {
		this.context = context;
		this.entities = entities;
		this.localNames = localImg;
		this.callBack = callBack;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public BitmapSampleEntity getItem(int index) {
		return entities.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.griditem_pulltprefresh, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.item_img);
			holder.imageTag = (ImageView) view.findViewById(R.id.item_tag);
			holder.button = (Button) view.findViewById(R.id.item_butn);
			holder.downloadFinish = (TextView) view
					.findViewById(R.id.item_download_finish);
			holder.time = (TextView) view.findViewById(R.id.item_time);
			holder.downloadTime = (TextView) view
					.findViewById(R.id.item_downlad_times);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The image request gets this.callBack; when no bitmap is returned yet, the default
		// drawable is shown in its place.
		BitmapSampleEntity entity = entities.get(index);
		Bitmap bitmap = ImageLoader.getInstance().loadWebBitmap(entity.getUrl(),
				this.callBack);
		holder.imageView.setTag(entity.getUrl());
		if (bitmap != null) {
			holder.imageView.setImageBitmap(bitmap);
		} else {
			holder.imageView.setImageResource(R.drawable.defalt_img);
		}
		// The entity time must be a decimal string of seconds, or Long.parseLong throws
		// NumberFormatException. For example, "1400000000" becomes 1400000000000 ms before
		// formatting.
		long timeSeconds = Long.parseLong(entity.getTime());
		long timeMillis = timeSeconds * 1000;
		// Formats in the device's default time zone and locale, so the same timestamp can show a
		// different day on another device.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(new Date(timeMillis));
		holder.time.setText(time);
		holder.downloadTime.setText(entity.getDown() + "");

		// For example, id 42 with a URL containing ".gif" gives "42.gif", and any other URL gives
		// "42". The GIF tag icon follows the same test.
		String imgid = entity.getId() + "";
		if (entity.getUrl().contains(".gif")) {
			imgid += ".gif";
			holder.imageTag.setVisibility(View.VISIBLE);
		} else {
			holder.imageTag.setVisibility(View.GONE);
		}
		// Every branch sets visibility explicitly because a recycled cell still carries the state
		// of its previous item.
		if (localNames.contains(imgid)) {
			holder.downloadFinish.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.GONE);
		} else {
			holder.downloadFinish.setVisibility(View.GONE);
			holder.button.setVisibility(View.VISIBLE);
			// The derived id rides on the button tag, so the one shared listener can tell which
			// item was clicked.
			holder.button.setTag(imgid);
			holder.button.setOnClickListener(listener);
		}

		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
		ImageView imageTag;
		Button button;
		TextView downloadFinish;
		TextView time;
		TextView downloadTime;
	}

}
