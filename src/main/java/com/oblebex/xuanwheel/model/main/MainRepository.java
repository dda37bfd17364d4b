/*
 * Single shared repository for the main screen. It holds a local and a remote data source and
 * forwards every request unchanged to the local one, passing the caller's callback through.
 * Results arrive however the local source delivers them. Callers get it through getInstance, and
 * the static instance then lives as long as the process.
 */
package com.oblebex.xuanwheel.model.main;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BaseRepository;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Repository of the main screen's pictures. Every call goes to the local source; the remote
 * source is held but never called.
 */
public class MainRepository extends BaseRepository implements MainDataSource {

    /**
     * Static, so every caller of getInstance shares one lock around the instance check.
     */
    private static Lock sLock = new ReentrantLock();
    private static MainRepository INSTANCE;
    private final MainDataSource mLocalDS;
    private final MainDataSource mRemoteDS;

    private MainRepository(@NonNull MainDataSource localDS, @NonNull MainDataSource remoteDS) {
        mLocalDS = localDS;
        mRemoteDS = remoteDS;
    }

    /**
     * The first call's sources are kept and later arguments are ignored. The lock stops two
     * threads from each creating one.
     */
    public static MainRepository getInstance(@NonNull MainDataSource localDS, @NonNull MainDataSource remoteDS) {
        // The check and the creation both happen under the lock. After the first call the lock
        // only guards the read of INSTANCE.
        sLock.lock();
        if (INSTANCE == null) {
            INSTANCE = new MainRepository(localDS, remoteDS);
        }
        sLock.unlock();
        return INSTANCE;
    }

    @Override
    public void requestRecentImages(OnResultCallback<List<LocalPicture>> callback, int maxPictureNumber) {
        // Nothing is returned here; any result reaches the caller only through callback.
        mLocalDS.requestRecentImages(callback, maxPictureNumber);
    }

    @Override
    public void requestImages(OnResultCallback<List<LocalPicture>> callback, String createType) {
        mLocalDS.requestImages(callback, createType);
    }

    @Override
    public void deleteImages(OnResultCallback<LocalPicture> callback, LocalPicture pic) {
        // The picture is passed on as given; deleting it is left entirely to the local source.
        mLocalDS.deleteImages(callback, pic);
    }

    @Override
    public void sendPicToBlueTooth(OnResultCallback<LocalPicture> callback, LocalPicture pic, BluetoothDevice device) {
        // The device is passed through untouched, and the local source does the sending.
        mLocalDS.sendPicToBlueTooth(callback, pic, device);
    }

    @Override
    public void updatePicStamp(LocalPicture pic) {
        mLocalDS.updatePicStamp(pic);
    }
}
