/*
 * Takes each suit through connectGatt, service discovery and the write of its notification
 * descriptor; the GATT callbacks drive each step, and any failed step ends in lost. gatts and
 * linked are shared by the caller-facing methods and the callbacks: a suit is in gatts from
 * connect on and joins linked only after the descriptor write succeeds. Callers get the service
 * through LocalBinder and must call initialize before connect; frames go only to suits in linked.
 */
package com.bradanix.jisaiclothesforfortis.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bradanix.inkslibrary.utils.L;
import com.bradanix.inkslibrary.utils.StringAndByteUtils;
import com.bradanix.jisaiclothesforfortis.bean.BTBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the GATT links to up to four suits. A suit counts as linked once its notifications are on;
 * then ACTION_GATT_CONNECTED is broadcast. A failed attempt or a lost link is broadcast as
 * ACTION_GATT_DISCONNECTED after the suit has left the lists; close and closeAll are silent. Each
 * notification is broadcast as ACTION_DATA_AVAILABLE with the frame in hex.
 */
public class BTServiceForMore extends Service {
    public static final String ACTION_GATT_CONNECTED = "jisaiclothesford.BTServiceForMore.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "jisaiclothesford.BTServiceForMore.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_DATA_AVAILABLE = "jisaiclothesford.BTServiceForMore.ACTION_DATA_AVAILABLE";
    public static final String ACTION_EXCESS_FOUR = "jisaiclothesford.BTServiceForMore.ACTION_EXCESS_FOUR";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_MAC = "mac";
    public static final String EXTRA_DATA = "data";
    private final IBinder mBinder = new LocalBinder();
    /**
     * Stays null until initialize finds an adapter; calling connect before that fails with a
     * NullPointerException.
     */
    private BluetoothAdapter mBluetoothAdapter;
    // Every suit being linked or linked, by MAC.
    private final HashMap<String, BluetoothGatt> gatts = new HashMap<>();
    // Linked suits in link order.
    private final ArrayList<BTBean> linked = new ArrayList<>();

    public class LocalBinder extends Binder {
        public BTServiceForMore getService() {
            return BTServiceForMore.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Returns false when the system has no Bluetooth service or no adapter; connect needs this to
     * have returned true.
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    public void connect(String mac) {
        // The limit counts gatts, which includes suits still connecting: with three linked and one
        // connecting, a fifth connect only broadcasts ACTION_EXCESS_FOUR, which carries no extras.
        if (gatts.size() >= 4) {
            sendBroadcast(new Intent(ACTION_EXCESS_FOUR));
            return;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
        BluetoothGatt gatt = device.connectGatt(this, false, mGattCallback);
        if (gatt == null) {
            broadcastUpdate(ACTION_GATT_DISCONNECTED, EXTRA_NAME, device.getName(), mac);
            return;
        }
        // A second connect for the same MAC replaces the older gatt in the map; from then on,
        // isHeld rejects the older gatt's callbacks because it compares identity.
        gatts.put(mac, gatt);
    }

    public void close(String mac) {
        // The gatt leaves gatts before disconnect is called, so its later callbacks fail isHeld
        // and no disconnect broadcast follows.
        BluetoothGatt gatt = gatts.remove(mac);
        removeLinked(mac);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    public void closeAll() {
        // Iterates over a copy because close removes entries from gatts; looping over the live key
        // set would throw ConcurrentModificationException.
        for (String mac : new ArrayList<>(gatts.keySet())) {
            close(mac);
        }
    }

    /**
     * Lists only suits whose notifications are on, in link order; suits still connecting are left
     * out.
     */
    public ArrayList<String> getLinkBt() {
        ArrayList<String> macs = new ArrayList<>();
        for (BTBean bean : linked) {
            macs.add(bean.getMac());
        }
        return macs;
    }

    public ArrayList<BTBean> getBTBean() {
        // Returns a new list, so callers cannot change linked, though the BTBean objects in it are
        // the service's own.
        return new ArrayList<>(linked);
    }

    public void writeAllCharacteristic(byte[] frame) {
        for (BTBean bean : linked) {
            write(gatts.get(bean.getMac()), frame);
        }
    }

    public void writeCharacteristic(String mac, byte[] frame) {
        // A suit that is still connecting, or unknown, is skipped without notice.
        if (getLinkBt().contains(mac)) {
            write(gatts.get(mac), frame);
        }
    }

    private void write(BluetoothGatt gatt, byte[] frame) {
        // Neither lookup can return null for a linked suit, because onServicesDiscovered goes on
        // only when the service and the write characteristic exist.
        BluetoothGattCharacteristic characteristic = gatt.getService(SampleGattAttributes.SERVICE1)
                .getCharacteristic(SampleGattAttributes.WRITE_CHARACTERISTIC);
        characteristic.setValue(frame);
        gatt.writeCharacteristic(characteristic);
    }

    private void removeLinked(String mac) {
        for (int i = 0; i < linked.size(); i++) {
            if (linked.get(i).getMac().equals(mac)) {
                linked.remove(i);
                break;
            }
        }
    }

    // The suit leaves the lists, its gatt is closed, then the loss is reported.
    private void lost(BluetoothGatt gatt) {
        String mac = gatt.getDevice().getAddress();
        gatts.remove(mac);
        removeLinked(mac);
        gatt.close();
        L.e("lost " + mac);
        broadcastUpdate(ACTION_GATT_DISCONNECTED, EXTRA_NAME, gatt.getDevice().getName(), mac);
    }

    // A gatt that close() or closeAll() has dropped is no longer in gatts; its events are ignored.
    private boolean isHeld(BluetoothGatt gatt) {
        return gatts.get(gatt.getDevice().getAddress()) == gatt;
    }

    /**
     * key lets one method fill either EXTRA_NAME or EXTRA_DATA; EXTRA_MAC is always set.
     */
    private void broadcastUpdate(String action, String key, String value, String mac) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        intent.putExtra(EXTRA_MAC, mac);
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (!isHeld(gatt)) {
                return;
            }
            // Any other pair, such as an error status or a normal disconnect of a linked suit,
            // goes to lost, which removes the suit and broadcasts ACTION_GATT_DISCONNECTED.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else {
                lost(gatt);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (!isHeld(gatt)) {
                return;
            }
            BluetoothGattService service = gatt.getService(SampleGattAttributes.SERVICE1);
            // Requiring the write characteristic here is what lets write() rely on it later.
            if (status == BluetoothGatt.GATT_SUCCESS && service != null
                    && service.getCharacteristic(SampleGattAttributes.WRITE_CHARACTERISTIC) != null) {
                BluetoothGattCharacteristic notify = service.getCharacteristic(SampleGattAttributes.NOTIFY_CHARACTERISTIC);
                // setCharacteristicNotification turns notifications on in the local stack; the
                // descriptor write below turns them on at the suit.
                if (notify != null && notify.getDescriptor(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG) != null
                        && gatt.setCharacteristicNotification(notify, true)) {
                    BluetoothGattDescriptor descriptor = notify.getDescriptor(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // true only means the write was started, and its result comes to
                    // onDescriptorWrite. Every failed check above falls through to lost.
                    if (gatt.writeDescriptor(descriptor)) {
                        return;
                    }
                }
            }
            lost(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (!isHeld(gatt)) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                lost(gatt);
                return;
            }
            BTBean bean = new BTBean();
            bean.setMac(gatt.getDevice().getAddress());
            bean.setName(gatt.getDevice().getName());
            // This is the only place linked grows, so a suit appears there only once its
            // notifications are confirmed on.
            linked.add(bean);
            broadcastUpdate(ACTION_GATT_CONNECTED, EXTRA_NAME, bean.getName(), bean.getMac());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // Null or empty frames, and frames from gatts no longer held, are dropped; the data
            // broadcast carries EXTRA_DATA and EXTRA_MAC but no name.
            if (isHeld(gatt) && value != null && value.length > 0) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, EXTRA_DATA, StringAndByteUtils.bytesToHexString(value),
                        gatt.getDevice().getAddress());
            }
        }
    };
}
