/*
 * Contract for listing images and encoding image paths into a GIF, with every result delivered
 * through a callback.
 */
package com.oblebex.xuanwheel.model.gif;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.model.gif.bean.ImageBean;

import java.util.List;

public interface GifDataSource {
    void requestImages(OnResultCallback<List<ImageBean>> callback);

    void createGif(List<String> pathList, float duration, OnResultCallback<String> callback);
}
