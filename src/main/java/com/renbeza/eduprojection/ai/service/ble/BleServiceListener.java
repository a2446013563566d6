package com.renbeza.eduprojection.ai.service.ble;

import android.bluetooth.le.ScanResult;

/**
 * Scan, connection-state and incoming-data callbacks; onGetBytes also reports the UUID of the
 * characteristic that sent the bytes.
 */
public interface BleServiceListener {

    void onScanResult(int callbackType, ScanResult scanResult);

    void onConnected();

    void onConnectFailed();

    void onDisConnected();

    void onGetBytes(String uuid, byte[] bytes);
}
