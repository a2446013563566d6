/*
 * Wraps the default MMKV instance in typed put and get calls plus key removal. Each call fetches
 * MMKV.defaultMMKV() again and goes through a safe call, so the results are nullable: if that
 * returns null, writes are skipped and reads return null instead of the given default.
 */
package com.renbeza.eduprojection.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV

/**
 * 本地数据存储类，使用微信mmkv
 */
object RoKV {

    fun putBoolean(key: String, value: Boolean) = MMKV.defaultMMKV()?.encode(key, value)

    fun getBoolean(key: String, defaultValue: Boolean = false) = MMKV.defaultMMKV()?.decodeBool(key, defaultValue)

    fun putInt(key: String, value: Int) = MMKV.defaultMMKV()?.encode(key, value)

    fun getInt(key: String, defaultValue: Int = 0) = MMKV.defaultMMKV()?.decodeInt(key, defaultValue)

    fun putLong(key: String, value: Long) = MMKV.defaultMMKV()?.encode(key, value)

    fun getLong(key: String, defaultValue: Long = 0L) = MMKV.defaultMMKV()?.decodeLong(key, defaultValue)

    fun putDouble(key: String, value: Double) = MMKV.defaultMMKV()?.encode(key, value)

    fun getDouble(key: String, defaultValue: Double = 0.0) = MMKV.defaultMMKV()?.decodeDouble(key, defaultValue)

    fun putFloat(key: String, value: Float) = MMKV.defaultMMKV()?.encode(key, value)

    fun getFloat(key: String, defaultValue: Float = 0f) = MMKV.defaultMMKV()?.decodeFloat(key, defaultValue)

    fun putString(key: String, value: String) = MMKV.defaultMMKV()?.encode(key, value)

    /**
     * The result can still be null when the caller passes null as the default.
     */
    fun getString(key: String, defaultValue: String? = "") = MMKV.defaultMMKV()?.decodeString(key, defaultValue)

    fun putSet(key: String, value: Set<String>) = MMKV.defaultMMKV()?.encode(key, value)

    fun getSet(key: String, defaultValue: Set<String>? = null) = MMKV.defaultMMKV()?.decodeStringSet(key, defaultValue)

    fun putByte(key: String, value: ByteArray) = MMKV.defaultMMKV()?.encode(key, value)

    fun getByte(key: String) = MMKV.defaultMMKV()?.decodeBytes(key)

    fun putParcelable(key: String, value: Parcelable) = MMKV.defaultMMKV()?.encode(key, value)

    fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>, defaultValue: T? = null) =
        MMKV.defaultMMKV()?.decodeParcelable(key, tClass, defaultValue)

    fun remove(key: String) {
        MMKV.defaultMMKV()?.removeValueForKey(key)
    }

    /**
     * The vararg arrives as an Array<String> and is passed straight to removeValuesForKeys.
     */
    fun removeSome(vararg strings: String) {
        MMKV.defaultMMKV()?.removeValuesForKeys(strings)
    }

    /**
     * Deletes every stored key except those named; for example, with keys a, b and c,
     * removeOthers("b") removes a and c. The !! throws NullPointerException if defaultMMKV() or
     * allKeys() returns null.
     */
    fun removeOthers(vararg key: String) {
        val list = arrayListOf<String>()
        list.addAll(MMKV.defaultMMKV()?.allKeys()!!)
        key.forEach { s ->
            list.removeAll {
                it == s
            }
        }
        removeSome(*list.toTypedArray())
    }

    /**
     * Wipes every key in the default instance.
     */
    fun removeAll() {
        MMKV.defaultMMKV()?.clearAll()
    }


}
