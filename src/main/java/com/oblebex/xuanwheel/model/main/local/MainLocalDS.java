/*
 * Serves LocalPicture rows from the default Realm and deletes their image files, as the singleton
 * implementation of MainDataSource. Queries run inside executeTransaction, and the callback is
 * invoked from within that transaction with ResultCode.LOCAL. updatePicStamp writes the
 * lastVisitTime that requestRecentImages filters and sorts on. Rows stored by FileUtil.saveToRealm
 * start with a null lastVisitTime, so they join the recent list only once they are stamped.
 */
package com.oblebex.xuanwheel.model.main.local;

import android.bluetooth.BluetoothDevice;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.main.MainDataSource;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.Constants;
import com.garrenia.xuanwheel.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainLocalDS implements MainDataSource {
  private MainLocalDS() {
  }

  /**
   * Initialization-on-demand holder: INSTANCE is built on the first getInstance call, and JVM
   * class initialization makes that happen once even across threads.
   */
  private static class SingletonHolder {
    private static final MainLocalDS INSTANCE = new MainLocalDS();
  }

  public static MainLocalDS getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @Override public void requestRecentImages(final OnResultCallback<List<LocalPicture>> callback, final int maxPictureNumber) {
    Realm realm = Realm.getDefaultInstance();
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        // Only rows with a set, non-empty lastVisitTime, newest first; the stamp is millisecond
        // text, so the string sort matches time order while stamps have equal digit counts.
        List<LocalPicture> models = realm.where(LocalPicture.class)
                .isNotEmpty(Constants.LocalPictureFieldName.LAST_VISIT_TIME)
                .isNotNull(Constants.LocalPictureFieldName.LAST_VISIT_TIME)
            .findAll().sort(Constants.LocalPictureFieldName.LAST_VISIT_TIME, Sort.DESCENDING);
        List<LocalPicture> result = new ArrayList<>();
        // Example: 12 stamped rows with a cap of 8 copy rows 0 to 7; 5 rows pass the live results
        // through unchanged; a cap of 0 yields an empty list either way.
        if(models.size() <= maxPictureNumber){
            callback.onSuccess(models, Constants.ResultCode.LOCAL);
        }else{
            for(int i = 0; i < maxPictureNumber; i++){
                result.add(models.get(i));
            }
            callback.onSuccess(result, Constants.ResultCode.LOCAL);
        }
      }
    });
  }

   @Override public void requestImages(final OnResultCallback<List<LocalPicture>> callback, final String createType) {
     Realm realm = Realm.getDefaultInstance();
     realm.executeTransaction(new Realm.Transaction() {
       @Override
       public void execute(Realm realm) {
         // Matches createType exactly against a Constants.PicCreateType value; the callback gets
         // the live RealmResults itself.
         RealmResults<LocalPicture> results = realm.where(LocalPicture.class).equalTo(Constants.LocalPictureFieldName.CREATE_TYPE, createType)
            .findAllSorted(Constants.LocalPictureFieldName.LAST_VISIT_TIME, Sort.DESCENDING);
         callback.onSuccess(results, Constants.ResultCode.LOCAL);
       }
    });
  }

    @Override
    public void deleteImages(OnResultCallback<LocalPicture> callback, LocalPicture pic) {
        // A null picture or a missing file fails with DATA_EMPTY before anything changes;
        // getPath() must not be null, as new File(null) throws.
        if(pic == null){
            callback.onFail(Constants.ResponseError.DATA_EMPTY);
            return;
        }
        // databaseDelete turns false only when file.delete throws; success below needs both flags
        // true.
        boolean fileDelete = false;
        boolean databaseDelete = true;
        File file = new File(pic.getPath());
        if(!file.exists()){
            callback.onFail(Constants.ResponseError.DATA_EMPTY);
            return ;
        }
        try{
            fileDelete = file.delete();
        }catch (Exception e){
            databaseDelete = false;
            callback.onFail(BaseUtil.getString(R.string.main_delete_file_error));
        }
        // A file that could not be deleted keeps its row, and the caller is told.
        if (!fileDelete && databaseDelete) {
            callback.onFail(BaseUtil.getString(R.string.main_delete_file_error));
            return;
        }
        // If the row removal throws, fileDelete is cleared so only the database error is reported,
        // although the file is already gone.
        try{
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    pic.deleteFromRealm();
                }
            });
        }catch (Exception e){
            fileDelete = false;
            callback.onFail(BaseUtil.getString(R.string.main_delete_database_error));
        }
        // On success the callback receives a newly constructed LocalPicture, not pic, whose row
        // has been removed.
        if(fileDelete && databaseDelete){
            callback.onSuccess(new LocalPicture(), Constants.ResultCode.LOCAL);
            return ;
        }
    }

    @Override
    public void sendPicToBlueTooth(OnResultCallback<LocalPicture> callback, LocalPicture pic, BluetoothDevice device) {
        // Whatever the file's state, the result is onFail with the not-connected message.
        File file = new File(pic.getPath());
        if(file.exists()){
            file.isFile();
        }
        callback.onFail(BaseUtil.getString(R.string.bluetooth_hint_not_connected));
    }

    @Override
    public void updatePicStamp(final LocalPicture pic) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Realm only allows writes to managed objects inside a transaction; the new stamp
                // moves pic to the front of requestRecentImages.
                pic.setLastVisitTime(String.valueOf(System.currentTimeMillis()));
            }
        });
    }


}
