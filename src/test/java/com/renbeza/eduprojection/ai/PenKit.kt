package com.renbeza.eduprojection.ai

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Looper
import com.renbeza.eduprojection.ai.model.point.CurrentPoints
import com.renbeza.eduprojection.ai.model.point.ResFile
import com.renbeza.eduprojection.ai.service.BluetoothLeService
import com.renbeza.eduprojection.ai.service.ble.GattManager
import com.renbeza.eduprojection.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** A TV with Bluetooth LE, adapter off; the app's BluetoothLeService is made for Robolectric to bind. */
fun bleTv(): BluetoothAdapter {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    GattManager.getGattManager().close() // the process-wide holder outlives earlier tests
    val adapter = app.getSystemService(BluetoothManager::class.java).adapter
    shadowOf(adapter).setEnabled(false)
    val service = Robolectric.buildService(BluetoothLeService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, BluetoothLeService::class.java), service.onBind(null))
    return adapter
}

/** The pen's reading service as its GATT server offers it; returns its notifying characteristic. */
fun penServices(gatt: BluetoothGatt): BluetoothGattCharacteristic {
    val service = BluetoothGattService(UUID.fromString("86250155-2233-4455-6677-889912345678"), 0)
    val ch = BluetoothGattCharacteristic(UUID.fromString("86250156-2233-4455-6677-889912345678"),
        BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
    ch.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0))
    service.addCharacteristic(ch)
    shadowOf(gatt).addDiscoverableService(service)
    shadowOf(gatt).allowCharacteristicNotification(ch)
    return ch
}

/** The link reports [status] / [state] for [gatt] to the app's callback. */
fun link(gatt: BluetoothGatt, status: Int, state: Int) {
    shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, status, state)
}

/** Waits for the books of a newly opened pen screen. */
fun waitForBooks() = waitUntil { CurrentPoints.getInstance().allList.any { it.id == "b1" } }

/** The name of the resource the handler last opened in VideoActivity from [home], or null. */
fun openedVideo(home: HomeActivity): String? =
    (shadowOf(home).nextStartedActivity?.getSerializableExtra("resFile") as ResFile?)?.name

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
