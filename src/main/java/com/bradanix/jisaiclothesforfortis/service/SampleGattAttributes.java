package com.bradanix.jisaiclothesforfortis.service;

import java.util.UUID;

/**
 * The suit's GATT attributes: the serial service with its write and notify characteristics, and
 * the client configuration descriptor that turns notifications on. SERVICE2 is a second serial
 * service offered to scan filters.
 */
public class SampleGattAttributes {
    /**
     * SERVICE1, WRITE_CHARACTERISTIC and NOTIFY_CHARACTERISTIC share one base and differ only in
     * the first group, so a changed suit service needs all three changed together.
     */
    public static final UUID SERVICE1 = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID SERVICE2 = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_CHARACTERISTIC = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
