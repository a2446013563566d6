package com.renbeza.eduprojection.ai.service.ble;

import android.bluetooth.le.ScanResult;

/**
 * Scan, connection-state and incoming-data callbacks; onGetBytes also reports the name of the
 * device that sent the bytes.
 */
public interface BleServiceListener {

    void onScanResult(int i, ScanResult scanResult);

    void onConnected();

    void onConnectFailed();

    void onDisConnected();

    void onGetBytes(String deviceName, byte[] bytes);
}
