/*
 * Event carrying one Bluetooth peripheral and its connection state; both fields are public and
 * stay null until assigned.
 */
package com.oblebex.xuanwheel.event;

import com.oblebex.xuanwheel.utils.bluetooth.VKPeripheral;

public class BTConnectionEvent extends EmptyEvent {
    public VKPeripheral peripheral;
    public BluetoothConnectionState state;

    public enum BluetoothConnectionState {
        connecting,
        connected,
        disconnected,
        reconnect,
        idle,
    }
}
