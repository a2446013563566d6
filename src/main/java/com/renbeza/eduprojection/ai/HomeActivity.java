/*
 * Home screen that shows the device MAC address and a BLE status icon, and turns codes read over
 * BLE into dispatched actions. When the base class reports the service ready, it first looks for a
 * bonded device whose name matches BleConfig.DEVICE_NAME and connects to it. Otherwise it scans
 * and connects to the first matching result. Each received code is shown in codeTv and handed to
 * CodeDispatch, while the book list is loaded at start through PointViewModel into the shared
 * CurrentPoints.
 */
package com.renbeza.eduprojection.ai;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.DeviceUtils;
import com.renbeza.eduprojection.R;
import com.renbeza.eduprojection.ai.factory.CodeDispatch;
import com.renbeza.eduprojection.ai.service.ble.BleConfig;
import com.renbeza.eduprojection.ai.model.point.Book;
import com.renbeza.eduprojection.ai.model.point.CurrentPoints;
import com.renbeza.eduprojection.ai.model.point.PointCallback;
import com.renbeza.eduprojection.ai.model.point.PointViewModel;
import com.renbeza.eduprojection.utils.ViewUtil;
import com.renbeza.eduprojection.utils.glide.RoGlide;

import java.util.List;
import java.util.Set;

public class HomeActivity extends BleActivity {

    private ImageView imvFace, imvBle, imSet;
    private CodeDispatch codeHandler;
    private TextView codeTv, tvMac;


    @Override
    protected void onShowUI(Bundle savedInstanceState) {
        // super runs first so that deviceList exists and the service binding is requested. The
        // binding callbacks arrive later on the main thread, after these views are assigned.
        super.onShowUI(savedInstanceState);
        imvFace = findViewById(R.id.imvFace);
        imvBle = findViewById(R.id.imvBle);
        codeTv = findViewById(R.id.codeTv);
        tvMac = findViewById(R.id.tvMac);
        imSet = findViewById(R.id.imSet);
        RoGlide.INSTANCE.loadResId(imvFace, R.mipmap.home_face);
        tvMac.setText(DeviceUtils.getMacAddress());

        // Created here, before any code can arrive, because onGetCode dispatches through it.
        codeHandler = new CodeDispatch(this);
        new ViewModelProvider(this)
                .get(PointViewModel.class)
                .getPointList(new PointCallback() {
                    @Override
                    public void onBookList(List<Book> books) {
                        CurrentPoints.getInstance().clear();
                        CurrentPoints.getInstance().allList.addAll(books);
                    }
                });

        // Both icons call viewScale with 1.3f and 20L whenever their focus changes, so focus is
        // shown by a change of size.
        imSet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ViewUtil.INSTANCE.viewScale(v, hasFocus, 1.3f, 20L);
            }
        });
        imvBle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ViewUtil.INSTANCE.viewScale(v, hasFocus, 1.3f, 20L);
            }
        });
    }


    @Override
    protected int onLayoutId() {
        return R.layout.activity_home_reading;
    }

    @Override
    protected void onScanDevice(int callbackType, ScanResult result) {
        super.onScanDevice(callbackType, result);
        BluetoothDevice bleDevice = result.getDevice();
        // Uses the same name cleanup as the base class: a null name becomes "null" and a leading
        // U+FEFF is removed.
        String name = bleDevice.getName() + "";
        if (name.startsWith("\ufeff")) {
            name = name.substring(1);
        }
        if (TextUtils.equals(name, BleConfig.DEVICE_NAME)) {
            Log.d("HomeActivity", "停止搜索，开始连接");
            stopScan();
            connect(result.getDevice());
        }
    }

    @Override
    protected void onBle() {
        super.onBle();
        Log.d("HomeActivity", "成功获取ble，搜索");
        connBleDevice();
    }

    /**
     * Prefers an already bonded device: at the first bonded match it stops scanning, connects and
     * leaves the loop. Each non-matching bonded device starts a scan, so with bonded devices [A,
     * target] a scan starts for A and is stopped when the target is reached. With no bonded
     * devices, or a null set, it only scans.
     */
    private void connBleDevice() {
        Set<BluetoothDevice> bondedDevices = getBondDevice();
        if (bondedDevices != null && bondedDevices.size() > 0) {
            Log.d("HomeActivity", "绑定设备数量：onBle = " + bondedDevices.size());
            for (BluetoothDevice device : bondedDevices) {
                Log.d("HomeActivity", "已绑定设备名称：" + device.getName() + "\t\t\t已绑定设备mac：" + device.getAddress());

                String name = device.getName() + "";
                if (name.startsWith("\ufeff")) {
                    name = name.substring(1);
                }
                if (TextUtils.equals(name, BleConfig.DEVICE_NAME)) {
                    Log.d("HomeActivity", "开始准备连接");
                    stopScan();
                    connect(device);
                    break;
                } else {
                    startScan();
                }
            }
        } else {
            Log.d("HomeActivity", "没有绑定设备！onBle");
            startScan();
        }
    }

    @Override
    public void onGetCode(int code) {
        super.onGetCode(code);
        Log.d("HomeActivity", code + "--页码--");
        codeTv.setText(code + "");
        codeHandler.dispatch(code + "", false);
    }

    /**
     * The connected image appears on connect, and the normal image returns on both a failed
     * connection and a disconnect.
     */
    @Override
    public void onConn() {
        RoGlide.INSTANCE.loadResId(imvBle, R.mipmap.icon_ble_ok);
    }

    @Override
    public void onConnFailed() {
        RoGlide.INSTANCE.loadResId(imvBle, R.mipmap.icon_ble_normal);
    }

    @Override
    public void onDisConn() {
        RoGlide.INSTANCE.loadResId(imvBle, R.mipmap.icon_ble_normal);
    }

    /**
     * Runs the bonded-device check and the scan again on demand. Any scan it starts clears
     * previously found devices.
     */
    public void onSearch(View view) {
        connBleDevice();
    }

    public void onAwayRes(View view) {
    }
}
