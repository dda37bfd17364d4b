/*
 * Second MainDataSource implementation, reached through the same lazy holder singleton as
 * MainLocalDS. Each method returns without touching storage and without calling the callback, so a
 * caller waiting for onSuccess or onFail receives neither.
 */
package com.oblebex.xuanwheel.model.main.remote;

import android.bluetooth.BluetoothDevice;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.main.MainDataSource;

import java.util.List;

public class MainRemoteDS implements MainDataSource {
  private MainRemoteDS() {
  }

  /**
   * INSTANCE is created by class initialization on the first getInstance call.
   */
  private static class SingletonHolder {
    private static final MainRemoteDS INSTANCE = new MainRemoteDS();
  }

  public static MainRemoteDS getInstance() {
    return MainRemoteDS.SingletonHolder.INSTANCE;
  }

  @Override public void requestRecentImages(OnResultCallback<List<LocalPicture>> callback, int maxPictureNumber) {

  }

  @Override public void requestImages(OnResultCallback<List<LocalPicture>> callback, String createType) {

  }

    @Override
    public void deleteImages(OnResultCallback<LocalPicture> callback, LocalPicture pic) {
        
    }

    @Override
    public void sendPicToBlueTooth(OnResultCallback<LocalPicture> callback, LocalPicture pic, BluetoothDevice device) {

    }

    @Override
    public void updatePicStamp(LocalPicture pic) {

    }


}
