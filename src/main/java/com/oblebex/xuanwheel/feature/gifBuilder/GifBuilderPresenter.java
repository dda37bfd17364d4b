/*
 * Holds the GIF builder state: the full list of loaded frames with a placeholder first, a preview
 * list of up to eight picked frames, and the current color. Loading calls didReadNewGif, then
 * readFrame for each frame. addFrameForIndex tints a frame from the full list with the current
 * color and appends it to the preview. setColor stores a color and, when previews exist, recolors
 * them on a background task, then refreshes the view. Saving hands the preview bitmaps, or only
 * the first, to the repository, whose callbacks report success or the error.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.gifBuilder.GifBuilderRepository;

import java.util.ArrayList;
import java.util.List;

public class GifBuilderPresenter extends BasePresenter<GifBuilderContract.View, GifBuilderRepository>
        implements GifBuilderContract.Presenter {

    /**
     * Null until the first load, read or getCurrentList call. Index 0 holds the EmptyBean
     * placeholder, which GifBuilderVH draws as the plus icon.
     */
    private ArrayList<GifFrameBean> CurrentGifList;
    private ArrayList<GifFrameBean> previewList = new ArrayList<>();

    /**
     * The color applied to frames as they enter the preview. 127 per channel matches
     * ColorAdjustDialog's start values.
     */
    private int presenter_red = 127; //默认值
    private int presenter_green = 127;
    private int presenter_blue = 127;

    private RenderColorAsyncTask task;

    public GifBuilderPresenter(@NonNull GifBuilderRepository repository, @NonNull GifBuilderContract.View view) {
        super(repository, view);
    }

    @Override
    public void start() {
        getView().initRecyclerView();
    }


    @Override
    public void didReadNewGif() {
        // Clears the existing list instead of replacing it, so a list already handed out by
        // getCurrentList sees the reset. The placeholder then goes back at index 0.
        if (CurrentGifList == null) {
            CurrentGifList = new ArrayList<>();
        } else {
            CurrentGifList.clear();
        }
        CurrentGifList.add(GifFrameBean.EmptyBean());
    }

    @Override
    public void readFrame(GifFrameBean frameBean) {
        // If frames arrive without didReadNewGif, the list still starts with the placeholder, so
        // real frames begin at index 1.
        if (CurrentGifList == null) {
            CurrentGifList = new ArrayList<>();
            CurrentGifList.add(GifFrameBean.EmptyBean());
        }
        CurrentGifList.add(frameBean);
    }

    @Override
    public void setColor(int r, int g, int b) {
        presenter_red = r;
        presenter_green = g;
        presenter_blue = b;

        // With an empty preview only the stored color changes. Frames added later pick it up in
        // addFrameForIndex.
        if (previewList.size() > 0) {
            getView().showProgress();
            task = new RenderColorAsyncTask(r, g, b);
            task.execute();
        }

    }

    @Override
    public List<GifFrameBean> getCurrentList() {
        if (CurrentGifList == null) {
            CurrentGifList = new ArrayList<>();
        }
        // An empty list gets the placeholder, so the list view has its add entry to show.
        if (CurrentGifList.size() == 0) {
            CurrentGifList.add(GifFrameBean.EmptyBean());
        }
        return CurrentGifList;
    }

    @Override
    public List<GifFrameBean> getPreview() {
        if (previewList == null) {
            previewList = new ArrayList<>();
        }
        return previewList;
    }

    @Override
    public boolean addFrameForIndex(int index) {
        if (CurrentGifList == null) {
            return false;
        }
        if (previewList == null) {
            previewList = new ArrayList<>();
        }

        // The index must be below the full list size. Example: placeholder plus 3 frames gives
        // size 4, so index 4 returns false.
        if (CurrentGifList.size() <= index) {
            return false;
        }

        // Caps the preview at 8 frames: once 8 are held, further calls return false. The same
        // frame object goes into both lists, so recoloring a preview frame also changes the entry
        // in the full list.
        if (previewList.size() < 8) {
            GifFrameBean frame = CurrentGifList.get(index);
            frame.setColor(presenter_red, presenter_green, presenter_blue);
            previewList.add(frame);
            return true;
        }

        return false;
    }

    @Override
    public int previewSize() {
        if (previewList == null) {
            return 0;
        }
        return previewList.size();
    }

    @Override
    public void save(float spf) {
        // Collects each preview frame's current bitmap in preview order. spf is passed to the
        // repository unchanged.
        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        for (GifFrameBean frame : previewList) {
            bitmaps.add(frame.getCurrentBitmap());
        }
        getRepository().createGif(bitmaps, spf, new OnResultCallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                // The result may arrive after the view is gone, so each callback checks getView
                // before touching it.
                if (getView() == null){
                    return;
                }
                getView().hideProgress();
                getView().saveSuccess();
            }

            @Override
            public void onFail(String msg) {
                if (getView() == null){
                    return;
                }
                getView().hideProgress();
                getView().showError(msg);
            }
        });
    }

    @Override
    public void save_single() {
        // Only the first preview frame is saved. With an empty preview no repository call is made.
        if (previewList.size() > 0) {
            Bitmap bitmap = previewList.get(0).getCurrentBitmap();
            getRepository().createSingle(bitmap, new OnResultCallback<String>() {
                @Override
                public void onSuccess(String data, int code) {
                    if (getView() == null){
                        return;
                    }
                    getView().hideProgress();
                    getView().saveSuccess();
                }

                @Override
                public void onFail(String msg) {
                    if (getView() == null){
                        return;
                    }
                    getView().hideProgress();
                    getView().showError(msg);
                }
            });
        }
    }

    @Override
    public void removeImageAtIndexPath(int index) {
        // Removes only indices below the preview size, then calls showAnim to refresh the view.
        if (previewList.size() > index) {
            if (previewList.size() > 0) {
                previewList.remove(index);
                getView().showAnim();
            }
        }
    }

    private class RenderColorAsyncTask extends AsyncTask {

        int mr;
        int mg;
        int mb;

        RenderColorAsyncTask(int r, int g, int b) {
            mr = r;
            mg = g;
            mb = b;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // A copy of the list, which the screen may change meanwhile.
            for (GifFrameBean frame : new ArrayList<>(previewList)) {
                // Each preview frame gets the color captured when the task was created, so a later
                // setColor runs a separate task with its own values.
                frame.setColor(mr, mg, mb);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {

        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread after recoloring. It skips a detached view; otherwise it
            // hides the spinner and refreshes.
            if (getView() == null){
                return;
            }
            getView().hideProgress();
            getView().showAnim();
        }
    }
}
