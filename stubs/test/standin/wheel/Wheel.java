// Stand-in for a XuanWheel LED wheel light, legacy or fast, on the radio of Robolectric's Bluetooth shadows.
package standin.wheel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for an LED wheel light, a legacy XuanWheel (service ffe0, one write+notify
 * characteristic ffe1 with its notification descriptor; a device-information service with a
 * System ID) or a fast wheel (service
 * E1CA5374, write and notify characteristics, battery and hardware-revision services), on the
 * radio that Robolectric's Bluetooth shadows give.
 * Once switched on it advertises to the running scans, accepts a GATT connection, and reads the
 * frames written to it as CommandBuilder builds them (checksums checked), answering a picture with
 * the reply the app parses (a legacy wheel also answers battery, hardware version and rename, and
 * sends a revolution when told). Everything runs on the main looper, as a radio's callbacks would
 * arrive one after another, and a write waits for a descriptor write's answer.
 */
public class Wheel {

    private static final UUID LEGACY_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID LEGACY_DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID FAST_SERVICE = UUID.fromString("E1CA5374-C1F2-5287-BB4A-6476A155C737");
    private static final UUID FAST_WRITE = UUID.fromString("8183102F-9195-FEBB-7F42-E578C93D4C23");
    private static final UUID FAST_NOTIFY = UUID.fromString("B61888A7-80EC-78BE-C945-97DCBB0BAC21");
    /** A further characteristic of the fast service, the stand-in's own, that the app leaves alone. */
    private static final UUID FAST_OTHER = UUID.fromString("5A0E0001-0000-4000-8000-00000000F00D");
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    private static final UUID INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID HARDWARE_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    private static final UUID SYSTEM_ID = UUID.fromString("00002a23-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** A frame the wheel took: its type byte and the bytes between the length and the checksum. */
    public static class Frame {
        public final int type;
        public final byte[] data;

        Frame(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    public final BluetoothDevice device;
    private final boolean fast;
    /** The frames taken whole with a right checksum, in order. */
    public final List<Frame> frames = new ArrayList<>();
    public String lastName;
    public int lastAngle = -1;
    /** Battery in percent: read from 2a19 on a fast wheel, reported as a voltage by a legacy one. */
    public int battery = 80;
    /** When set, the wheel takes frames but answers none. */
    public boolean silent;
    /** GATT status of the answer to a connection; anything but 0 refuses it. */
    public int connectStatus = BluetoothGatt.GATT_SUCCESS;
    /** A fast wheel's hardware revision, read when it connects. */
    public String hardwareRevision = "2.0.0";
    /** When set, a fast wheel answers that it did not take a picture or GIF frame. */
    public boolean refuses;

    private final Handler radio = new Handler(Looper.getMainLooper());
    private final ScanResult advertisement;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private BluetoothGattCharacteristic notify;
    private BluetoothGattCharacteristic batteryLevel;
    private BluetoothGattCharacteristic revision;
    private ShadowBluetoothLeScanner scanner;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int gifFrames;
    private boolean gifFailed;

    public static Wheel legacy(String address, String name) {
        return new Wheel(address, name, false);
    }

    public static Wheel fast(String address, String name) {
        return new Wheel(address, name, true);
    }

    private Wheel(String address, String name, boolean fast) {
        this.fast = fast;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                connect(newGatt);
            }
        });
        if (fast) {
            BluetoothGattService main = new BluetoothGattService(FAST_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            main.addCharacteristic(characteristic(FAST_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, null));
            notify = characteristic(FAST_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, null);
            main.addCharacteristic(notify);
            main.addCharacteristic(characteristic(FAST_OTHER, BluetoothGattCharacteristic.PROPERTY_READ, null));
            BluetoothGattService power = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            batteryLevel = characteristic(BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, null);
            power.addCharacteristic(batteryLevel);
            BluetoothGattService info = new BluetoothGattService(INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            // hardware revision "main.side.type": type 0 is the red-green-blue LED order
            revision = characteristic(HARDWARE_REVISION, BluetoothGattCharacteristic.PROPERTY_READ, null);
            info.addCharacteristic(revision);
            services.addAll(Arrays.asList(main, power, info));
        } else {
            BluetoothGattService main = new BluetoothGattService(LEGACY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notify = characteristic(LEGACY_DATA, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, null);
            notify.addDescriptor(new BluetoothGattDescriptor(NOTIFY_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            main.addCharacteristic(notify);
            // the System ID, made as a chip makes it: the address read backwards with fe ff in its
            // middle (00:11:22:33:44:55 gives 55 44 33 fe ff 22 11 00)
            byte[] mac = new byte[8];
            String[] parts = address.split(":");
            for (int i = 0; i < 6; i++) {
                mac[i < 3 ? i : i + 2] = (byte) Integer.parseInt(parts[5 - i], 16);
            }
            mac[3] = (byte) 0xfe;
            mac[4] = (byte) 0xff;
            BluetoothGattService info = new BluetoothGattService(INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            info.addCharacteristic(characteristic(SYSTEM_ID, BluetoothGattCharacteristic.PROPERTY_READ, mac));
            services.addAll(Arrays.asList(main, info));
        }
        // The signal strength is always -60 and the timestamp is the one taken here, so every
        // repeated report carries the same strength and time. A real scan's results carry the
        // strength and the moment each advertisement was actually heard.
        advertisement = new ScanResult(device, ScanRecord.parseFromBytes(advertisingData(name)), -60,
                SystemClock.elapsedRealtimeNanos());
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.setValue(value);
        return characteristic;
    }

    /** Flags, the service UUID (16-bit for legacy, 128-bit little endian for fast) and the name. */
    private byte[] advertisingData(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        if (fast) {
            out.write(17);
            out.write(0x07);
            long[] halves = {FAST_SERVICE.getLeastSignificantBits(), FAST_SERVICE.getMostSignificantBits()};
            for (long half : halves) {
                for (int i = 0; i < 8; i++) {
                    out.write((int) (half >> (8 * i)));
                }
            }
        } else {
            out.write(new byte[]{3, 0x03, (byte) 0xe0, (byte) 0xff}, 0, 4);
        }
        byte[] text = name.getBytes(StandardCharsets.US_ASCII);
        out.write(text.length + 1);
        out.write(0x09);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    /**
     * Starts advertising: every scan started from now on sees the wheel at once, and a running one
     * sees it again every 200 ms while the wheel is not connected. (That task stays on the main
     * looper: idle it for a time, never to the end of its tasks.)
     */
    public void switchOn() {
        if (scanner == null) {
            scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
            scanner.addScanResult(advertisement);
            radio.post(advertise);
        }
    }

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            // a phone with no Bluetooth hears no wheel
            if (gatt == null && BluetoothAdapter.getDefaultAdapter() != null) {
                for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
                    if (scan.scanCallback() != null && matches(scan.scanFilters())) {
                        // Every match is reported as CALLBACK_TYPE_ALL_MATCHES, whatever callback
                        // type the scan's settings asked for. Android honours a scan that asked
                        // for first-match or match-lost reports instead.
                        scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
                    }
                }
                // and the scans of the older API (BluetoothAdapter.startLeScan)
                for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
                    // Every callback of the older API hears the wheel, even one started with
                    // service UUIDs that this advertisement does not carry. Android's startLeScan
                    // with UUIDs passes on only devices advertising those services.
                    scan.onLeScan(device, advertisement.getRssi(), advertisement.getScanRecord().getBytes());
                }
            }
            radio.postDelayed(this, 200);
        }
    };

    private boolean matches(List<ScanFilter> filters) {
        for (ScanFilter filter : filters) {
            if (filter.matches(advertisement)) {
                return true;
            }
        }
        return filters.isEmpty();
    }

    /**
     * The phone asked for a connection: the wheel offers its services and answers a moment later,
     * with a connection or with the refusal set in connectStatus.
     */
    private void connect(final BluetoothGatt newGatt) {
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
        }
        final BluetoothGattCallback appCallback = shadow.getGattCallback();
        final BluetoothGattCallback callback = new Link(appCallback);
        shadow.setGattCallback(callback);
        radio.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connectStatus != BluetoothGatt.GATT_SUCCESS) {
                    callback.onConnectionStateChange(newGatt, connectStatus, BluetoothProfile.STATE_DISCONNECTED);
                    return;
                }
                gatt = newGatt;
                app = appCallback;
                received.reset();
                if (fast) {
                    batteryLevel.setValue(new byte[]{(byte) battery});
                    revision.setValue(hardwareRevision.getBytes(StandardCharsets.US_ASCII));
                }
                // the phone's BluetoothManager lists the wheel as connected (it keeps it listed
                // after a disconnection; the app stops writing then, as it drops its gatt)
                BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.BLUETOOTH_SERVICE);
                shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
                shadow.notifyConnection(device.getAddress());
                if (!fast) {
                    answer(legacyBattery());
                }
            }
        }, 100);
    }

    /** The app's gatt callback, with the wheel listening to what the app writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback appCallback;

        Link(BluetoothGattCallback appCallback) {
            this.appCallback = appCallback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
            }
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        /**
         * A radio takes one operation at a time: until the descriptor's write is answered, a
         * moment later, a characteristic write is refused as busy. A link that dropped meanwhile
         * gets no answer.
         */
        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            shadowOf(g).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
            radio.post(new Runnable() {
                @Override
                public void run() {
                    shadowOf(g).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
                    if (g == gatt) {
                        appCallback.onDescriptorWrite(g, descriptor, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic,
                                         final byte[] value, final int status) {
            if (fast) {
                appCallback.onCharacteristicRead(g, characteristic, value, status);
                return;
            }
            // a legacy wheel answers a read a moment later, as a radio does
            radio.post(new Runnable() {
                @Override
                public void run() {
                    appCallback.onCharacteristicRead(g, characteristic, value, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            if (!fast && received.size() == 0 && value.length > 4
                    && new String(value, 0, 4, StandardCharsets.US_ASCII).equals("BLE+")) {
                // a legacy rename is plain text, not a frame
                // the wheel goes by the new name, as the phone then sees it
                lastName = new String(value, 4, value.length - 4, StandardCharsets.UTF_8);
                shadowOf(device).setName(lastName);
                // and says it took it
                answer(legacyFrame(0x61, 0x00, 0x01));
            } else {
                received.write(value, 0, value.length);
                while (fast ? takeFastFrame() : takeLegacyFrame()) {
                    // one frame taken; more may follow in the same write
                }
            }
            // the write is done: the app may write the next bytes
            appCallback.onCharacteristicWrite(g, characteristic, status);
        }
    }

    /** Legacy: 10 type lenH lenL payload sum8(all before). Returns whether a frame was taken. */
    private boolean takeLegacyFrame() {
        byte[] in = received.toByteArray();
        if (in.length > 0 && in[0] != 0x10) {
            received.reset();
            return false;
        }
        if (in.length < 4 || in.length < 5 + length(in, 2)) {
            return false;
        }
        int end = 4 + length(in, 2);
        boolean ok = sum(in, 0, end) == in[end];
        int type = in[1] & 0xff;
        keep(in, end + 1);
        if (ok) {
            frames.add(new Frame(type, Arrays.copyOfRange(in, 4, end)));
        }
        if (type == 0x30) {
            answer(legacyFrame(0x30, 0x00, ok ? 0x01 : 0x00));
        } else if (type == 0x31) {
            gifFrames = in[5] & 0xff;
            gifFailed = !ok;
        } else if (type == 0x32) {
            gifFailed |= !ok;
            // after the last frame of the count (10 31 00 02 00 n) the wheel answers the GIF
            if ((in[4] & 0xff) == gifFrames - 1) {
                answer(legacyFrame(0x31, 0x00, gifFailed ? 0x00 : 0x01));
            }
        } else if (type == 0x42 && ok) {
            lastAngle = length(in, 4);
        } else if (type == 0x60) {
            answer(legacyBattery());
        } else if (type == 0x80) {
            // hardware version 1.0: the quick GIF frame gap
            answer(legacyFrame(0x80, 0x01, 0x00));
        }
        return true;
    }

    /** A legacy wheel reports its voltage, 360..420 for 0..100 %. */
    private byte[] legacyBattery() {
        int volt = 360 + battery * 60 / 100;
        return legacyFrame(0x60, volt >> 8, volt & 0xff);
    }

    /** A legacy wheel's revolution: the time it took in ms (10 50 00 04 and 4 bytes, high first). */
    public void revolution(int millis) {
        byte[] frame = {0x10, 0x50, 0x00, 0x04, (byte) (millis >> 24), (byte) (millis >> 16), (byte) (millis >> 8), (byte) millis, 0};
        frame[8] = sum(frame, 0, 8);
        answer(frame);
    }

    /**
     * Fast: 7A 7D FF type lenH lenL ... sum8(from type on) 7E 7F FF, length = total - 6. A rename
     * is built without the type byte, its length sitting where the type would be (a 0 byte).
     */
    private boolean takeFastFrame() {
        byte[] in = received.toByteArray();
        if (in.length >= 3 && !(in[0] == 0x7a && in[1] == 0x7d && in[2] == (byte) 0xff)) {
            received.reset();
            return false;
        }
        boolean rename = in.length >= 4 && in[3] == 0;
        int lengthAt = rename ? 3 : 4;
        if (in.length < lengthAt + 2 || in.length < 6 + length(in, lengthAt)) {
            return false;
        }
        int total = 6 + length(in, lengthAt);
        boolean ok = sum(in, 3, total - 4) == in[total - 4]
                && in[total - 3] == 0x7e && in[total - 2] == 0x7f && in[total - 1] == (byte) 0xff;
        int type = rename ? 0 : in[3] & 0xff;
        keep(in, total);
        if (ok) {
            frames.add(new Frame(type, Arrays.copyOfRange(in, lengthAt + 2, total - 4)));
            if (rename) {
                // the name runs up to the checksum, padded with a 0 byte
                lastName = new String(in, 5, total - 9, StandardCharsets.UTF_8).trim();
                shadowOf(device).setName(lastName);
            } else if (type == 0x32) {
                lastAngle = length(in, 6);
            }
        }
        if (type == 0x30 || type == 0x31) {
            // status byte: 0 took the picture (or GIF frame), 1 did not
            byte[] reply = {0x7a, 0x7d, (byte) 0xff, (byte) type, 0x00, 0x05, (byte) (ok && !refuses ? 0 : 1), 0, 0x7e, 0x7f, (byte) 0xff};
            reply[7] = sum(reply, 3, 7);
            answer(reply);
        }
        return true;
    }

    private static int length(byte[] in, int at) {
        return ((in[at] & 0xff) << 8) | (in[at + 1] & 0xff);
    }

    private static byte sum(byte[] in, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += in[i];
        }
        return (byte) sum;
    }

    /** Keeps what came after the frame taken. */
    private void keep(byte[] in, int from) {
        received.reset();
        received.write(in, from, in.length - from);
    }

    private static byte[] legacyFrame(int type, int b4, int b5) {
        byte[] frame = {0x10, (byte) type, 0x00, 0x02, (byte) b4, (byte) b5, 0};
        frame[6] = sum(frame, 0, 6);
        return frame;
    }

    /** Notifies the bytes on the notify characteristic a moment after, unless silent. */
    private void answer(final byte[] bytes) {
        if (silent) {
            return;
        }
        final BluetoothGatt to = gatt;
        radio.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (to != null && to == gatt) {
                    notify.setValue(bytes);
                    app.onCharacteristicChanged(to, notify, bytes);
                }
            }
        }, 20);
    }
}
