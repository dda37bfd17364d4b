/*
 * Shows recent pictures in a horizontal two-row grid whose header cell opens an arc menu of four
 * activities. The presenter fills it through loadRecentImage and initPageIndicator, and a scroll
 * listener reports page changes to the indicator. An ItemTouchHelper callback drives picture
 * dragging, during which the delete bar takes the page indicator's place. Clicks, drags and
 * releases are posted on the default EventBus, and incoming events trigger reloads, scroll resets
 * and the bar swap. Becoming visible closes the arc menu and reloads the data.
 */
package com.oblebex.xuanwheel.feature.main.recent;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.custom.view.ArcMenu;
import com.oblebex.xuanwheel.custom.view.MyPageIndicator;
import com.oblebex.xuanwheel.event.EmptyEvent;
import com.oblebex.xuanwheel.event.MainInitScrollListenerEvent;
import com.oblebex.xuanwheel.event.MainPictureClickEvent;
import com.oblebex.xuanwheel.event.MainPictureDraggedEvent;
import com.oblebex.xuanwheel.event.MainPictureReleasedEvent;
import com.oblebex.xuanwheel.event.MainRefreshDataEvent;
import com.oblebex.xuanwheel.feature.diy.DIYActivity;
import com.oblebex.xuanwheel.feature.download.DownloadActivity;
import com.oblebex.xuanwheel.feature.gif.GifActivity;
import com.oblebex.xuanwheel.feature.gifBuilder.GifBuilderActivity;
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

public class RecentView extends BaseBusView<RecentContract.Presenter> implements RecentContract.View,MyScrollListener.OnPageChangeCallBack,RecentVHHeader.OnHeadClickListener,View.OnClickListener,MainItemTouchCallback{

    /**
     * ROWS is passed to the staggered layout manager.
     */
    public static final int ROWS = 2;
    public static final int COLUMNS = 3;

    @BindView(R.id.recent_delete_bar)
    LinearLayout mRecentDeleteBar;
    @BindView(R.id.recent_view_rv)
    RecyclerView mRecentViewRv;
    @BindView(R.id.page_indicator)
    MyPageIndicator mPageIndicator;
    @BindView(R.id.main_arc_menu)
    ArcMenu mMainArcMenu;
    @BindView(R.id.main_menu_download)
    ImageView mMainMenuDownload;
    @BindView(R.id.main_menu_gif)
    ImageView mMainMenuGif;
    @BindView(R.id.main_menu_new_gif)
    ImageView mMainMenuNewGif;
    @BindView(R.id.main_menu_diy)
    ImageView mMainMenuDiy;

    /**
     * Page currently selected in the indicator; it is kept across reloads and clamped to the new
     * page count.
     */
    private int mLastPage = 0;
    private View mHeaderView;
    private MainPictureClickListener mMainPictureClickListener;
    /**
     * True while the arc menu is shown and the header is rotated; only onHeadClick changes it.
     */
    private boolean mIsArcMenuVisible = false;

    public RecentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The instanceof checks are independent, so an event matching several types runs each matching
     * branch. A refresh reloads data, and a scroll-listener event rewinds the grid only when it
     * targets RecentFragment. A release hides the delete bar and shows the indicator; a drag does
     * the reverse.
     */
    @Subscribe
    @Override
    public void onEvent(EmptyEvent event) {
        if (event == null) {
            return;
        }
        if (event instanceof MainRefreshDataEvent) {
            refreshData();
        }
        if (event instanceof MainInitScrollListenerEvent && ((MainInitScrollListenerEvent) event).getFragment() instanceof RecentFragment) {
            mRecentViewRv.scrollToPosition(0);
        }
        if (event instanceof MainPictureReleasedEvent) {
            if (View.GONE != mRecentDeleteBar.getVisibility()) {
                mRecentDeleteBar.setVisibility(GONE);
            }
            if (mPageIndicator.getVisibility() != VISIBLE) {
                mPageIndicator.setVisibility(View.VISIBLE);
            }
        }

        if (event instanceof MainPictureDraggedEvent) {
            if (mRecentDeleteBar.getVisibility() != View.VISIBLE) {
                mRecentDeleteBar.setVisibility(View.VISIBLE);
            }
            if (View.GONE != mPageIndicator.getVisibility()) {
                mPageIndicator.setVisibility(GONE);
            }
        }
    }

    /**
     * Sets up a two-row horizontal MyStaggeredLayout and a scroll listener that calls back
     * onPageChanged. It also adds an ItemTouchHelper whose MainTouchHelperCallback calls this
     * view's MainItemTouchCallback methods. The click listener made here goes to the adapter in
     * loadRecentImage.
     */
    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        MyStaggeredLayout staggeredGridLayoutManager
                = new MyStaggeredLayout(ROWS, StaggeredGridLayoutManager.HORIZONTAL);

        mRecentViewRv.setLayoutManager(staggeredGridLayoutManager);
        MyScrollListener myScrollListener = new MyScrollListener();
        myScrollListener.setImageViewPgv(mRecentViewRv);
        myScrollListener.setPageChangeCallBack(this);
        mRecentViewRv.addOnScrollListener(myScrollListener);
        ItemTouchHelper.Callback callback = new MainTouchHelperCallback(this);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecentViewRv);

        mMainPictureClickListener = new MainPictureClickListener();
    }

    /**
     * The adapter is built on the first load only, with a header holder whose value is an empty
     * LocalPicture; later loads just replace its data.
     */
    @Override
    public void loadRecentImage(List<LocalPicture> localPictures) {
        if (mRecentViewRv.getAdapter() == null) {
            RecentAdapter adapter = new RecentAdapter();
            adapter.hasHeader(true);
            RecentVHHeader header = new RecentVHHeader(getContext(), mRecentViewRv);
            header.setOnHeadClickListener(this);
            adapter.setHeaderVH(header);
            adapter.setHeaderValue(new LocalPicture());
            adapter.setOnClickListener(mMainPictureClickListener);
            mRecentViewRv.setAdapter(adapter);
        }
        ((RecentAdapter) mRecentViewRv.getAdapter()).refreshData(localPictures);
    }

    /**
     * Deselects the previous page before selecting the new one, then records it for the next
     * change.
     */
    @Override
    public void onPageChanged(int page) {
        mPageIndicator.onPageUnSelected(mLastPage);
        mPageIndicator.onPageSelected(page);
        mLastPage = page;
    }

    /**
     * Rebuilds the indicator and keeps the current page if it still exists: with mLastPage 3 and a
     * new count of 2, page 1 is selected. RecentPresenter reports at least one page, so the result
     * is not negative.
     */
    @Override
    public void initPageIndicator(int pageCount) {
        mPageIndicator.initIndicatorItems(pageCount);
        int page = Math.min(mLastPage, pageCount - 1);
        onPageChanged(page);
    }

    /**
     * Toggles the arc menu and tells the layout manager whether the header is open. The header
     * rotates from 0 to 45 degrees when opening, and from 45 back to 0 when closing, over 100 ms.
     */
    @Override
    public void onHeadClick(View view) {
        mIsArcMenuVisible = !mIsArcMenuVisible;
        mHeaderView = view;
        mMainArcMenu.setVisibility(mIsArcMenuVisible ? VISIBLE : INVISIBLE);
        ((MyStaggeredLayout) mRecentViewRv.getLayoutManager()).setHeaderClicked(mIsArcMenuVisible);
        if (mIsArcMenuVisible) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mHeaderView, "rotation", 0, 45);
            objectAnimator.setDuration(100).start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mHeaderView, "rotation", 45, 0);
            objectAnimator.setDuration(100).start();
        }
        mRecentViewRv.clearFocus();
    }

    @OnClick({R.id.main_menu_diy, R.id.main_menu_download, R.id.main_menu_gif, R.id.main_menu_new_gif})
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.main_menu_diy:
                intent = new Intent(getContext(), DIYActivity.class);
                break;
            case R.id.main_menu_download:
                intent = new Intent(getContext(), DownloadActivity.class);
                break;
            case R.id.main_menu_gif:
                intent = new Intent(getContext(), GifActivity.class);
                break;
            case R.id.main_menu_new_gif:
                intent = new Intent(getContext(), GifBuilderActivity.class);
                break;
            default:
                return;
        }
        getContext().startActivity(intent);
        if (mIsArcMenuVisible) {
            onHeadClick(mHeaderView);
        }
    }

    /**
     * Called when a held picture is released. The header takes adapter position 0, so position - 1
     * indexes the value list. The picture is posted with the touch point, then the long-click flag
     * is cleared. A position whose view is not laid out returns early.
     */
    @Override
    public void onLiftUp(float downX, float downY, int position) {
        View view = mRecentViewRv.getLayoutManager().findViewByPosition(position);
        if (view == null) {
            return;
        }
        int pictureLoc[] = new int[2];
        view.getLocationOnScreen(pictureLoc);
        LocalPicture localPicture =
                ((RecentAdapter) mRecentViewRv.getAdapter()).getValueList().get(position - 1);
        MainPictureReleasedEvent pictureReleasedEvent =
                new MainPictureReleasedEvent(localPicture, downX, downY);
        EventBus.getDefault().post(pictureReleasedEvent);

        ((MyStaggeredLayout) mRecentViewRv.getLayoutManager()).setPictureLongClicked(false);
    }

    /**
     * Sets the layout manager's long-click flag, which onLiftUp clears again.
     */
    @Override
    public void avoidRecyclerViewScroll() {
        ((MyStaggeredLayout) mRecentViewRv.getLayoutManager()).setPictureLongClicked(true);
    }

    /**
     * When this event reaches onEvent, it shows the delete bar and hides the page indicator.
     */
    @Override
    public void onChildDragged() {
        MainPictureDraggedEvent pictureDraggedEvent = new MainPictureDraggedEvent(true);
        EventBus.getDefault().post(pictureDraggedEvent);
    }

    /**
     * Turns the delete bar red while the picture's bottom edge, less its bottom padding, passes
     * screen height minus bar height, and gray otherwise. On a 1920-pixel display with a 200-pixel
     * bar, a bound of 1800 exceeds 1720, so the bar is red.
     */
    @Override
    public void onMoving(float downX, float downY, int position) {
        View view = mRecentViewRv.getLayoutManager().findViewByPosition(position);
        if (view == null) {
            return;
        }
        int pictureLoc[] = new int[2];
        view.getLocationOnScreen(pictureLoc);
        int bottom = view.getHeight() + pictureLoc[1];
        float bound = bottom - view.getPaddingBottom();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        if (bound > wm.getDefaultDisplay().getHeight() - mRecentDeleteBar.getHeight()) {
            mRecentDeleteBar.setBackground(BaseUtil.getDrawable(R.drawable.bg_delete_bar_red));
        } else {
            mRecentDeleteBar.setBackground(BaseUtil.getDrawable(R.drawable.bg_delete_bar_gray));
        }
    }

    /**
     * Asks for five pictures, returning quietly if getPresenter returns null or throws a
     * NullPointerException.
     */
    public void refreshData() {
        BasePresenterApi presenter;
        try{
            presenter = getPresenter();
        }
        catch (NullPointerException exp){
            return;
        }
        if(presenter==null){
            return;
        }
        getPresenter().getRecentImages(5);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_recent_view;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the view becomes visible, the arc menu is closed and the pictures are
        // reloaded.
        if (visibility == View.VISIBLE) {
            initArcMenu();
            refreshData();
        }
    }

    /**
     * Closes the arc menu by reusing onHeadClick, which also resets the header rotation and layout
     * flag. Before binding, mMainArcMenu is null and nothing happens.
     */
    public void initArcMenu() {
        if (mMainArcMenu == null) {
            return;
        }

        if (mIsArcMenuVisible) {
            onHeadClick(mHeaderView);
        }
    }

    /**
     * Posts each picture click as a MainPictureClickEvent; the type and position arguments are not
     * used.
     */
    private class MainPictureClickListener implements OnItemClickListener<LocalPicture> {
        @Override
        public void onItemClick(LocalPicture localPicture, int viewIdOrType, int position) {
            MainPictureClickEvent pictureClickEvent
                    = new MainPictureClickEvent(true,localPicture);
            EventBus.getDefault().post(pictureClickEvent);
        }
    }
}
