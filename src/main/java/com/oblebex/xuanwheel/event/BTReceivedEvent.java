/*
 * Event built from a peripheral that records the peripheral's position and one payload, either a
 * battery value or a success flag. type tells which constructor ran, and the unused payload keeps
 * its default of -1 or false.
 */
package com.oblebex.xuanwheel.event;

import com.oblebex.xuanwheel.utils.bluetooth.VKPeripheral;

public class BTReceivedEvent extends EmptyEvent {
    public enum DataType {
       battery, response, none
    }

    public DataType type = DataType.none;
    private int battery = -1;
    private boolean response = false;
    private int position = -1;

    /**
     * Reads peripheral.position right away, so the peripheral must be non-null.
     */
    public BTReceivedEvent(VKPeripheral peripheral, int battery_value) {
        position = peripheral.position;
        battery = battery_value;
        type = DataType.battery;
    }

    public BTReceivedEvent(VKPeripheral peripheral, boolean succeeded) {
        position = peripheral.position;
        response = succeeded;
        type = DataType.response;
    }

    public int getPosition() {
        return position;
    }

    public int getBattery() {
        return battery;
    }

    public boolean isResponse() {
        return response;
    }
}
