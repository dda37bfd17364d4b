/*
 * Runs the main screen's actions against the two wheel peripherals held by VKBluetoothManager and
 * against MainRepository. sendPicToWheel encodes a stored GIF or still image with CommandBuilder,
 * in legacy or fast format chosen by peripheral type, sends it and then updates the picture's
 * stamp in the repository. Repository calls go through wrapped callbacks that drop results once
 * the view is detached, so nothing reaches a closed screen.
 */
package com.oblebex.xuanwheel.feature.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.model.main.MainRepository;
import com.oblebex.xuanwheel.utils.ActivityController;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.GifParser;
import com.oblebex.xuanwheel.utils.bluetooth.FastWheelPeripheral;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;
import com.oblebex.xuanwheel.utils.bluetooth.VKPeripheral;
import com.oblebex.xuanwheel.utils.bluetooth.VKXuanWheelPeripheral;
import com.oblebex.xuanwheel.utils.bluetooth.command.CommandBuilder;
import com.garrenia.xuanwheel.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

class MainPresenter extends BasePresenter<MainContract.View, MainRepository> implements
    MainContract.Presenter {

  /**
   * getConnection and disConnect compare ids against the left value only, so any other id is
   * treated as the right device.
   */
  static final String LEFT_DEVICE_ID = "left device";
  static final String RIGHT_DEVICE_ID = "right device";

  private boolean mLeftIsConnected;
  private boolean mRightIsConnected;

  MainPresenter(@NonNull MainRepository repository, @NonNull MainContract.View view) {
    super(repository, view);
  }

  @Override
  public void start() {
  }

  @Override
  public void deleteImages(LocalPicture localPictures) {
    // Success and failure both end in a toast, and only while a view is attached.
    OnResultCallback<LocalPicture> callback = new OnResultCallback<LocalPicture>() {
      @Override
      public void onSuccess(LocalPicture result, int code) {
        if (getView() == null) {
          return;
        }
        BaseUtil.showToast(BaseUtil.getString(R.string.main_delete_success));
      }

      @Override
      public void onFail(String msg) {
        if (getView() == null) {
          return;
        }
        BaseUtil.showToast(msg);
      }
    };
    getRepository().deleteImages(callback, localPictures);
  }

  @Override
  public void sendPicToBlueTooth(final OnResultCallback<LocalPicture> callback, LocalPicture
      localpic, BluetoothDevice device) {

    // Both inputs are checked up front and a missing one is reported with a toast on the top
    // activity, so the repository never sees null.
    if (localpic == null) {
      Toast.makeText(ActivityController.topActivity(), "No Picture", Toast.LENGTH_LONG)
          .show();
      return;
    }

    if (callback == null) {
      Toast.makeText(ActivityController.topActivity(), "No Callback", Toast.LENGTH_LONG)
          .show();
      return;
    }

    // Success is passed on to the caller only while the view is attached; failure is shown as a
    // toast and never reaches the caller.
    OnResultCallback<LocalPicture> pictureCallback = new OnResultCallback<LocalPicture>() {

      @Override
      public void onSuccess(LocalPicture localPictures, int code) {
        if (getView() == null) {
          return;
        }

        callback.onSuccess(localPictures, code);

      }

      @Override
      public void onFail(String msg) {
        if (getView() == null) {
          return;
        }
        Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
      }
    };

    getRepository().sendPicToBlueTooth(pictureCallback, localpic, device);
  }

  @Override
  public void sendPicToWheel(final OnResultCallback<LocalPicture> callback, LocalPicture
      localpic, int selectedIndex) {
    if (localpic == null) {
      return;
    }

    VKPeripheral peripheral;
    // Index 0 uses the first slot and 1 the second; any other index, or an empty slot, returns
    // without sending.
    if (selectedIndex == 0 && VKBluetoothManager.getInstance().firstPeripheral != null) {
      peripheral = VKBluetoothManager.getInstance().firstPeripheral;
    } else if (selectedIndex == 1 && VKBluetoothManager.getInstance().secondPeripheral != null) {
      peripheral = VKBluetoothManager.getInstance().secondPeripheral;
    } else {
      return;
    }

    // The stored create type decides the path, and only the exact value "gif" takes the animated
    // one.
    if (Objects.equals(localpic.getCreateType(), "gif")) {
      File file = new File(localpic.getPath());
      if (file.exists()) {
        List<byte[]> result = null;
        try {
          InputStream is = new FileInputStream(file);
          GifParser gifParser = new GifParser();
          gifParser.init();
          gifParser.read(is);
          // The whole GIF is decoded into frames before any command is built.
          gifParser.decodeImageData();

          // Legacy peripherals take a format without light type; every other peripheral is cast to
          // FastWheelPeripheral for its light type.
          if (peripheral instanceof VKXuanWheelPeripheral) {
            result = CommandBuilder.legacyXuanWheelGif(
                gifParser.getBitmapList(), gifParser.getDelay(1), peripheral.mirrorMode);
          } else {
            result = CommandBuilder.fastXuanWheelGif(
                gifParser.getBitmapList(), gifParser.getDelay(1),
                ((FastWheelPeripheral) peripheral).getLightType(),
                peripheral.mirrorMode);
          }

          // Closed before sending; an IOException from here on skips both the send and the stamp
          // update.
          is.close();
          peripheral.sendGIF(result);
          // Reached only after the GIF was parsed and sent without exception.
          getRepository().updatePicStamp(localpic);

        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    } else {
      // Copied to a mutable ARGB_8888 bitmap, so the builders get the same pixel format whatever
      // the file decoded to. A file that is gone or is no picture is not sent, as a missing GIF is not.
      Bitmap bitmap = BitmapFactory.decodeFile(localpic.getPath());
      if (bitmap == null) {
        return;
      }
      bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
      if (peripheral instanceof VKXuanWheelPeripheral) {
        byte[] command =
            CommandBuilder.legacyXuanWheelStatic(bitmap, peripheral.mirrorMode);
        peripheral.sendPicture(command);
      } else {
        byte[] command =
            CommandBuilder.fastXuanWheelStatic(bitmap,
                ((FastWheelPeripheral) peripheral).getLightType(),
                peripheral.mirrorMode);
        peripheral.sendPicture(command);
      }
      // Updated after either encoding path has sent its command.
      getRepository().updatePicStamp(localpic);
    }
  }

  @Override
  public void getBluetoothAdapter() {

    OnResultCallback<BluetoothAdapter> callback = new OnResultCallback<BluetoothAdapter>() {
      @Override
      public void onSuccess(BluetoothAdapter result, int code) {
        if (getView() == null) {
          return;
        }
        getView().setBluetoothAdapter(result);
      }

      @Override
      public void onFail(String msg) {
        if (getView() == null) {
          return;
        }
        BaseUtil.showToast(msg);
      }
    };
  }

  @Override
  public void getBluetoothDevices() {
    OnResultCallback<List<BluetoothDevice>> callback = new OnResultCallback<List<BluetoothDevice>>() {
      @Override
      public void onSuccess(List<BluetoothDevice> result, int code) {
        if (getView() == null) {
          return;
        }
        getView().setBluetoothDevices(result);
      }

      @Override
      public void onFail(String msg) {
        if (getView() == null) {
          return;
        }
        BaseUtil.showToast(msg);
      }
    };
  }

  @Override
  public boolean getWorking(int selectedIndex) {
    // Reads isWorking from the slot at that index; any index other than 0 or 1 reports true.
    if (selectedIndex == 0) {
      return VKBluetoothManager.getInstance().firstPeripheral.isWorking;
    } else if (selectedIndex == 1) {
      return VKBluetoothManager.getInstance().secondPeripheral.isWorking;
    }
    return true;
  }

  @Override
  public boolean getConnection(Object selectedId) {
    // Example: "left device" reports whether firstPeripheral is non-null; any other string checks
    // secondPeripheral.
    return ((String) selectedId).equals(LEFT_DEVICE_ID) ?
        (VKBluetoothManager.getInstance().firstPeripheral != null) : (VKBluetoothManager
        .getInstance().secondPeripheral != null);
  }

  @Override
  public void tryConnect(Object selectedId) {
  }

  @Override
  public void disConnect(Object selectedId, int status) {
    // Shows id and status joined without a space, e.g. "left device" and 3 give "left device3".
    BaseUtil.showToast(selectedId + Integer.toString(status));
    if (((String) selectedId).equals(LEFT_DEVICE_ID)) {
      mLeftIsConnected = false;
    } else {
      mRightIsConnected = false;
    }
  }
}
