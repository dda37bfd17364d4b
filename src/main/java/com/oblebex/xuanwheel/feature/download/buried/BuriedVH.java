/*
 * Binds one picture row on a download category page and starts its download when tapped. Two
 * static maps shared by every row keep state across view recycling: sExistArray, filled by
 * DownloadView, maps picture ids to local paths, and sDownloadingArray marks ids that have a
 * download in progress. bindData chooses one of three looks from these maps: downloaded,
 * downloading or downloadable. onClick marks the row as downloading before handing the picture to
 * the item click listener.
 */
package com.oblebex.xuanwheel.feature.download.buried;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblebex.xuanwheel.api.OnItemClickListener;
import com.oblebex.xuanwheel.framework.BaseViewHolder;
import com.oblebex.xuanwheel.model.download.bean.Pictures;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.Constants;
import com.garrenia.xuanwheel.R;

import java.io.File;

public class BuriedVH extends BaseViewHolder<Pictures> {
    /**
     * Default returned by the sExistArray lookup when an id has no recorded path, so a plain
     * string comparison tells the two cases apart.
     */
    private static final String NOT_EXIST = "NotExist";
    /**
     * Static and shared by all holders and category pages, so it outlives any single list; an
     * entry means the picture was reported as downloaded, not that its file still exists.
     */
    public static SparseArray<String> sExistArray = new SparseArray<>();
    /**
     * Ids of the pictures being downloaded. BuriedView drops them when a download ends.
     */
    public static SparseBooleanArray sDownloadingArray = new SparseBooleanArray();

    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.tv_num)
    TextView mTvNum;
    @BindView(R.id.tv_download)
    TextView mTvDownload;
    @BindView(R.id.pb_download)
    ProgressBar mPbDownload;
    @BindView(R.id.lly_download)
    LinearLayout mLlyDownload;

    private Pictures mPictures;
    private int mPosition;
    private boolean mIsDownloading;
    private OnItemClickListener mOnItemClickListener;

    BuriedVH(Context context, ViewGroup parent) {
        super(context, parent, R.layout.download_buried_item);
    }

    /**
     * Bind data and set listener
     *
     * @param data             data object
     * @param position         position of data in the group
     * @param itemClickListener item click listener
     */
    @Override
    protected void bindData(Pictures data, int position, OnItemClickListener itemClickListener) {
        this.mPictures = data;
        this.mPosition = position;
        this.mOnItemClickListener = itemClickListener;
        // An id that is absent from sDownloadingArray reads as false.
        this.mIsDownloading = sDownloadingArray.get(data.getId());

        mTvNum.setText(String.valueOf(data.getDownload_times()));

        // Detect image whether has been downloaded
        if (sExistArray.get(data.getId(), NOT_EXIST).equals(NOT_EXIST)) {
            BaseUtil.load(Constants.BASE_URL.concat(data.getThumb())).into(mIvImage);
            mTvDownload.setTextColor(BaseUtil.getColorInt(R.color.colorPrimary));
            mLlyDownload.setBackground(BaseUtil.getDrawable(R.drawable.bg_rcf_primary));
            mLlyDownload.setClickable(true);

            // mIsDownloading follows the picture, not the holder, so a recycled row shows its own
            // picture's state.
            if (mIsDownloading) {
                mTvDownload.setText(BaseUtil.getString(R.string.download_prompt_downloading));
                mPbDownload.setVisibility(View.VISIBLE);
            } else {
                mTvDownload.setText(BaseUtil.getString(R.string.download_prompt_download));
                mPbDownload.setVisibility(View.GONE);
            }
        } else {
            // A recorded path counts only if the file still exists; if the file was deleted, the
            // row falls back to the downloadable look so the picture can be fetched again.
            File file = new File(sExistArray.get(data.getId()));
            if (file.exists()) {
                // A downloaded row loads the local file instead of the thumbnail URL, and its
                // button is made unclickable.
                BaseUtil.load(file).into(mIvImage);

                mLlyDownload.setBackground(BaseUtil.getDrawable(R.drawable.bg_rc_gray));
                mLlyDownload.setClickable(false);
                mTvDownload.setText(BaseUtil.getString(R.string.download_prompt_downloaded));
                mTvDownload.setTextColor(BaseUtil.getColorInt(R.color.colorWhite));
                mPbDownload.setVisibility(View.GONE);
            } else {
                BaseUtil.load(Constants.BASE_URL.concat(data.getThumb())).into(mIvImage);
                mTvDownload.setTextColor(BaseUtil.getColorInt(R.color.colorPrimary));
                mLlyDownload.setBackground(BaseUtil.getDrawable(R.drawable.bg_rcf_primary));
                mLlyDownload.setClickable(true);

                if (mIsDownloading) {
                    mTvDownload.setText(BaseUtil.getString(R.string.download_prompt_downloading));
                    mPbDownload.setVisibility(View.VISIBLE);
                } else {
                    mTvDownload.setText(BaseUtil.getString(R.string.download_prompt_download));
                    mPbDownload.setVisibility(View.GONE);
                }
            }
        }
    }

    @OnClick({R.id.lly_download})
    public void onClick(View view) {
        // Returns early when the lookup finds a recorded path or this row's picture is already
        // downloading.
        if (!sExistArray.get(itemView.getId(), NOT_EXIST).equals(NOT_EXIST)) return;
        if (mIsDownloading) return;

        // The flag and the shared entry are set before the listener runs, so a second tap, or a
        // rebind of this row while the request is in flight, still shows the downloading state.
        mIsDownloading = true;
        sDownloadingArray.put(mPictures.getId(), true);
        mTvDownload.setText(BaseUtil.getString(R.string.download_prompt_downloading));
        mPbDownload.setVisibility(View.VISIBLE);

        if (mOnItemClickListener != null) {
            // Passes the picture, the button's id and the row's adapter position.
            mOnItemClickListener.onItemClick(mPictures, view.getId(), mPosition);
        }
    }
}
