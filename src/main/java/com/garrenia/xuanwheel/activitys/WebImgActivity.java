/*
 * Browses server images in a grid that loads page by page when pulled up, in two orderings
 * (TYPE_TIME and TYPE_DOWN), and downloads chosen images into Constant.IMG_PATH. For the current
 * type, entities and page are restored from ImageLoader's cache in initData and written back by
 * saveData on stop and before a type switch. onRefresh requests the current page through
 * WebImgListTask, and onLoadFinished appends the result and advances page. Downloads report to
 * onGetResult, which rescans the image folder into localImg. Both lists are changed in place and
 * followed by notifyDataSetChanged.
 */
package com.garrenia.xuanwheel.activitys;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.garrenia.xuanwheel.BaseActivity;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.account.AccountManager;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.common.entities.BitmapSampleEntity;
import com.garrenia.xuanwheel.https.APIs;
import com.garrenia.xuanwheel.https.HTTPCallback;
import com.garrenia.xuanwheel.https.tasks.WebFileDownloadTask;
import com.garrenia.xuanwheel.https.tasks.WebImgDownloadTask;
import com.garrenia.xuanwheel.https.tasks.WebImgListTask;
import com.garrenia.xuanwheel.ui.ImageLoader;
import com.garrenia.xuanwheel.ui.adapter.PullToRefreshAdapter;
import com.garrenia.xuanwheel.ui.popupWindow.WebPopwindow;
import com.garrenia.xuanwheel.utils.NetStatusUtils;
import com.garrenia.xuanwheel.utils.StringUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebImgActivity extends BaseActivity implements WebImgListTask.Callback,
        ImageLoader.LoadImageCallback, View.OnClickListener, HTTPCallback {
    /**
     * Used both as the ordering argument to WebImgListTask and as the cache key for
     * ImageLoader.getWebList and getPage.
     */
    public static final String TYPE_TIME = "time";
    public static final String TYPE_DOWN = "down";

    private PullToRefreshGridView mPullToRefreshGridView;
    private GridView mGridView;
    private PullToRefreshAdapter adapter;

    private WebPopwindow mPopwindow;
    private TextView textSwitch;

    /**
     * Changed only in place, never reassigned, because the same list object is handed to the
     * adapter in initView.
     */
    private ArrayList<BitmapSampleEntity> entities = new ArrayList<BitmapSampleEntity>();
    private List<String> localImg;
    private String currentType = TYPE_TIME;
    /**
     * The next page to request: it starts at 1 and grows only after a successful, non-empty load.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webimg);
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads whenever the grid is empty on resume, which covers a first visit with no cached
        // data.
        if (entities.isEmpty()) {
            onRefresh();
        }
    }

    @Override
    public void onStop() {
        saveData();
        super.onStop();
    }

    /**
     * initData: 获取缓存数据
     */
    private void initData() {
        List<BitmapSampleEntity> list = ImageLoader.getInstance().getWebList(currentType);

        entities.clear();
        if (list != null && !list.isEmpty()) {
            entities.addAll(list);
            page = ImageLoader.getInstance().getPage(currentType);
        } else {
            page = 1;
        }
    }

    /**
     * saveData: 保存数据到缓存
     */
    private void saveData() {
        // The == check works only because currentType is only ever set to one of the two
        // constants. TYPE_TIME goes to saveWebData and any other value to saveWebDataHot.
        if (currentType == TYPE_TIME) {
            ImageLoader.getInstance().saveWebData(page, entities);
        } else {
            ImageLoader.getInstance().saveWebDataHot(page, entities);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.actionbar_text_title)).setText(R.string.download_webimg);
        findViewById(R.id.actionbar_butn_back).setOnClickListener(this);

        mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.web_img_gridview);
        // Only pulling up from the end loads more; onPullDownToRefresh does nothing.
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        Paint paint = new Paint();
        paint.setColor(0xff939393);
        mPullToRefreshGridView.setLayerPaint(paint);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText("Empty View, Pull Up to Add Items");
        mPullToRefreshGridView.setEmptyView(tv);

        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                onRefresh();
            }
        });
        mGridView = mPullToRefreshGridView.getRefreshableView();
        textSwitch = (TextView) findViewById(R.id.web_switch);
        textSwitch.setOnClickListener(this);

        File imgFile = new File(Constant.IMG_PATH);
        // The file names in IMG_PATH tell the adapter which images are already stored locally;
        // a missing folder holds none.
        String[] names = imgFile.list();
        localImg = new ArrayList<String>(Arrays.asList(names != null ? names : new String[0]));
        adapter = new PullToRefreshAdapter(this, entities, localImg, this, this);
        mGridView.setAdapter(adapter);
    }

    /**
     * Shows the not-logged-in toast as a side effect whenever it returns false.
     */
    private boolean isLogin() {
        boolean status = false;
        if (StringUtils.isBlanck(AccountManager.getInstance().getUserAccount())) {

            status = false;
        } else {
            status = true;
        }
        if (!status) {
            ToastUtils.makeText(this, R.string.un_login).show();
        }
        return status;
    }

    @Override
    public void onLoadFinished(int errCode, String errMsg, List<BitmapSampleEntity> result) {
        // The refresh indicator is closed first, whatever the result code is.
        if (mPullToRefreshGridView.isRefreshing()) {
            mPullToRefreshGridView.onRefreshComplete();
        }
        // -1 is an unknown error, 0 is success and 1 means show errMsg; other codes are ignored.
        // An empty success leaves page unchanged, so the same page is requested again next time.
        switch (errCode) {
            case -1:
                ToastUtils.makeText(this, R.string.unknown_err).show();
                break;
            case 0:
                if (result != null && !result.isEmpty()) {
                    page++;
                    entities.addAll(result);
                    adapter.notifyDataSetChanged();
                }
                break;
            /** 只提示msg */
            case 1:
                ToastUtils.makeText(this, errMsg).show();
                break;
            default:
                break;
        }
    }

    public void onImageLoaded(Bitmap bitmap, String path) {
        // Grid images are found by their path tag; if no view with that tag is attached, for
        // example after it scrolls away, the bitmap is not shown.
        ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
        if (bitmap != null && mImageView != null) {
            mImageView.setImageBitmap(bitmap);
            mImageView.postInvalidate();
        }
    }

    public void onRefresh() {
        if (NetStatusUtils.checkNetStatus(this, true)) {
            // Closes the indicator after 3 seconds if the list task has not closed it by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPullToRefreshGridView.isRefreshing())
                        mPullToRefreshGridView.onRefreshComplete();
                }
            }, 3000);

            new WebImgListTask(this).execute(page + "", currentType);
        } else {
            // With no network the indicator is closed at once; checkNetStatus is passed true.
            mPullToRefreshGridView.onRefreshComplete();
        }
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_butn_back:
                finish();
                break;
            case R.id.web_switch:
                if (mPopwindow == null) {
                    mPopwindow = new WebPopwindow(this, this);
                }
                // The popup is created once and reused, and is placed under the switch text with a
                // -24 horizontal offset.
                mPopwindow.showAsDropDown(textSwitch, -24, 0);
                break;
            case R.id.item_butn:
                // The item button's tag holds the image id; any id containing ".gif" goes to the
                // file download path.
                String url = v.getTag().toString();
                if (url.contains(".gif")) {
                    dowloadGif(url);
                } else {
                    downloadBitmap(url);
                }
                break;
            case R.id.switch_hot:
                // The current type's data is saved before currentType changes, since saveData
                // picks the cache by currentType. The new type's cache is then loaded into
                // entities.
                if (currentType != TYPE_DOWN) {
                    saveData();
                    currentType = TYPE_DOWN;
                    textSwitch.setText(R.string.web_img_hot);
                    initData();
                    adapter.notifyDataSetChanged();
                    mPullToRefreshGridView.setRefreshing(true);
                }
                mPopwindow.dismiss();
                break;
            case R.id.switch_time:
                if (currentType != TYPE_TIME) {
                    saveData();
                    currentType = TYPE_TIME;
                    textSwitch.setText(R.string.web_img_time);
                    initData();
                    adapter.notifyDataSetChanged();
                    mPullToRefreshGridView.setRefreshing(true);
                }
                mPopwindow.dismiss();
                break;
        }
    }

    @Override
    public void onGetResult(int resultCode, String msg) {
        // On success localImg is refilled in place from the folder listing, so the adapter can
        // show which images are now stored.
        if (0 == resultCode) {
            File imgFile = new File(Constant.IMG_PATH);
            localImg.clear();
            String[] names = imgFile.list();
            for (String name : names) {
                localImg.add(name);
            }
            adapter.notifyDataSetChanged();
        } else if (1 == resultCode) {
            ToastUtils.makeText(this, msg).show();
        } else {
            ToastUtils.makeText(this, R.string.download_fialed).show();
        }
    }

    /**
     * downloadBitmap: 下载图片
     *
     * @param id
     */
    private void downloadBitmap(String id) {
        if (NetStatusUtils.checkNetStatus(this, true)) {
            // RESULT_OK is set as soon as a download starts, whether or not it then succeeds.
            setResult(RESULT_OK);
            WebImgDownloadTask webImgDownloadTask = new WebImgDownloadTask();
            webImgDownloadTask.setCallback(this);
            webImgDownloadTask.execute(new String[] {
                id
            });
        }
    }

    /**
     * dowloadGif: 下载GIF图片
     *
     * @param id
     */
    private void dowloadGif(String id) {
        if (NetStatusUtils.checkNetStatus(this, true) && id.contains("gif")) {
            // Every ".gif" is removed to form the request path; id "a.gif" requests
            // API_DOWNLOAD_IMG.method + "a". The folder and the original id are passed as the
            // second and third task arguments.
            String url = id.replace(".gif", "");
            setResult(RESULT_OK);
            WebFileDownloadTask webFileDownloadTask = new WebFileDownloadTask();
            webFileDownloadTask.setCallback(this);
            webFileDownloadTask.execute(new String[] {
                    APIs.API_DOWNLOAD_IMG.method + url, Constant.IMG_PATH, id
            });
        }
    }
}
