/*
 * Shows the downloaded-picture list as a two-row grid that pages sideways, with a page indicator
 * and a delete bar. requestImages results reach loadImages and initPageIndicator. The scroll
 * listener reports page changes to onPageChanged. The item touch callback reports drags through
 * avoidRecyclerViewScroll, onChildDragged, onMoving and onLiftUp. Drags and releases go out as
 * EventBus events, and onEvent turns them into a swap between the delete bar and the indicator.
 * The list reloads when the view turns visible or a refresh event tagged "download" arrives.
 */
package com.oblebex.xuanwheel.feature.main.image;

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

public class ImageView extends BaseBusView<ImageContract.Presenter> implements ImageContract.View,
        MyScrollListener.OnPageChangeCallBack, MainItemTouchCallback {

    @BindView(R.id.image_view_rv) RecyclerView mImageViewRv;
    @BindView(R.id.image_delete_bar) LinearLayout mImageDeleteBar;
    @BindView(R.id.page_indicator) MyPageIndicator mPageIndicator;

    /**
     * Page the indicator currently shows as selected; only onPageChanged changes it.
     */
    private int mLastPage=0;
    private MainPictureClickListener mMainPictureClickListener;

    /**
     * ROWS is the span count given to the horizontal layout manager.
     */
    static final int ROWS = 2;
    static final int COLUMNS = 3;

    public ImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @Subscribe
    public void onEvent(EmptyEvent event) {
        if (event == null)
            return;
        // Reloads only for refresh events tagged "download", the tag ImagePresenter also uses for
        // its request.
        if (event instanceof MainRefreshDataEvent && ((MainRefreshDataEvent) event).getViewTag().equals("download")) {
            refreshData();
        }

        // Returns to the first item when the scroll-listener event names an ImageFragment.
        if (event instanceof MainInitScrollListenerEvent && ((MainInitScrollListenerEvent) event).getFragment() instanceof ImageFragment){
            mImageViewRv.scrollToPosition(0);
        }
        // On release the delete bar goes away and the indicator returns, each set only when its
        // visibility differs. No source check is made, so a drag or release posted from any list
        // also toggles these bars.
        if (event instanceof MainPictureReleasedEvent) {
            if(View.GONE!= mImageDeleteBar.getVisibility())
                mImageDeleteBar.setVisibility(GONE);

            if(mPageIndicator.getVisibility()!=View.VISIBLE)
                mPageIndicator.setVisibility(View.VISIBLE);
        }
        // When a drag starts, the delete bar replaces the page indicator.
        if (event instanceof MainPictureDraggedEvent) {
            if (mImageDeleteBar.getVisibility()!=View.VISIBLE){
                mImageDeleteBar.setVisibility(View.VISIBLE);
            }
            if(View.GONE!= mPageIndicator.getVisibility())
                mPageIndicator.setVisibility(GONE);
        }
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyle) {

        // Two spans laid out horizontally make two rows that scroll sideways.
        MyStaggeredLayout layoutManager = new MyStaggeredLayout(ROWS,StaggeredGridLayoutManager.HORIZONTAL);
        mImageViewRv.setLayoutManager(layoutManager);

        // Page changes detected on this RecyclerView are reported back to onPageChanged.
        MyScrollListener listener = new MyScrollListener();
        listener.setImageViewPgv(mImageViewRv);
        listener.setPageChangeCallBack(this);
        mImageViewRv.addOnScrollListener(listener);

        // The callback holds this view as its MainItemTouchCallback, which routes drag steps to
        // the methods below.
        MainTouchHelperCallback callback = new MainTouchHelperCallback(this);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mImageViewRv);

        // loadImages reads this field when it first creates the adapter.
        mMainPictureClickListener=new MainPictureClickListener();
    }


    @Override
    public void loadImages(List<LocalPicture> pictureList) {
        // The adapter is created on the first load only; each later call just swaps in the new
        // list.
        if (mImageViewRv.getAdapter()==null){

            ImageAdapter adapter=new ImageAdapter();
            adapter.setOnClickListener(mMainPictureClickListener);
            mImageViewRv.setAdapter(adapter);
        }
        ((ImageAdapter) mImageViewRv.getAdapter()).refreshData(pictureList);
    }


    @Override
    public void initPageIndicator(int pageNum) {
        // Rebuilds the indicator, then reselects the previous page clamped to the last one:
        // mLastPage 5 with pageNum 2 selects page 1. A pageNum of 0 passes -1 on.
        mPageIndicator.initIndicatorItems(pageNum);
        onPageChanged(Math.min(mLastPage,pageNum-1));
    }

    //当滑动PageChange时，更新Indicator
    @Override
    public void onPageChanged(int page) {
        // The old page is unselected first so that only the new one stays selected.
        mPageIndicator.onPageUnSelected(mLastPage);
        mPageIndicator.onPageSelected(page);
        mLastPage=page;
    }

    @Override
    public void onLiftUp(float eventX,float eventY, int pos) {

        // The drop is ignored when the layout manager has no view at pos; the long-click flag is
        // then left set.
        View view=mImageViewRv.getLayoutManager().findViewByPosition(pos);
        if (view ==null)
            return;
        int[] location=new int[2];
        view.getLocationOnScreen(location);

        // pos is used directly as an index into the adapter's value list.
        LocalPicture picture = ((ImageAdapter)mImageViewRv.getAdapter()).getValueList().get(pos);
        MainPictureReleasedEvent event=new MainPictureReleasedEvent(picture,eventX,eventY);
        EventBus.getDefault().post(event);
        ((MyStaggeredLayout)mImageViewRv.getLayoutManager()).setPictureLongClicked(false);
    }

    @Override
    public void avoidRecyclerViewScroll() {
        ((MyStaggeredLayout)mImageViewRv.getLayoutManager()).setPictureLongClicked(true);
    }


    @Override
    public void onChildDragged() {
        MainPictureDraggedEvent event = new MainPictureDraggedEvent(true);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onMoving(float eventX,float eventY, int pos) {
        View view=mImageViewRv.getLayoutManager().findViewByPosition(pos);
        if (view ==null)
            return;
        int[] location=new int[2];
        view.getLocationOnScreen(location);
        WindowManager wm= (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The delete bar is assumed to be at the bottom of the display, so its top is the display
        // height minus the bar height.
        float deleteBarTop=wm.getDefaultDisplay().getHeight()-mImageDeleteBar.getHeight();
        float itemBottom=location[1]+view.getHeight()-view.getPaddingBottom();

        // Example: a display of 1280 and a bar of 160 put its top at 1120; an item at y 1000, 200
        // high with 10 bottom padding, ends at 1190, below 1120, so the bar goes red. Otherwise it
        // is gray.
        if ((itemBottom > deleteBarTop)){
            mImageDeleteBar.setBackground(BaseUtil.getDrawable(R.drawable.bg_delete_bar_red));
        }
        else mImageDeleteBar.setBackground(BaseUtil.getDrawable(R.drawable.bg_delete_bar_gray));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_image_view;
    }

    public void refreshData() {
        try {
            // If getPresenter throws a NullPointerException, the refresh is skipped just as when
            // it returns null.
            if(getPresenter()==null)
                return;
        }catch (NullPointerException e){
            return;
        }
        getPresenter().requestImages();
    }
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The list is fetched again every time the view becomes visible.
        if (visibility == View.VISIBLE) {
            refreshData();
        }
    }

    /**
     * Posts a MainPictureClickEvent for the clicked picture; which and position are not used.
     */
    private class MainPictureClickListener implements OnItemClickListener<LocalPicture>{

        @Override
        public void onItemClick(LocalPicture value, int which, int position) {
            MainPictureClickEvent event=new MainPictureClickEvent(true,value);
            EventBus.getDefault().post(event);
        }


    }

}
