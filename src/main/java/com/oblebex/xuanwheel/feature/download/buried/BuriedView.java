/*
 * Shows downloaded-category pictures in a three-column grid with pull-to-refresh and
 * scroll-triggered paging, as the view side of BuriedContract. The presenter is asked for three
 * things: refresh data for the remembered type, the next page once the last grid item scrolls into
 * view, and a download when an item's download area is clicked. Results come back through
 * refreshData, loadData, downloadSuccess and showError. These update the adapter and the static
 * download-state arrays kept on BuriedVH, then redraw the grid.
 */
package com.oblebex.xuanwheel.feature.download.buried;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import butterknife.BindView;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.framework.BaseView;
import com.oblebex.xuanwheel.model.download.bean.Pictures;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.garrenia.xuanwheel.R;

import java.util.List;

public class BuriedView extends BaseView<BuriedContract.Presenter> implements BuriedContract.View ,
        SwipeRefreshLayout.OnRefreshListener{
    @BindView(R.id.rv_buried)
    RecyclerView mRvBuried;

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mSrlRefresh;

    private BuriedAdapter mAdapter;
    /**
     * mPrePosition and mCurrentPosition hold the last visible grid position from the previous and
     * the current scroll callback, so a page request fires once per newly reached position rather
     * than on every scrolled pixel.
     */
    private int mPrePosition;
    private int mCurrentPosition;

    /**
     * Type name sent with refresh and page requests; it stays "NoneType" until refreshData
     * receives a non-empty list, then takes the first item's type name.
     */
    private String mType = "NoneType";

    /**
     * Page number sent with the next scroll-triggered request; starts at 1 and changes only
     * through increasePage and resetPage, not when data arrives.
     */
    private int mCurrentPage = 1;


    public BuriedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mAdapter = new BuriedAdapter();
        mRvBuried.setItemAnimator(new DefaultItemAnimator());
        // Kept final so the scroll listener below can read the last visible position from it.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRvBuried.setLayoutManager(gridLayoutManager);
        mRvBuried.setAdapter(mAdapter);
        mAdapter.setOnClickListener(new OnItemClickListener<Pictures>() {
            @Override
            public void onItemClick(Pictures pictures, int type, int position) {
                // Only clicks reported with the download area's id start a download; other click
                // types are ignored here.
                if(type == R.id.lly_download){
                    getPresenter().download(pictures,position);
                }
            }
        });
        mSrlRefresh.setOnRefreshListener(this);
        mSrlRefresh.setColorSchemeResources(R.color.colorPrimary);
        mRvBuried.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mCurrentPosition = gridLayoutManager.findLastVisibleItemPosition();

                // Example: with 30 items, small scrolls while position 29 stays last visible keep
                // reporting 29, and this guard stops repeated requests. Scrolling up to position
                // 26 and back down to 29 would request again.
                if(mCurrentPosition == mPrePosition){return;}
                else{mPrePosition = mCurrentPosition;}

                // Position itemCount - 1 means the last item is visible; the page number is sent
                // as a string, e.g. "2".
                if(mCurrentPosition == mAdapter.getItemCount() - 1){
                    getPresenter().getLoadData(String.valueOf(mCurrentPage),mType);
                }
            }
        });
    }

    @Override
    public void showRefreshing() {
        // Posted rather than set directly, so the change runs on a later pass of the UI thread's
        // message queue.
        mSrlRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSrlRefresh.setRefreshing(true);
            }
        });
    }

    @Override
    public void hideRefreshing() {
        mSrlRefresh.setRefreshing(false);
    }

    /**
     * Paging shows no separate indicator; both loading-more callbacks do nothing.
     */
    @Override
    public void showLoadingMore() {
    }

    @Override
    public void hideLoadingMore() {
    }

    @Override
    public void refreshData(List<Pictures> data) {
        // A null or empty list leaves both the adapter and mType unchanged, so a refresh with no
        // results keeps the old items on screen.
        if(data == null || data.isEmpty()){return;}
        mType = data.get(0).getType_name();
        mAdapter.refreshData(data);
    }

    @Override
    public void loadData(List<Pictures> data) {
        if(data == null || data.isEmpty()){return;}
        // Appends to the current items; the page counter is left to increasePage.
        mAdapter.addData(data);
    }

    @Override
    public void increasePage() {
        mCurrentPage++;
    }

    @Override
    public void resetPage() {
        mCurrentPage = 1;
    }

    @Override
    public void downloadSuccess(int id, String path) {
        // The downloaded file is recorded under its picture id in BuriedVH's static array,
        // shared by every holder, and then all items are redrawn.
        BuriedVH.sExistArray.put(id,path);
        // Removing the id from the downloading array ends that item's in-progress state before the
        // redraw.
        BuriedVH.sDownloadingArray.delete(id);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        BaseUtil.showToast(error);
        // A failed download ends here too, so no row is left "downloading".
        BuriedVH.sDownloadingArray.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.download_buried_view;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks again using the current mType; mCurrentPage itself goes back to 1
        // only when resetPage is called.
        getPresenter().getRefreshData(mType);
    }
}
