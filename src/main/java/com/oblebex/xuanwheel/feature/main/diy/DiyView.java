/*
 * Shows the DIY pictures in a horizontally scrolling RecyclerView and keeps a page indicator, a
 * delete bar and the picture drag in step. The presenter is asked for pictures through
 * refreshData, which runs when the view becomes visible or a MainRefreshDataEvent tagged "diy"
 * arrives, and its answers come back through loadDiyImages and initPageIndicator. MyScrollListener
 * reports page changes to onPageChanged, which moves the indicator highlight using the shared
 * mLastPage. MainTouchHelperCallback drives a long-press drag through avoidRecyclerViewScroll,
 * onChildDragged, onMoving and onLiftUp, which post EventBus events that onEvent then turns into
 * delete bar and indicator visibility changes.
 */
package com.oblebex.xuanwheel.feature.main.diy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.custom.view.MyPageIndicator;
import com.oblebex.xuanwheel.event.EmptyEvent;
import com.oblebex.xuanwheel.event.MainInitScrollListenerEvent;
import com.oblebex.xuanwheel.event.MainPictureClickEvent;
import com.oblebex.xuanwheel.event.MainPictureDraggedEvent;
import com.oblebex.xuanwheel.event.MainPictureReleasedEvent;
import com.oblebex.xuanwheel.event.MainRefreshDataEvent;
import com.oblebex.xuanwheel.feature.main.callback.MainItemTouchCallback;
import com.oblebex.xuanwheel.feature.main.callback.MainTouchHelperCallback;
import com.oblebex.xuanwheel.framework.BaseBusView;
import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.MainViewMyStaggeredLayout.MyStaggeredLayout;
import com.oblebex.xuanwheel.utils.MainViewScrollHelper.MyScrollListener;
import com.garrenia.xuanwheel.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiyView extends BaseBusView<DiyContract.Presenter> implements
		DiyContract.View, MyScrollListener.OnPageChangeCallBack, MainItemTouchCallback {

	@BindView(R.id.page_indicator)
	MyPageIndicator mPageIndicator;
	@BindView(R.id.diy_view_rv)
	RecyclerView mDiyViewRv;
	@BindView(R.id.diy_delete_bar)
	LinearLayout mDiyDeleteBar;

	/**
	 * Index of the page the indicator currently shows as selected; onPageChanged unselects it
	 * before selecting the new page.
	 */
	private int mLastPage = 0;
	private MainPictureClickListener mMainPictureClickListener;
	/**
	 * ROWS is the span count of the horizontal layout, so each column of the grid holds two
	 * pictures.
	 */
	static final int ROWS = 2, COLUMNS = 3;

	public DiyView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.main_diy_view;
	}

	@Override
	protected void initView(Context context, AttributeSet attrs, int defStyle) {
		// With HORIZONTAL orientation the spans are rows, and the grid grows sideways one column
		// at a time.
		MyStaggeredLayout staggeredLayoutManager =
				new MyStaggeredLayout(ROWS, StaggeredGridLayoutManager.HORIZONTAL);
		mDiyViewRv.setLayoutManager(staggeredLayoutManager);
		// 处理主页的滑动监听器
		MyScrollListener myScrollListener = new MyScrollListener();
		myScrollListener.setImageViewPgv(mDiyViewRv);
		// The listener reports page changes back to onPageChanged of this view.
		myScrollListener.setPageChangeCallBack(this);
		mDiyViewRv.addOnScrollListener(myScrollListener);

		// 关于item的长按拖动
		ItemTouchHelper.Callback itemTouchCallback = new MainTouchHelperCallback(this);
		// The touch helper reports the long-press drag through this view's MainItemTouchCallback
		// methods.
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
		itemTouchHelper.attachToRecyclerView(mDiyViewRv);

		// One listener instance is created here and is given to the adapter when the first data
		// arrives.
		mMainPictureClickListener = new MainPictureClickListener();

	}

	@Override
	public void loadDiyImages(List<LocalPicture> data) {
		// The adapter is created only on the first load, so later loads reuse it and just replace
		// its data.
		if (mDiyViewRv.getAdapter() == null) {
			DiyAdapter diyAdapter = new DiyAdapter();
			diyAdapter.setOnClickListener(mMainPictureClickListener);
			mDiyViewRv.setAdapter(diyAdapter);
		}
		((DiyAdapter) mDiyViewRv.getAdapter()).refreshData(data);
	}

	@Override
	public void initPageIndicator(int pageSize) {
		mPageIndicator.initIndicatorItems(pageSize);
		// Clamps the previously selected page to the new page count so the selection stays in
		// range. For example, last page 4 with 3 pages gives page 2, and a page count of 0 gives
		// -1; the next pages then start from page 0.
		onPageChanged(Math.min(pageSize - 1, Math.max(mLastPage, 0)));
	}

	@Override
	public void onPageChanged(int currentPage) {
		// Unselecting the old page before selecting the new one leaves exactly one highlighted
		// item when the pages differ.
		mPageIndicator.onPageUnSelected(mLastPage);
		mPageIndicator.onPageSelected(currentPage);
		mLastPage = currentPage;
	}

	@Override
	public void onLiftUp(float x, float y, int pos) {
		// findViewByPosition returns null when the item at pos is not laid out, and then nothing
		// is posted.
		View child = mDiyViewRv.getLayoutManager().findViewByPosition(pos);
		if (null == child){
			return;
		}
		int[] location = new int[2];
		child.getLocationOnScreen(location);
		List<LocalPicture> listData =
				((DiyAdapter) mDiyViewRv.getAdapter()).getValueList();
		// pos indexes the adapter's value list, which holds the same order the grid shows.
		LocalPicture picture = listData.get(pos);
		MainPictureReleasedEvent details = new MainPictureReleasedEvent(
				picture, x, y);
		// onEvent of this class handles the posted release by hiding the delete bar and showing
		// the page indicator again.
		EventBus.getDefault().post(details);
		MyStaggeredLayout manager =
				(MyStaggeredLayout) mDiyViewRv.getLayoutManager();
		// Resets the long-click flag that avoidRecyclerViewScroll set when the drag began.
		manager.setPictureLongClicked(false);
	}

	@Override
	public void avoidRecyclerViewScroll() {
		MyStaggeredLayout manager =
				(MyStaggeredLayout) mDiyViewRv.getLayoutManager();
		manager.setPictureLongClicked(true);
	}

	@Override
	public void onChildDragged() {
		// onEvent of this class handles this event by showing the delete bar and hiding the page
		// indicator.
		EventBus.getDefault().post(new MainPictureDraggedEvent(true));
	}

	@Override
	public void onMoving(float downX, float downY, int pos) {
		View cacheView = mDiyViewRv.getLayoutManager().findViewByPosition(pos);
		if (null == cacheView){
			return;
		}
		int[] location = new int[2];
		cacheView.getLocationOnScreen(location);
		// The bar turns red once the item's bottom edge, less its bottom padding, passes one bar
		// height above the display bottom. For example, display 1920, bar 160, item top 1700,
		// height 300, padding 20: 1980 > 1760, so red.
		if (cacheView.getHeight() + location[1]
				- cacheView.getPaddingBottom() >
				(((WindowManager) getContext().getSystemService
						(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()
						- mDiyDeleteBar.getHeight())) {
			mDiyDeleteBar.setBackground(
					BaseUtil.getDrawable(R.drawable.bg_delete_bar_red));
		} else {
			mDiyDeleteBar.setBackground(
					BaseUtil.getDrawable(R.drawable.bg_delete_bar_gray));
		}
	}

	@Override
	@Subscribe
	public void onEvent(EmptyEvent event) {
		if (event == null) {
			return;
		}
		if (event instanceof MainRefreshDataEvent) {
			// Only the refresh tagged "diy" reloads this view; other tags are ignored.
			String name = ((MainRefreshDataEvent) event).getViewTag();
			if (name.equals("diy")) {
				refreshData();
			}
		}
		if (event instanceof MainInitScrollListenerEvent) {
			MainInitScrollListenerEvent mainInitScrollListenerEvent =
					(MainInitScrollListenerEvent) event;
			// Scrolls back to the first item only when the event names a DiyFragment.
			if (mainInitScrollListenerEvent.getFragment() instanceof DiyFragment) {
				mDiyViewRv.scrollToPosition(0);
			}
		}
		if (event instanceof MainPictureReleasedEvent) {
			// Each visibility is checked before it is set, so repeated events leave views
			// untouched.
			if (View.GONE != mDiyDeleteBar.getVisibility()) {
				mDiyDeleteBar.setVisibility(View.GONE);
			}
			if (mPageIndicator.getVisibility() != View.VISIBLE) {
				mPageIndicator.setVisibility(View.VISIBLE);
			}
		}
		if (event instanceof MainPictureDraggedEvent) {
			if (mDiyDeleteBar.getVisibility() != View.VISIBLE) {
				mDiyDeleteBar.setVisibility(View.VISIBLE);
			}
			if (View.GONE != mPageIndicator.getVisibility()) {
				mPageIndicator.setVisibility(View.GONE);
			}
		}
	}

	public void refreshData() {
		BasePresenterApi presenter;
		// Both a thrown NullPointerException and a null presenter mean no request is made.
		try {
			presenter = getPresenter();
		} catch (NullPointerException npe) {
			return;
		}
		if (presenter == null) {
			return;
		}
		getPresenter().requestDiyImages();
	}


	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Pictures are reloaded each time this view becomes visible.
		if (visibility == VISIBLE) {
			refreshData();
		}
	}

	private class MainPictureClickListener implements
			OnItemClickListener<LocalPicture> {

		@Override
		public void onItemClick(LocalPicture data, int index, int position) {
			// The click is forwarded as a MainPictureClickEvent carrying the picture; index and
			// position are dropped.
			MainPictureClickEvent details = new MainPictureClickEvent(true, data);
			EventBus.getDefault().post(details);
		}
	}
}
