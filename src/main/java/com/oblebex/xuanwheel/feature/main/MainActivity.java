/*
 * Sets up the main screen and puts the wheel-connection actions behind a runtime location
 * permission. initView builds the pager and tabs, then starts reconnecting the saved wheels. The
 * connection methods are annotated for PermissionsDispatcher: callers go through
 * MainActivityPermissionsDispatcher, which checks the permission, may show the rationale dialog
 * here first, and only then calls the method. A permanent denial ends in requestAgain, and
 * onRequestPermissionsResult hands the system's answer to the dispatcher so it can finish or drop
 * the pending call.
 */
package com.oblebex.xuanwheel.feature.main;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import butterknife.BindView;

import com.oblebex.xuanwheel.framework.BaseActivity;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.Injection;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;
import com.garrenia.xuanwheel.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Hosts MainView. Connecting a wheel needs the coarse location permission (BLE scanning), which
 * MainActivityPermissionsDispatcher checks before calling back here.
 */
@RuntimePermissions
public class MainActivity extends BaseActivity<MainPresenter> {

    @BindView(R.id.view_main)
    MainView mainView;

    @NonNull
    @Override
    protected MainPresenter createPresenter() {
        // BaseActivity calls this after binding, so mainView is already set and the presenter
        // receives the live view.
        return new MainPresenter(Injection.provideMainRepository(), mainView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_act;
    }

    /**
     * The pager adapter must be set before the tabs are built from it.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The pager's fragments are managed by the activity's support FragmentManager.
        mainView.setVpAdapter(getSupportFragmentManager());
        mainView.setupTabLayout();
        // Wheels saved as front or rear are looked for and connected in a short scan, once the
        // main view is there to show them connected.
        VKBluetoothManager.getInstance().autoConnectAction();
    }

    /**
     * Nothing asks for this yet: pictures are shown on a wheel from MainView itself.
     */
    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    void showPicture() {
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    void connectLeftDevice() {
        // Reached only through the dispatcher once the permission is held. It hands the connection
        // of the front (LEFT) slot on to MainView.
        mainView.connectedLeftBluetooth();
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    void connectRightDevice() {
        // Same as connectLeftDevice, but for the rear (RIGHT) slot.
        mainView.connectedRightBluetooth();
    }

    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    void showRationaleForCoarseLocation(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.xuanwheel_question)
                .setMessage(R.string.main_location_permission_needed)
                .setPositiveButton(R.string.main_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // proceed lets the system permission prompt appear; the prompt is shown
                        // only when this is called.
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.main_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling skips the system prompt, so the guarded method does not run.
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Denied with "don't ask again": the system will not ask any more, so only a hint is left.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION)
    void requestAgain() {
        // Only a toast is shown: the guarded method is not called and nothing is retried.
        BaseUtil.showToast(BaseUtil.getString(R.string.main_location_permission_needed));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the dispatcher never learns the result, and a guarded method
        // would not run even after the permission is granted.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
