/*
 * Bound Android service that scans for BLE devices, connects to one, turns on notifications for a
 * configured characteristic and forwards each step to a single registered BleServiceListener.
 * Clients bind and get the instance from LocalBinder, call registerListener, then startScan; scan
 * results reach the listener, and connect starts a GATT connection whose events arrive in
 * gattCallback. A successful connection stores the gatt in the shared GattManager and starts
 * service discovery, after which initReadingCharacteristic enables notifications and
 * onCharacteristicChanged passes each received value on. The state field keeps the last connection
 * outcome so checkState can replay it to a listener registered later.
 */
package com.renbeza.eduprojection.ai.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.renbeza.eduprojection.ai.service.ble.BleConfig;
import com.renbeza.eduprojection.ai.service.ble.BleServiceListener;
import com.renbeza.eduprojection.ai.service.ble.GattManager;
import com.renbeza.eduprojection.ai.utils.DataProtocol;
import com.renbeza.eduprojection.base.BaseService;

import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends BaseService {

    private static final String TAG = BluetoothLeService.class.getSimpleName();

    private BluetoothManager mBluetoothManager;

    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothLeScanner mBLEScanner;

    private BleServiceListener bleServiceListener;

    private GattManager gattManager;

    /**
     * Values stored in state. State starts at 0, which matches none of them, so checkState sends
     * nothing before the first connection callback.
     */
    public static final int CONNECTED_SUCCESS = 0x01;
    public static final int DISCONNECTED = 0x02;
    public static final int CONNECTED_FAILED = 0x03;
    private int state;

    /**
     * Handed to every binder; getService returns this service instance.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        print("onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // GattManager is a shared singleton; connect, disConnect and the gatt callbacks all act
        // through it.
        gattManager = GattManager.getGattManager();
        mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        getScanner();

    }

    /**
     * 获取扫描器
     */
    public void getScanner() {
        // enable() is called here as a side effect; a false return skips the scanner. A true one
        // only starts turning the adapter on, so the scanner may still be null; startScan fetches
        // it once the adapter is on.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.enable()) {
            print("不支持蓝牙设备");
        } else {
            print("获取Scanner");
            mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
    }

    /**
     * 检查状态
     */
    public void checkState() {
        // Replays the last recorded outcome to the current listener, for example after
        // registerListener replaced it; with no listener nothing happens.
        switch (state) {
            case DISCONNECTED:
                if (bleServiceListener != null) {
                    bleServiceListener.onDisConnected();
                }
                break;
            case CONNECTED_SUCCESS:
                if (bleServiceListener != null) {
                    bleServiceListener.onConnected();
                }
                break;
            case CONNECTED_FAILED:
                if (bleServiceListener != null) {
                    bleServiceListener.onConnectFailed();
                }
                break;
        }
    }

    /**
     * 断开蓝牙
     */
    public void disConnect() {
        gattManager.disConnect();
    }


    /**
     * 打开蓝牙
     */
    public void turnOn() {
        // An adapter that is already on is left alone; the call returns before the adapter has
        // finished turning on.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
    }

    /**
     * 开始扫描ble设备
     */
    public void startScan() {
        if (mScanCallback == null) {
            return;
        }
        // Scanning silently does nothing while the adapter is missing or off.
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                if (mBLEScanner == null) {
                    mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
                }
                if (mBLEScanner != null) {
                    print("开始搜索ble");
                    // Stopping first means calling startScan twice restarts the scan with the same
                    // callback instead of registering it a second time.
                    mBLEScanner.stopScan(mScanCallback);
                    mBLEScanner.startScan(mScanCallback);
                }
            }
        }
    }

    /**
     * 停止扫描设备
     */
    public void stopScan() {
        if (mScanCallback == null) {
            return;
        }
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                if (mBLEScanner != null) {
                    mBLEScanner.stopScan(mScanCallback);
                }
            }
        }
    }

    /**
     * Only single results go to the listener; batch results go only to the superclass, and
     * failures are only logged with their error code.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (bleServiceListener != null) {
                bleServiceListener.onScanResult(callbackType, result);
            }

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            print("onScanFailed:errorCode=" + errorCode);
        }

    };

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Any non-success status takes the failure branch, whatever newState says.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {

                    print("连接成功");
                    state = CONNECTED_SUCCESS;
                    if (bleServiceListener != null) {
                        bleServiceListener.onConnected();
                    }
                    // connect() checks GattManager for a gatt and makes no new connection while
                    // one is reported.
                    gattManager.setBluetoothGatt(gatt);

                    // The discovery result arrives in onServicesDiscovered, which sets up
                    // notifications; the listener has already heard onConnected by then.
                    gatt.discoverServices();


                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    state = DISCONNECTED;
                    print("连接断开");
                    if (bleServiceListener != null) {
                        bleServiceListener.onDisConnected();
                    }
                    gattManager.close();
                }
            } else {
                state = CONNECTED_FAILED;
                print("连接失败");
                // 状态133时重新连接同一设备
                if (status == 133) {
                    String currentAddress = gatt.getDevice().getAddress();
                    gatt.close();
                    connectDevice(currentAddress, gattCallback);
                } else {
                    if (bleServiceListener != null) {
                        bleServiceListener.onConnectFailed();
                    }
                    gatt.close();
                    gattManager.close();
                }
            }
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] data = characteristic.getValue();
            // The hex form only goes to the log; the listener gets the raw bytes.
            String chars =DataProtocol.bytes2HexStr(data);
            print("onCharacteristicChanged data[]="+chars);
            if (bleServiceListener != null) {
                // The listener receives the characteristic UUID as a string alongside the raw
                // bytes.
                bleServiceListener.onGetBytes(characteristic.getUuid().toString(), data);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                print("发现服务失败");
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                print("发现服务成功");
                initReadingCharacteristic();

            }
        }
    };

    /**
     * Finds the service and characteristic named in BleConfig and asks GattManager to enable
     * notifications on the characteristic. A missing service or characteristic, or a false return,
     * ends the setup with no message to the listener. Every descriptor of that characteristic is
     * then written with ENABLE_NOTIFICATION_VALUE, in list order.
     */
    private void initReadingCharacteristic() {
        BluetoothGattService bluetoothGattService = gattManager.getService(UUID.fromString(BleConfig.SERVICE_UUID));
        if (bluetoothGattService != null) {
            print("发现点读服务:" + bluetoothGattService.getUuid().toString());

            BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(BleConfig.CHARACTERISTIC_UUID));
            if (bluetoothGattCharacteristic != null) {
                print("发现点读特征:" + bluetoothGattCharacteristic.getUuid().toString());
                if (gattManager.setCharacteristicNotification(bluetoothGattCharacteristic, true)) {
                    List<BluetoothGattDescriptor> bluetoothGattDescriptors = bluetoothGattCharacteristic.getDescriptors();
                    if (bluetoothGattDescriptors != null && bluetoothGattDescriptors.size() > 0) {

                        for (BluetoothGattDescriptor descriptor : bluetoothGattDescriptors) {
                            print("发现点读描述:" + descriptor.getUuid().toString());
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            gattManager.writeDescriptor(descriptor);
                        }
                    }
                }
            }
        }

    }


    /**
     * Reconnects by address; getRemoteDevice expects an upper-case address, hence toUpperCase. API
     * 26 and up also asks for the LE 1M PHY, API 23 and up forces LE transport, and older versions
     * use the plain overload. Any exception, such as one for an invalid address, is caught and
     * only printed, so the retry simply stops.
     */
    private void connectDevice(String address, BluetoothGattCallback bluetoothGattCallback) {
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address.toUpperCase());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bluetoothDevice.connectGatt(this, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bluetoothDevice.connectGatt(this, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                bluetoothDevice.connectGatt(this, false, bluetoothGattCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接
     */
    public void connect(BluetoothDevice device) {
        // Skips the call while GattManager holds a gatt; autoConnect is false, so a direct
        // connection is attempted once.
        if (GattManager.getGattManager().getBluetoothGatt() == null) {
            device.connectGatt(this, false, gattCallback);
        }
    }

    /**
     * 注册蓝牙监听
     *
     * @param bleServiceListener
     */
    public void registerListener(BleServiceListener bleServiceListener) {
        // Only one listener is kept; a new call replaces the previous one, and null stops all
        // forwarding.
        this.bleServiceListener = bleServiceListener;
    }

    /**
     * 获取BluetoothAdapter对象
     *
     * @return
     */
    public BluetoothAdapter getDeviceAdapter() {
        return mBluetoothAdapter;
    }

    private void print(String content) {
        Log.d(TAG, content);
    }


    @Override
    public void onDestroy() {
        // Stops the scan and drops the connection before the service goes away.
        super.onDestroy();
        stopScan();
        disConnect();
        print("onDestroy");
    }
}
