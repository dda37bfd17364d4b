/*
 * Shows the "gif" list of local pictures as a sideways-scrolling two-row grid with a page
 * indicator and a delete bar. Results of the presenter's requestGifImages come back through
 * loadGifImages and initPageIndicator. Page changes from the scroll listener arrive in
 * onPageChanged. The item touch callback reports drags through avoidRecyclerViewScroll,
 * onChildDragged, onMoving and onLiftUp. Drag start and release are broadcast as EventBus events,
 * which onEvent answers by swapping the delete bar and the page indicator. Data is requested again
 * whenever the view turns visible or a refresh event tagged "gif" arrives.
 */
package com.oblebex.xuanwheel.feature.main.gif;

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
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.MainViewMyStaggeredLayout.MyStaggeredLayout;
import com.oblebex.xuanwheel.utils.MainViewScrollHelper.MyScrollListener;
import com.garrenia.xuanwheel.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GifView extends BaseBusView<GifContract.Presenter> implements GifContract.View,
        MyScrollListener.OnPageChangeCallBack, MainItemTouchCallback {

    @BindView(R.id.gif_view_rv) RecyclerView mGifViewRv;
    @BindView(R.id.page_indicator) MyPageIndicator mPageIndicator;
    @BindView(R.id.gif_delete_bar) LinearLayout mGifDeleteBar;

    /**
     * ROWS is the span count of the horizontal layout manager, so the grid has two rows.
     */
    static final int ROWS = 2;
    static final int COLUMNS = 3;

    private MainPictureClickListener mMainPictureClickListener;
    /**
     * Page currently marked selected in the indicator; it starts at 0 and only onPageChanged
     * updates it.
     */
    private int mLastPage;

    public GifView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @Subscribe
    public void onEvent(EmptyEvent event) {
        if (event == null)
            return;
        // Only refresh events tagged "gif" reload this view; other tags belong to other lists.
        if (event instanceof MainRefreshDataEvent && ((MainRefreshDataEvent) event).getViewTag().equals("gif")) {
            refreshData();
        }
        // Jumps back to the first item when the scroll-listener event names a GifFragment.
        if (event instanceof MainInitScrollListenerEvent && ((MainInitScrollListenerEvent) event).getFragment() instanceof GifFragment) {
            mGifViewRv.scrollToPosition(0);
        }
        // A release ends a drag: the delete bar is hidden and the indicator comes back, each
        // changed only when its visibility differs. Drag and release events carry no source check,
        // so any posted drag or release toggles this view's bars.
        if (event instanceof MainPictureReleasedEvent) {
            if (View.GONE != mGifDeleteBar.getVisibility())
                mGifDeleteBar.setVisibility(GONE);

            if (mPageIndicator.getVisibility() != View.VISIBLE)
                mPageIndicator.setVisibility(View.VISIBLE);
        }
        // Drag start puts the delete bar in place of the page indicator.
        if (event instanceof MainPictureDraggedEvent) {
            if (mGifDeleteBar.getVisibility() != View.VISIBLE) {
                mGifDeleteBar.setVisibility(View.VISIBLE);
            }
            if (View.GONE != mPageIndicator.getVisibility())
                mPageIndicator.setVisibility(GONE);
        }
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {


        // ROWS spans laid out horizontally give a two-row grid that scrolls sideways.
        MyStaggeredLayout layoutManager = new MyStaggeredLayout(ROWS, StaggeredGridLayoutManager.HORIZONTAL);
        mGifViewRv.setLayoutManager(layoutManager);

        // The scroll listener watches this RecyclerView and reports page changes to onPageChanged.
        MyScrollListener listener = new MyScrollListener();
        listener.setImageViewPgv(mGifViewRv);
        listener.setPageChangeCallBack(this);
        mGifViewRv.addOnScrollListener(listener);


        // The touch-helper callback gets this view as its MainItemTouchCallback, so drag steps
        // come back to the methods below.
        MainTouchHelperCallback callback = new MainTouchHelperCallback(this);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mGifViewRv);
        // Created here so that loadGifImages can hand it to the adapter when it first builds one.
        mMainPictureClickListener = new MainPictureClickListener();
    }

    //当滑动PageChange时，更新Indicator
    @Override
    public void onPageChanged(int page) {
        // Unselects the page recorded last time before selecting the new one, so only one
        // indicator item stays selected.
        mPageIndicator.onPageUnSelected(mLastPage);
        mPageIndicator.onPageSelected(page);
        mLastPage = page;
    }


    @Override
    public void loadGifImages(List<LocalPicture> imageList) {
        // The adapter is built once, on the first load; later loads only replace its data.
        if (mGifViewRv.getAdapter() == null) {
            GifAdapter adapter = new GifAdapter();
            adapter.setOnClickListener(mMainPictureClickListener);
            mGifViewRv.setAdapter(adapter);
        }
        ((GifAdapter) mGifViewRv.getAdapter()).refreshData(imageList);
    }

    @Override
    public void initPageIndicator(int pageNum) {
        // Rebuilds the indicator items, then reselects the last page clamped to the new count:
        // with mLastPage 4 and pageNum 3 the selected page becomes 2. With pageNum 0 the page
        // passed on is -1.
        mPageIndicator.initIndicatorItems(pageNum);
        onPageChanged(Math.min(mLastPage, pageNum - 1));
    }

    @Override
    public void onLiftUp(float eventX, float eventY, int pos) {

        // The item is handled only if the layout manager still has a view for it; otherwise
        // nothing is posted and the long-click flag stays set.
        View view = mGifViewRv.getLayoutManager().findViewByPosition(pos);
        if (view == null)
            return;
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // pos indexes the adapter's value list directly, so it must be a current adapter position.
        LocalPicture picture = ((GifAdapter) mGifViewRv.getAdapter()).getValueList().get(pos);
        MainPictureReleasedEvent event = new MainPictureReleasedEvent(picture, eventX, eventY);
        EventBus.getDefault().post(event);
        ((MyStaggeredLayout) mGifViewRv.getLayoutManager()).setPictureLongClicked(false);
    }

    @Override
    public void avoidRecyclerViewScroll() {
        ((MyStaggeredLayout) mGifViewRv.getLayoutManager()).setPictureLongClicked(true);
    }

    @Override
    public void onChildDragged() {
        MainPictureDraggedEvent event = new MainPictureDraggedEvent(true);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onMoving(float eventX, float eventY, int pos) {
        View view = mGifViewRv.getLayoutManager().findViewByPosition(pos);
        if (view == null)
            return;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The delete bar is taken to sit at the bottom of the display, so its top is the display
        // height minus the bar height.
        float deleteBarTop = wm.getDefaultDisplay().getHeight() - mGifDeleteBar.getHeight();
        float itemBottom = location[1] + view.getHeight() - view.getPaddingBottom();

        // Example: a 1920 display and a 200 bar give a top of 1720; an item at y 1600 with height
        // 300 and bottom padding 20 ends at 1880, past 1720, so the bar turns red. Otherwise it is
        // gray.
        if ((itemBottom > deleteBarTop)) {
            mGifDeleteBar.setBackground(BaseUtil.getDrawable(R.drawable.bg_delete_bar_red));
        } else
            mGifDeleteBar.setBackground(BaseUtil.getDrawable(R.drawable.bg_delete_bar_gray));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_gif_view;
    }


    public void refreshData() {
        try {
            // A NullPointerException thrown while getting the presenter counts as a missing
            // presenter, and no request is made.
            if (getPresenter() == null)
                return;
        } catch (NullPointerException e) {
            return;
        }
        getPresenter().requestGifImages();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the view turns visible, the images are fetched again.
        if (visibility == View.VISIBLE) {
            refreshData();
        }
    }


    /**
     * Forwards item clicks as a MainPictureClickEvent; which and position are ignored.
     */
    private class MainPictureClickListener implements OnItemClickListener<LocalPicture> {

        @Override
        public void onItemClick(LocalPicture value, int which, int position) {
            MainPictureClickEvent event = new MainPictureClickEvent(true, value);
            EventBus.getDefault().post(event);
        }

    }
}
