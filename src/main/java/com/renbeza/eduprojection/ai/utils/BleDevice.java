package com.renbeza.eduprojection.ai.utils;

import android.bluetooth.BluetoothDevice;

import java.util.Objects;

/**
 * A scanned device; equal to another for the same device, so it is listed once.
 */
public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BleDevice)) return false;
        return Objects.equals(device, ((BleDevice) o).device);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(device);
    }
}
