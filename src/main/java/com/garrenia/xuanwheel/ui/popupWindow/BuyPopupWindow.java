/*
 * Full-screen popup that lists purchase items fetched from the server; each item's button opens
 * its link through an ACTION_VIEW intent. The constructor starts BuyTask and then builds the view.
 * On code 0 the callback fills buyItemList from the keys of the response's data object, then swaps
 * the loading text for the list and refreshes the adapter. Code -1, any other code, and a JSON
 * parse error each show a toast and dismiss the window.
 */
package com.garrenia.xuanwheel.ui.popupWindow;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.activitys.HostActivity;
import com.garrenia.xuanwheel.https.HTTPCallback;
import com.garrenia.xuanwheel.https.tasks.BuyTask;
import com.garrenia.xuanwheel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyPopupWindow extends PopupWindow {
	private HostActivity context;
	private String title;
	private ListView buyListView;
	private TextView buyLoadingText;

	/**
	 * Read by BuyAdapter and appended to only by buyCallback, so the adapter must be notified
	 * after each change.
	 */
	private List<BuyItem> buyItemList = new ArrayList<BuyItem>();
	private BuyAdapter buyAdapter = new BuyAdapter();

	public BuyPopupWindow(HostActivity context) {
		super(context);
		this.context = context;
		this.title = title;
		// The task starts before initView, so the callback relies on buyLoadingText and
		// buyListView being assigned by the time a result arrives.
		getBuyItems();
		initView();
	}

	private void initView() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_buy, null);
		// Taps on the root reach buyPopClickListener, and its default branch closes the popup.
		view.setOnClickListener(buyPopClickListener);
		buyLoadingText = (TextView) view.findViewById(R.id.buy_loading);
		buyListView = (ListView) view.findViewById(R.id.buy_list);
		buyListView.setAdapter(buyAdapter);
		// 设置view
		setBackgroundDrawable(context.getResources().getDrawable(
				R.color.half_trans_66));
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.pop_Animation);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		update();
	}

	/**
	 * Only the title and list ids are ignored. The root and any other view routed here dismiss the
	 * popup.
	 */
	View.OnClickListener buyPopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_title:
			case R.id.buy_list:
				// 点击中间
				break;
			default:
				dismiss();
				break;
			}
		}
	};

	private void getBuyItems() {
		BuyTask buyTask = new BuyTask();
		buyTask.setCallback(buyCallback);
		buyTask.execute();
	}

	private HTTPCallback buyCallback = new HTTPCallback() {
		@Override
		public void onGetResult(int resultCode, String msg) {
			// Code -1 carries an error message to show, code 0 carries a JSON body, and anything
			// else is treated as an unknown error.
			switch (resultCode) {
			case -1:
				ToastUtils.makeText(context, msg).show();
				dismiss();
				break;
			case 0:
				try {
					// Expected shape: {"data": {"X1": "<link>", ...}}. Each key becomes an item
					// name and its string value becomes the link; a missing data object or a
					// non-string value lands in the catch.
					JSONObject data = new JSONObject(msg)
							.getJSONObject("data");
					Iterator<String> keys = data.keys();
					while (keys.hasNext()) {
						BuyItem buyItem = new BuyItem();
						buyItem.itemName = keys.next();
						buyItem.url = data.getString(buyItem.itemName);
						// 不存在时加入
						if (!buyItemList.contains(buyItem)) {
							buyItemList.add(buyItem);
						}
					}
					// The loading text is hidden only after every key has been added, so the list
					// never appears half filled.
					buyLoadingText.setVisibility(View.GONE);
					buyListView.setVisibility(View.VISIBLE);
					buyAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A malformed body is a failure too.
					e.printStackTrace();
					ToastUtils.makeText(context, R.string.unknown_err).show();
					dismiss();
				}
				break;
			default:
				ToastUtils.makeText(context, R.string.unknown_err).show();
				dismiss();
				break;
			}
		}
	};

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private class BuyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return buyItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return buyItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder = null;
			if (v == null) {
				v = context.getLayoutInflater().inflate(R.layout.buy_item, null);
				holder = new ViewHolder();
				holder.logo = (ImageView) v.findViewById(R.id.buy_logo);
				holder.name = (TextView) v.findViewById(R.id.buy_name);
				holder.buy = (Button) v.findViewById(R.id.buy_buy);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			BuyItem buyItem = (BuyItem) getItem(position);
			final String itemName = buyItem.itemName;
			final String url = buyItem.url;

			// The names X1 and S1 get their own icons and are shown after the app name, for
			// example "<app name> X1". Any other key shows its bare name with the generic icon.
			if (itemName.equals("X1")) {
				holder.logo.setImageResource(R.drawable.buy_x1_icon);
				holder.name.setText(context.getString(R.string.app_name) + " " + itemName);
			} else if (itemName.equals("S1")) {
				holder.logo.setImageResource(R.drawable.buy_s1_icon);
				holder.name.setText(context.getString(R.string.app_name) + " " + itemName);
			} else {
				holder.logo.setImageResource(R.drawable.buy_item_icon);
				holder.name.setText(itemName);
			}
			// A new listener is set on every bind so that a recycled row opens the link of its
			// current item, held in the final local url.
			holder.buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// If no installed app can handle the URI, startActivity throws
					// ActivityNotFoundException.
					context.startActivity(it);
				}
			});
			return v;
		}

	}

	private static class ViewHolder {
		ImageView logo;
		TextView name;
		Button buy;
	}

	/**
	 * One name and link pair taken from the response's data object.
	 */
	public class BuyItem {
		public String itemName;
		public String url;
	}

}
