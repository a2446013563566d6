/*
 * Holds a single shared BluetoothGatt and forwards service lookup, descriptor writes and
 * notification toggles to it. The code that opens the connection must hand its gatt to
 * setBluetoothGatt first. Until then, and after disConnect or close, getService returns null,
 * writeDescriptor does nothing and setCharacteristicNotification returns false.
 */
package com.renbeza.eduprojection.ai.service.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class GattManager {
    private static final String TAG = "GattManager";

    private BluetoothGatt mBluetoothGatt;

    public BluetoothGattService getService(UUID serviceUUID){
        if(mBluetoothGatt != null)
            return mBluetoothGatt.getService(serviceUUID);

        return null;
    }

    public static GattManager getGattManager() {
        return Holder.instance;
    }

    /**
     * The JVM initialises Holder only on the first getGattManager call, so the instance is built
     * once without explicit locking.
     */
    private static class Holder {
        static GattManager instance = new GattManager();
    }

    private GattManager() {
    }


    public void writeDescriptor(BluetoothGattDescriptor descriptor){
        if(mBluetoothGatt != null)
            mBluetoothGatt.writeDescriptor(descriptor);
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.mBluetoothGatt = bluetoothGatt;
    }

    /**
     * 断开当前连接
     */
    public void disConnect() {
        // Disconnects before closing, then drops the reference so every later call sees null.
        if (this.mBluetoothGatt != null) {
            this.mBluetoothGatt.disconnect();
            this.mBluetoothGatt.close();
            this.mBluetoothGatt = null;
        }
    }

    /**
     * 关闭gatt
     */
    public void close(){
        // Closes without calling disconnect first, then drops the reference like disConnect.
        if (this.mBluetoothGatt != null) {
            this.mBluetoothGatt.close();
            this.mBluetoothGatt = null;
        }
    }
    /**
     * 打开通知或者关闭通知
     */
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (mBluetoothGatt != null)
            return mBluetoothGatt.setCharacteristicNotification(characteristic, enable);

        return false;
    }

}
