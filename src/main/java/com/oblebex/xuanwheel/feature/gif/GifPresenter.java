/*
 * Keeps the state of the gif builder: the image library fetched from the repository and an ordered
 * preview list of chosen frames that will become the gif. start loads the library; once it
 * arrives, the view is told to loadImages and reads the list back through getLibraryList. Taps add
 * library images to the preview by index, and removeTheFrame drops them. save sends the preview
 * images' paths with the frame delay to the repository, showing progress until its callback
 * reports success or an error.
 */
package com.oblebex.xuanwheel.feature.gif;

import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.gif.GifRepository;
import com.oblebex.xuanwheel.model.gif.bean.ImageBean;
import com.oblebex.xuanwheel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for Gif page
 */
class GifPresenter extends BasePresenter<GifContract.View, GifRepository> implements GifContract.Presenter {

    /**
     * Library images from the last successful request; null until then, so addImageForIndexPath
     * needs getImages to have succeeded first.
     */
    List<ImageBean> currentList;

    /**
     * Chosen frames in tap order; the same library image can appear more than once, since adding
     * does not check for duplicates.
     */
    ArrayList<ImageBean> previewList;

    GifPresenter(@NonNull GifRepository repository, @NonNull GifContract.View view) {
        super(repository, view);
        previewList = new ArrayList<>();
    }

    @Override
    public void start() {
        getImages();
    }

    @Override
    public void getImages() {
        OnResultCallback<List<ImageBean>> callback = new OnResultCallback<List<ImageBean>>() {
            @Override
            public void onSuccess(List<ImageBean> data,int code) {
                // The view may be gone by the time the repository answers, so each callback checks
                // for it before use.
                if(getView() == null){return;}
                if(data == null){
                    // A null list is reported with the generic error and keeps the previous
                    // currentList.
                    getView().showError(Constants.ResponseError.UNKNOWN);
                    return;
                }
                currentList = data;
                getView().loadImages();
            }

            @Override
            public void onFail(String error) {
                if(getView() == null){return;}
                // The repository's own message is replaced by the generic error here, unlike in
                // save.
                getView().showError(Constants.ResponseError.UNKNOWN);
            }
        };
        getRepository().requestImages(callback);
    }

    /**
     * 点击图片的时候，往预览集合里面添加图片
     */
    @Override
    public boolean addImageForIndexPath(int indexPath) {
        if(indexPath >= 0 && indexPath < currentList.size()){
            // At most eight frames: with eight already chosen, a ninth tap returns false and adds
            // nothing.
            if(previewList.size() >= 8){
                return false;
            }

            // Example: indexPath 2 in a 10-image library appends library item 2 to the end of the
            // preview.
            previewList.add(currentList.get(indexPath));
            return true;
        }
        return false;
    }

    @Override
    public List<ImageBean> getPreviewBean() {
        if(previewList == null){
            previewList = new ArrayList<>();
        }
        return previewList;
    }

    @Override
    public List<ImageBean> getLibraryList() {
        return currentList;
    }

    @Override
    public int getPreviewSize() {
        return previewList == null ? 0 : previewList.size();
    }

    @Override
    public boolean removeTheFrame(int index) {
        // Out-of-range indexes return false; removing shifts later frames down by one, so index 0
        // on [A, B, C] leaves [B, C].
        if(index >= 0 && index < previewList.size()){
            if(previewList.size() == 0){
                return false;
            }
            previewList.remove(index);
            return true;
        }
        return false;
    }

    @Override
    public void save(float delay) {
        getView().showProgress();
        // Paths are collected in preview order, which becomes the frame order passed to createGif;
        // an empty preview still calls the repository, with an empty list.
        ArrayList<String> pathList = new ArrayList<>();
        for(ImageBean imageBean : previewList){
            pathList.add(imageBean.getPath());
        }
        OnResultCallback<String> callback = new OnResultCallback<String>() {
            @Override
            public void onSuccess(String data,int code) {
                if(getView() == null){return;}
                getView().hideProgress();
                getView().saveSuccess();
            }

            @Override
            public void onFail(String error) {
                if(getView() == null){return;}
                getView().hideProgress();
                // On failure the repository's message goes straight through to the view.
                getView().showError(error);
            }
        };
        getRepository().createGif(pathList,delay,callback);
    }

}
