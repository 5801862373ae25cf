/*
 * Runs a heart-rate session with the Pulse over Bluetooth LE. connect checks that Bluetooth is on,
 * then hands BLEController a device built from the saved address, with BLEListener as the
 * callback. BLEListener parses readings and tracks the connected flag. On a lost or failed link it
 * starts a reconnect loop that calls connect through NeoHealthPulseReconnectAction. listener must
 * be set before connect is called.
 */
package velrato.android.features.neohealth.domain.model.pulse;

import android.bluetooth.BluetoothGattCharacteristic;

import velrato.android.common.data.rxjava.OnErrorLogException;
import velrato.android.features.neohealth.data.bluetooth.BLEController;
import velrato.android.features.neohealth.data.bluetooth.BLEDevice;
import velrato.android.features.neohealth.data.bluetooth.BluetoothController;
import velrato.android.logging.Logger;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.ScalarSynchronousSingle;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NeoHealthPulseHeartRateController {

    @Inject public NeoHealthPulse pulse;
    @Inject public BLEController bleController;
    @Inject public BluetoothController bluetoothController;

    /**
     * Set only by stopMeasuring, and read by NeoHealthPulseDisconnectListener once the link
     * closes.
     */
    public BLEController.DisconnectListener disconnectListener;
    /**
     * One instance serves every connect call, so callbacks from all attempts land in the same
     * place.
     */
    public BLEListener bleListener = new BLEListener();

    public NeoHealthPulseHeartRateController.Listener listener;
    /**
     * At most one loop runs at a time: each scheduling and each connect or disconnect callback
     * unsubscribes the previous loop and nulls it.
     */
    public Subscription reconnectSubscription;
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Written directly in the BLE callbacks before their main-thread hop, and read by the
     * reconnect action on every tick.
     */
    public boolean connected;

    @Inject
    public NeoHealthPulseHeartRateController() {
    }

    public final void connect() {
        Action1<Boolean> onConnectionResult = new Action1<Boolean>() {
            @Override
            public void call(Boolean connectionTobluetoothInit) {
                if (connectionTobluetoothInit) {
                    // Marking the link down here means every reconnect tick before
                    // onDeviceConnected calls connect again.
                    connected = false;
                    // These are the standard Bluetooth heart-rate service, its measurement
                    // characteristic (used both to read and to notify), and the client
                    // configuration descriptor that turns notifications on.
                    UUID serviceUUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
                    UUID charUUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
                    UUID notifyUUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
                    UUID decriptorUUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
                    BLEDevice device = new BLEDevice(pulse.getMacAddress(), serviceUUID, charUUID, notifyUUID, decriptorUUID);
                    bleController.connect(device, bleListener);
                } else {
                    listener.onBluetoothDisabled();
                }
            }
        };

        Subscription subscription = bluetoothController.checkBluetoothEnabled()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onConnectionResult, new OnErrorLogException());

        // clear unsubscribes any earlier check still pending, so repeated connect calls act only
        // on the latest result.
        subscriptions.clear();
        subscriptions.add(subscription);
    }

    /**
     * Replaces any running loop with one that first ticks after 1 s and then every 5 s, on the
     * main thread. Each loop gets a fresh action whose count starts at zero. It connects whenever
     * the link is down; while connected, it counts six ticks and connects on the seventh.
     */
    public static void scheduleReconnect(final NeoHealthPulseHeartRateController controller) {
        if ((controller.reconnectSubscription != null) && !controller.reconnectSubscription.isUnsubscribed()) {
            controller.reconnectSubscription.unsubscribe();
            controller.reconnectSubscription = null;
        }
        NeoHealthPulseReconnectAction reconnectAction = new NeoHealthPulseReconnectAction(controller);
        controller.reconnectSubscription = Observable.interval(1L, 5L, TimeUnit.SECONDS, Schedulers.computation())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reconnectAction, new OnErrorLogException());
    }

    /**
     * Keeps the caller's listener and drops the link; the delegate stops any reconnect loop
     * before it reports the disconnect.
     */
    public final void stopMeasuring(BLEController.DisconnectListener disconnectListener) {
        this.disconnectListener = disconnectListener;
        bleController.disconnect(new NeoHealthPulseDisconnectListener(this));
    }

    /**
     * Moves every listener call and reconnect change onto the main thread; only the connected flag
     * is written on the calling thread.
     */
    public class BLEListener implements BLEController.Listener {

        @Override
        public void onCharacteristicChanged(final BluetoothGattCharacteristic bleCharacteristic) {
            ScalarSynchronousSingle.create(bleCharacteristic)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BluetoothGattCharacteristic>() {
                        @Override
                        public void call(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                            int format;
                            // Bit 0 of the measurement's flags byte tells whether the heart rate is 8 or 16 bit.
                            if ((bleCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) & 0x01) != 0) {
                                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                            } else {
                                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                            }
                            // The value starts just after the flags byte. For example, flags 0x00
                            // then 0x48 give 72, and flags 0x01 then 0x2C 0x01 give a
                            // little-endian 300.
                            final int bpm = bleCharacteristic.getIntValue(format, 1);
                            Logger.log("NeoHealthPulseHeartRateController : BPM : " + bpm, null);
                            listener.onHeartRate(bpm);
                        }
                    }, new OnErrorLogException());
        }

        @Override
        public void onDeviceDisconnected() {
            // This ends the session: the loop is cancelled and no reconnect is scheduled.
            connected = false;
            postToMainThread(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    if (reconnectSubscription != null && !reconnectSubscription.isUnsubscribed()) {
                        reconnectSubscription.unsubscribe();
                        reconnectSubscription = null;
                    }
                    listener.onDisconnected();
                }
            });
        }

        @Override
        public void onScanStarted() {
        }

        /**
         * A failed attempt restarts the loop, so the next try comes 1 s later.
         */
        public void onConnectionFailed() {
            postToMainThread(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    scheduleReconnect(NeoHealthPulseHeartRateController.this);
                }
            });
        }

        @Override
        public void onDeviceConnected() {
            connected = true;
            postToMainThread(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    // The link is up, so the reconnect loop stops; a later loss schedules a new one.
                    if (reconnectSubscription != null && !reconnectSubscription.isUnsubscribed()) {
                        reconnectSubscription.unsubscribe();
                        reconnectSubscription = null;
                    }
                    listener.onConnected();
                }
            });
        }

        @Override
        public void onConnectionLost() {
            // A dropped link restarts the loop instead of reporting onDisconnected to the
            // listener.
            connected = false;
            postToMainThread(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    scheduleReconnect(NeoHealthPulseHeartRateController.this);
                }
            });
        }

        /**
         * Emits a dummy 0 on the main thread only so the action runs there; the value is ignored.
         */
        public final void postToMainThread(Action1<Integer> action) {
            ScalarSynchronousSingle.create(0)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(action, new OnErrorLogException());
        }
    }

    /**
     * All four methods are called on the main thread. onBluetoothDisabled is called only when
     * connect finds Bluetooth off.
     */
    public interface Listener {
        void onConnected();

        void onDisconnected();

        void onHeartRate(int heartRate);

        void onBluetoothDisabled();
    }
}
