/*
 * Base activity that starts and binds a Bluetooth LE service, passes its callbacks to overridable
 * hooks on the UI thread, and keeps a list of scanned devices without duplicates. onShowUI binds
 * the service only when the device reports BLE support. Once the binder arrives, the service gets
 * the listener, is checked and turned on, and then onBle fires so subclasses can scan or connect.
 * Scan, connection and data events from the service are posted through runOnUiThread before they
 * reach onScanDevice, onConn, onDisConn, onConnFailed or onGetCode. onDestroy unbinds the service
 * and detaches the listener.
 */
package com.renbeza.eduprojection.ai;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.renbeza.eduprojection.ai.service.BluetoothLeService;
import com.renbeza.eduprojection.ai.service.ble.BleConfig;
import com.renbeza.eduprojection.ai.service.ble.BleServiceListener;
import com.renbeza.eduprojection.ai.utils.BleDevice;
import com.renbeza.eduprojection.ai.utils.DataProtocol;
import com.renbeza.eduprojection.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/*
 * 管理服务和设备
 * */
public class BleActivity extends BaseActivity {

    private BluetoothLeService bleService;
    private ServiceConnection bleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The listener is registered before checkState and turnOn, so events those calls raise
            // already reach this activity. onBle runs even when the binder returned a null
            // service, so overrides must tolerate bleService being null.
            BluetoothLeService.LocalBinder binder = (BluetoothLeService.LocalBinder) service;
            bleService = binder.getService();
            if (bleService != null) {
                bleService.registerListener(bleServiceListener);
                bleService.checkState();
                bleService.turnOn();
            }
            onBle();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on an unexpected disconnect, so startScan, stopScan and getBondDevice skip
            // the service until it binds again.
            bleService = null;
        }
    };
    /**
     * Devices seen in the current scan. The list is created in onShowUI and emptied by startScan,
     * and it is used to report each device only once.
     */
    protected List<BleDevice> deviceList;
    /**
     * Prevents the service from being started and bound twice. It stays true after onDestroy
     * unbinds.
     */
    private boolean bind = false;
    private BleServiceListener bleServiceListener = new BleServiceListener() {
        @Override
        public void onConnected() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onConn();
                }
            });
        }

        @Override
        public void onDisConnected() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDisConn();
                }
            });
        }

        @Override
        public void onConnectFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onConnFailed();
                }
            });
        }

        @Override
        public void onGetBytes(String uuid, byte[] data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only packets from BleConfig.CHARACTERISTIC_UUID are logged as hex, turned
                    // into a number and passed to onGetCode. Packets from any other UUID are
                    // dropped.
                    if (uuid.equals(BleConfig.CHARACTERISTIC_UUID)) {
                        Log.d("BleActivity", "onGetBytes data[]=" + DataProtocol.bytes2HexStr(data));
                        int code = DataProtocol.getNumByByte(data);
                        onGetCode(code);
                    }
                }
            });

        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BluetoothDevice bleDevice = result.getDevice();
                    // deviceList.contains relies on BleDevice equality, so a device that
                    // advertises repeatedly is added and reported only once per scan.
                    BleDevice device = new BleDevice(bleDevice);
                    if (BleConfig.filter) {
                        // Concatenating with an empty string turns a null name into the text
                        // "null" instead of throwing. A leading U+FEFF byte-order mark is stripped
                        // before the name is compared with BleConfig.DEVICE_NAME.
                        String newName = bleDevice.getName() + "";
                        if (newName.startsWith("\ufeff")) {
                            newName = newName.substring(1);
                        }
                        if (TextUtils.equals(newName, BleConfig.DEVICE_NAME) && !deviceList.contains(device)) {
                            deviceList.add(device);
                            onScanDevice(callbackType, result);
                        }
                    } else {
                        if (!deviceList.contains(device)) {
                            deviceList.add(device);
                            onScanDevice(callbackType, result);
                        }
                    }
                }
            });
        }
    };

    public boolean hasFeatureBLE() {
        PackageManager packageManager = getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    protected void onShowUI(Bundle savedInstanceState) {
        super.onShowUI(savedInstanceState);
        deviceList = new ArrayList<>();
        if (hasFeatureBLE()) {
            bindBleService();
        }
    }

    private void bindBleService() {
        if (!bind) {
            Intent intent = new Intent(this, BluetoothLeService.class);
            // On Android O and later the service is started with startForegroundService, otherwise
            // with startService. Because the service is started as well as bound, unbinding alone
            // does not stop it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            bindService(intent, bleConnection, Context.BIND_AUTO_CREATE);
            bind = true;
        }
    }

    /**
     * Requires a bound service, because bleService is used here without a null check.
     */
    protected void connect(BluetoothDevice device) {
        bleService.connect(device);
    }

    protected void startScan() {
        // The list is cleared even when no service is bound, so devices from an earlier scan are
        // reported again by the next one.
        deviceList.clear();
        if (bleService != null) {
            bleService.startScan();
        }
    }

    protected void stopScan() {
        if (bleService != null) {
            bleService.stopScan();
        }
    }


    /**
     * Returns null rather than an empty set when the service or its adapter is unavailable, so
     * callers must check for null.
     */
    protected Set<BluetoothDevice> getBondDevice() {
        if (bleService != null) {
            BluetoothAdapter deviceAdapter = bleService.getDeviceAdapter();
            if (deviceAdapter != null) {
                return deviceAdapter.getBondedDevices();
            }
        }
        return null;
    }

    protected void disConnect() {
        bleService.disConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only if bindService was called. The listener is then detached so later service
        // events no longer reach this destroyed activity.
        if (bind) {
            unbindService(bleConnection);
        }
        if (bleService != null) {
            bleService.registerListener(null);
        }
    }

    /*
     * 重写以获取成功操作ble服务
     * */
    protected void onBle() {
    }

    /*
     * 发现扫描的设备，如果需要可重写进行， 设备过滤，连接
     * */
    protected void onScanDevice(int callbackType, ScanResult result) {
    }

    /**
     * Connection hooks are called on the UI thread, and by default they do nothing.
     */
    public void onConn() {
    }

    public void onDisConn() {
    }

    public void onConnFailed() {
    }

    /*
     * 重写以获取读取到的码值
     * */
    public void onGetCode(int code) {
    }
}
