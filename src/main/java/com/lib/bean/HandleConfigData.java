package com.lib.bean;

/**
 * Holder for configuration data of type T. The device list only creates one.
 */
public class HandleConfigData<T> {
}
