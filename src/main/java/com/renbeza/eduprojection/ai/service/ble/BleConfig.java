/*
 * Constants for finding and talking to the BLE device: its advertised name and the service,
 * characteristic and switch UUID strings, plus a mutable static filter flag.
 */
package com.renbeza.eduprojection.ai.service.ble;

/**
 * 蓝牙相关属性配置类
 */
public class BleConfig {
    public static boolean filter;
    public static final String DEVICE_NAME = "朵一点";
    public static final String SERVICE_UUID = "86250155-2233-4455-6677-889912345678";
    public static final String CHARACTERISTIC_UUID = "86250156-2233-4455-6677-889912345678";
    public static final String SWITCH_UUID = "86250157-2233-4455-6677-889912345678";
}
