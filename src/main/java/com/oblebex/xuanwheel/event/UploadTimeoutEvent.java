/*
 * Builds a localized timeout message for a wheel position, choosing the string array by the
 * peripheral's subclass and by fail_time; shouldPop uses the same subclass test.
 */
package com.oblebex.xuanwheel.event;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.utils.bluetooth.VKPeripheral;
import com.oblebex.xuanwheel.utils.bluetooth.VKXuanWheelPeripheral;
import com.garrenia.xuanwheel.R;

import java.lang.ref.WeakReference;

public class UploadTimeoutEvent extends EmptyEvent {
    int position;
    /**
     * Weak reference: once the peripheral is collected, get() returns null and neither instanceof
     * check passes.
     */
    WeakReference<VKPeripheral> peripheral;
    /**
     * Stays -1 unless the caller sets it; a value below 3 picks the timeout text, and 3 or more
     * picks the change-speed text.
     */
    public int fail_time = -1;

    public UploadTimeoutEvent(int position,VKPeripheral peripheralW) {
        this.position = position;

        peripheral = new WeakReference<>(peripheralW);
    }

    public String generateMessage() {
        if (peripheral != null && peripheral.get() instanceof VKXuanWheelPeripheral) {
            return App.getAppContext().getResources().getStringArray(R.array.Legacy_wheel_time_out)[position];
        } else {
            if (fail_time < 3) {
                return App.getAppContext().getResources().getStringArray(R.array.Fast_wheel_time_out)[position];
            } else {
                return App.getAppContext().getResources().getStringArray(R.array.Fast_wheel_change_sending_speed)[position];
            }
        }
    }

    public boolean shouldPop() {
        return peripheral != null && peripheral.get() instanceof VKXuanWheelPeripheral;
    }
}
