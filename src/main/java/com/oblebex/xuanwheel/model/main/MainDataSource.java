/*
 * Declares the picture operations behind the main package: listing recent or typed pictures,
 * deleting one, sending one to a Bluetooth device and stamping a visit, with results delivered
 * through OnResultCallback.
 */
package com.oblebex.xuanwheel.model.main;

import android.bluetooth.BluetoothDevice;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

import java.util.List;

public interface MainDataSource {

    /**
     * maxPictureNumber caps the list length; fewer items come back when fewer qualify.
     */
    void requestRecentImages(OnResultCallback<List<LocalPicture>> callback, int maxPictureNumber);

    void requestImages(OnResultCallback<List<LocalPicture>> callback, String createType);

    void deleteImages(OnResultCallback<LocalPicture> callback, LocalPicture pic);

    void sendPicToBlueTooth(OnResultCallback<LocalPicture> callback, LocalPicture pic, BluetoothDevice device);

    void updatePicStamp(LocalPicture pic);

}
