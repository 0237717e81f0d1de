/* A stand-in for the EMS suit, a BLE device under Robolectric.
 * It shows up to the app's scan (advertise), serves the suit's GATT service on connectGatt and
 * answers each frame the app writes, computed from that frame as inventory/classes.md §14 tells:
 * acks, the battery reading, the unsolicited start frame at each work phase while running, and the
 * firmware bootloader's replies. Replies arrive as notifications posted to the main looper.
 */
package com.bradanix.jisaiclothesforfortis;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bradanix.inkslibrary.utils.StringAndByteUtils;
import com.bradanix.jisaiclothesforfortis.service.SampleGattAttributes;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StandInSuit {
    private final String mac;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> received = new ArrayList<>();
    private final Set<Integer> silenced = new HashSet<>();
    private int battery = 1725;
    private int work;
    private int rest;
    private boolean bootloader;
    private boolean off;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    // The unsolicited start frame, again at the start of each work phase.
    private final Runnable startFrame = new Runnable() {
        @Override
        public void run() {
            send(0x3B, 0x00, 0x07, 0x00, 0x0B);
            if (work + rest > 0) {
                main.postDelayed(this, (work + rest) * 1000L);
            }
        }
    };

    public StandInSuit(String name, String mac) {
        this.mac = mac;
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::serve);
    }

    /** Shows the suit to every scan the app is running. */
    public void advertise() {
        ScanResult result = new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The raw battery reading the 0x0A query reports (1725 is full, 1450 is 30 %). */
    public void setBattery(int raw) {
        battery = raw;
    }

    /** Leaves frames with this command unanswered; 0xFE, 0xFF and 0xFC (data packets) for the bootloader. */
    public void silenceCommand(int command) {
        silenced.add(command);
    }

    /** Drops the link: the app sees a disconnect. */
    public void drop() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(mac);
        }
    }

    /** Switches the suit off: the link drops and every later attempt to link fails. */
    public void switchOff() {
        off = true;
        drop();
    }

    /** Every frame the app wrote to the suit, in lower-case hex. */
    public List<String> getReceived() {
        return received;
    }

    private void serve(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SampleGattAttributes.SERVICE1,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(SampleGattAttributes.WRITE_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(SampleGattAttributes.NOTIFY_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    gatt = null;
                    main.removeCallbacks(startFrame);
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                answer(characteristic.getValue().clone());
                app.onCharacteristicWrite(g, characteristic, status);
            }
        });
        gatt = newGatt;
        bootloader = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (off) {
                    // The attempt fails: the link never comes up.
                    shadow.getGattCallback().onConnectionStateChange(newGatt, 133, BluetoothGatt.STATE_DISCONNECTED);
                } else {
                    shadow.notifyConnection(mac);
                }
            }
        });
    }

    private void answer(byte[] f) {
        received.add(StringAndByteUtils.bytesToHexString(f));
        int n = f.length;
        if (n < 4 || f[0] != 0x3B || f[n - 2] != (byte) sum(f, n - 2)) {
            return;
        }
        int id = f[1] & 0xFF;
        if (n == 4 && id == 0xFE) {
            bootloader = true;
            if (!silenced.contains(0xFE)) {
                send(0x3B, 0xFE, 0x55);
            }
            return;
        }
        if (bootloader) {
            if (n == 4 && id == 0xFF) {
                bootloader = false;
                if (!silenced.contains(0xFF)) {
                    send(0x3B, 0xFF, 0x55);
                }
            } else if (!silenced.contains(0xFC)) {
                send(0x3B, id, 0x55);
            }
            return;
        }
        if (n < 7 || silenced.contains(f[4] & 0xFF)) {
            return;
        }
        int seq = f[3] & 0xFF;
        int command = f[4] & 0xFF;
        switch (command) {
            case 0x01:
            case 0x06:
                work = f[n - 4] & 0xFF;
                rest = f[n - 3] & 0xFF;
                ack(seq, command);
                break;
            case 0x02:
            case 0x05:
                ack(seq, command);
                main.removeCallbacks(startFrame);
                main.post(startFrame);
                break;
            case 0x03:
            case 0x04:
                ack(seq, command);
                main.removeCallbacks(startFrame);
                break;
            case 0x07:
            case 0x09:
            case 0x1D:
            case 0x7F:
                ack(seq, command);
                break;
            case 0x0A:
                int low = (int) ((battery - 1332) / 3.93) <= 30 ? 1 : 0;
                send(0x3B, 0x00, 0x0B, seq, 0x0A, 0x55, battery >> 8 & 0xFF, battery & 0xFF, low);
                break;
        }
    }

    private void ack(int seq, int command) {
        send(0x3B, 0x00, 0x08, seq, command, 0x55);
    }

    private static int sum(byte[] bytes, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += bytes[i];
        }
        return sum;
    }

    // Adds the checksum and 0x0A, then notifies the app from the main looper.
    private void send(int... head) {
        final byte[] frame = new byte[head.length + 2];
        for (int i = 0; i < head.length; i++) {
            frame[i] = (byte) head[i];
        }
        frame[head.length] = (byte) sum(frame, head.length);
        frame[head.length + 1] = 0x0A;
        final BluetoothGatt to = gatt;
        final BluetoothGattCharacteristic characteristic = notify;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (to != null && to == gatt) {
                    characteristic.setValue(frame);
                    app.onCharacteristicChanged(to, characteristic, frame);
                }
            }
        });
    }
}
