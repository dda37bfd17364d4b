/*
 * Runs three MainActivity actions only when coarse location permission is held. Each WithCheck
 * method runs its action at once if the permission is granted. Otherwise it either hands the
 * activity a PermissionRequest for a rationale, whose proceed asks again, or asks the system
 * directly with the action's request code. The activity has to forward its permission results to
 * onRequestPermissionsResult. That method maps the code back to the action, or calls requestAgain
 * when the user denied and no rationale will be offered.
 */
package com.oblebex.xuanwheel.feature.main;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {

  /**
   * Codes 0 to 2 only tell the three actions apart when results come back, since all three ask for
   * the same permission.
   */
  private static final int REQUEST_SHOWPICTURE = 0;
  private static final int REQUEST_CONNECTLEFTDEVICE = 1;
  private static final int REQUEST_CONNECTRIGHTDEVICE = 2;
  private static final String[] PERMISSION_SHOWPICTURE = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
  private static final String[] PERMISSION_CONNECTLEFTDEVICE = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
  private static final String[] PERMISSION_CONNECTRIGHTDEVICE = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};

  private MainActivityPermissionsDispatcher() {
  }

  /**
   * Three outcomes: run showPicture now, show a rationale first, or ask the system and wait for
   * onRequestPermissionsResult.
   */
  static void showPictureWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPICTURE)) {
      target.showPicture();
    } else {
      // True when an earlier request was denied without "don't ask again", so the activity
      // explains before asking; proceed on the request then asks.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWPICTURE)) {
        target.showRationaleForCoarseLocation(new ShowPicturePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWPICTURE,
            REQUEST_SHOWPICTURE);
      }
    }
  }

  /**
   * Same three-way flow as showPictureWithCheck, ending in connectLeftDevice with request code 1.
   */
  static void connectLeftDeviceWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CONNECTLEFTDEVICE)) {
      target.connectLeftDevice();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CONNECTLEFTDEVICE)) {
        target.showRationaleForCoarseLocation(new ConnectLeftDevicePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CONNECTLEFTDEVICE,
            REQUEST_CONNECTLEFTDEVICE);
      }
    }
  }

  /**
   * Same flow again for the right device, with request code 2.
   */
  static void connectRightDeviceWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CONNECTRIGHTDEVICE)) {
      target.connectRightDevice();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CONNECTRIGHTDEVICE)) {
        target.showRationaleForCoarseLocation(new ConnectRightDevicePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CONNECTRIGHTDEVICE,
            REQUEST_CONNECTRIGHTDEVICE);
      }
    }
  }

  /**
   * Example: code 1 with grantResults {PERMISSION_GRANTED} runs connectLeftDevice. With
   * {PERMISSION_DENIED} and no rationale due, it calls requestAgain instead.
   */
  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWPICTURE:
        // Below target SDK 23 the result array is not relied on, so the permission is checked
        // directly and handling stops quietly if it is missing.
        if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPICTURE))) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showPicture();
        } else {
          // A denial with no rationale due means the system will no longer show the dialog, so
          // requestAgain is left to deal with it.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWPICTURE)) {
            target.requestAgain();
          }
        }
        break;
      case REQUEST_CONNECTLEFTDEVICE:
        if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CONNECTLEFTDEVICE))) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.connectLeftDevice();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CONNECTLEFTDEVICE)) {
            target.requestAgain();
          }
        }
        break;
      case REQUEST_CONNECTRIGHTDEVICE:
        if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CONNECTRIGHTDEVICE))) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.connectRightDevice();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CONNECTRIGHTDEVICE)) {
            target.requestAgain();
          }
        }
        break;
      // Request codes from other sources reach here and are ignored.
      default:
        break;
    }
  }

  private static final class ShowPicturePermissionRequest implements PermissionRequest {

    /**
     * Held weakly so that a rationale left pending does not keep a finished activity in memory.
     */
    private final WeakReference<MainActivity> weakTarget;

    private ShowPicturePermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      // If the activity has been collected, nothing is asked.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWPICTURE, REQUEST_SHOWPICTURE);
    }

    @Override
    public void cancel() {
    }
  }

  /**
   * Same as ShowPicturePermissionRequest, but proceed asks with the left-device code.
   */
  private static final class ConnectLeftDevicePermissionRequest implements PermissionRequest {

    private final WeakReference<MainActivity> weakTarget;

    private ConnectLeftDevicePermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CONNECTLEFTDEVICE, REQUEST_CONNECTLEFTDEVICE);
    }

    @Override
    public void cancel() {
      
    }
  }

  /**
   * Same again for the right device and its request code.
   */
  private static final class ConnectRightDevicePermissionRequest implements PermissionRequest {

    private final WeakReference<MainActivity> weakTarget;

    private ConnectRightDevicePermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CONNECTRIGHTDEVICE, REQUEST_CONNECTRIGHTDEVICE);
    }

    @Override
    public void cancel() {
      
    }
  }
}
