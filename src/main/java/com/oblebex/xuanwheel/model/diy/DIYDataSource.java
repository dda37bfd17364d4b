/*
 * Contract for a source that stores a bitmap and reports the outcome through an OnResultCallback.
 */
package com.oblebex.xuanwheel.model.diy;

import android.graphics.Bitmap;

import com.oblebex.xuanwheel.api.OnResultCallback;

public interface DIYDataSource {

    void savePicture(Bitmap bitmap, OnResultCallback<Object> onResultCallback);
}
