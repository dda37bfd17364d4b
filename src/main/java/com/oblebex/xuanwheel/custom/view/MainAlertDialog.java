/*
 * Builds the main screen's AlertDialogs through static helpers: one general two-button dialog and
 * one that drops a wheel's link. Each helper builds, wires and shows its dialog in one chain, so
 * callers keep no reference to it. Button presses go straight to a caller's listener or to the
 * shared VKBluetoothManager singleton.
 */
package com.oblebex.xuanwheel.custom.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.oblebex.xuanwheel.feature.main.MainView;
import com.oblebex.xuanwheel.feature.main.api.MainAlertDialogClickListener;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;
import com.oblebex.xuanwheel.utils.bluetooth.VKPeripheral;
import com.garrenia.xuanwheel.R;

/**
 * The main screen's confirmation dialogs.
 */
public class MainAlertDialog {

    /**
     * Private constructor, because the class holds only static helpers and is never instantiated.
     */
    private MainAlertDialog() {
    }

    /**
     * Shows a two-button dialog; each button reports its `which` to the listener.
     */
    public static void buildMyDialog(String title, String message, String ok, String cancel,
                                     Context context, final MainAlertDialogClickListener listener) {
        // Both anonymous click handlers capture listener, which is why it is final. A null
        // listener fails only when a button is pressed, not when the dialog is shown.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is DialogInterface.BUTTON_POSITIVE here and BUTTON_NEGATIVE in the
                        // cancel handler, so one listener can tell the buttons apart or ignore the
                        // value.
                        listener.onConfirmClick(which);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelClick(which);
                    }
                })
                .show();
    }

    /**
     * Asks whether to disconnect the front (MainView.LEFT) or rear (MainView.RIGHT) wheel, and
     * disconnects it on confirm. The slot's view updates when the disconnected event arrives.
     */
    public static void buildConnectionDialog(Context context, final int wheel) {
        // Any wheel value other than MainView.LEFT counts as the rear wheel, both for the message
        // and for the peripheral chosen on confirm.
        new AlertDialog.Builder(context)
                .setTitle(R.string.xuanwheel_question)
                .setMessage(wheel == MainView.LEFT ? R.string.main_disconnect_front_wheel
                        : R.string.main_disconnect_rear_wheel)
                .setPositiveButton(R.string.main_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The singleton and its slot are read when the button is pressed, not when
                        // the dialog is built, so the peripheral reflects the slot's state at
                        // confirm time.
                        VKBluetoothManager manager = VKBluetoothManager.getInstance();
                        VKPeripheral peripheral = wheel == MainView.LEFT
                                ? manager.firstPeripheral : manager.secondPeripheral;
                        // The wheel may have dropped while the dialog was open.
                        if (peripheral != null) {
                            manager.cancenConnection(peripheral);
                        }
                    }
                })
                .setNegativeButton(R.string.main_cancel, null)
                .show();
    }
}
