/*
 * Keeps a live heart-rate stream from the band. connect() checks that Bluetooth is on and opens a
 * BLE link, BLEListener reacts to link events and replies, and a repeating reconnect timer both
 * retries failed connects and times out slow activation. Once linked, the controller writes the
 * real-time heart-rate mode packet, waits for the band's reply before sending the start-measuring
 * packet, and then forwards each reading to listener.onHeartRate. The flags isConnecting,
 * isActivating and isConnected are shared between the listener callbacks and the timer, which
 * reads them on each tick to decide whether to wait, stop or reconnect.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.go;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import velrato.android.common.data.rxjava.OnErrorLogException;
import velrato.android.features.neohealth.data.bluetooth.BLEController;
import velrato.android.features.neohealth.data.bluetooth.BLEDevice;
import velrato.android.features.neohealth.data.bluetooth.BluetoothController;
import velrato.android.features.neohealth.domain.model.jstyle.common.protocol.JStyleProtocol;
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.StartStopHeartRateMeasuring;
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.TurnOnOffRealTimeHeartRateMode;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet;
import velrato.android.logging.Logger;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.ScalarSynchronousSingle;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NeoHealthGoHeartRateController {

    @Inject
    public BLEController bleController;
    @Inject
    public BluetoothController bluetoothController;
    @Inject
    public NeoHealthGo neoHealthGo;

    // We keep a copy of the listener so we can disconnect BLE when getting the appropriate response in onPacket()
    public BLEController.DisconnectListener disconnectListener;

    /**
     * Handle to the running reconnect timer, or null once cancelReconnect has stopped it;
     * scheduleReconnect replaces it, so at most one timer runs per controller.
     */
    public Subscription reconnectSubscription;
    /**
     * Set when a scan starts and cleared on connect, on a lost connection or by a fresh connect();
     * while it is true the timer waits instead of reconnecting.
     */
    public boolean isConnecting = false;
    /**
     * True from the moment the mode packet is written until the first heart-rate packet arrives,
     * the device disconnects or connect() runs again.
     */
    public boolean isActivating = false;
    /**
     * Only set true in onCharacteristicChanged once measuring is confirmed; the timer cancels
     * itself when it sees it.
     */
    public boolean isConnected = false;
    /**
     * When true, the band's reply to command 25 closes the link through disconnectListener instead
     * of leaving it open.
     */
    public boolean isDisconnectPending = false;

    /**
     * Collects the Bluetooth-check subscription from each connect() call.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public BLEListener bleListener = new BLEListener();
    /**
     * Called without a null check on every state change, so it has to be set before connect()
     * runs.
     */
    public Listener listener;

    public interface Listener {
        void onBluetoothOff();

        void onConnecting();

        void onActivating();

        void onMeasuring();

        void onHeartRate(int bpm);
    }

    @Inject
    public NeoHealthGoHeartRateController() {
    }

    /**
     * Every call, including each retry from the timer, clears the three state flags first, so the
     * band always goes through scan, connect and activation again. If Bluetooth is off nothing
     * connects and no timer is started here; retries then come only from a timer that is already
     * running.
     */
    public final void connect() {
        Subscription subscription = bluetoothController.checkBluetoothEnabled()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isOn -> {
                    if (isOn) {
                        isConnecting = false;
                        isActivating = false;
                        isConnected = false;
                        BLEDevice device = new BLEDevice(neoHealthGo.getMacAddress(),
                                JStyleProtocol.SERVICE_UUID,
                                JStyleProtocol.WRITE_CHARACTERISTIC_UUID,
                                JStyleProtocol.NOTIFY_CHARACTERISTIC_UUID,
                                JStyleProtocol.DESCRIPTOR_UUID);
                        bleController.connect(device, bleListener);
                    } else {
                        listener.onBluetoothOff();
                    }
                }, new OnErrorLogException());
        subscriptions.add(subscription);
    }

    public class BLEListener implements BLEController.Listener {

        @Override
        public void onScanStarted() {
            isConnecting = true;
            runOnMainThread(integer -> listener.onConnecting());
        }

        @Override
        public void onDeviceDisconnected() {
            isActivating = false;
            isConnected = false;
            // With isConnected and isActivating now false, the timer's first tick at 1 s calls
            // connect() unless isConnecting is still set.
            runOnMainThread(integer -> scheduleReconnect(NeoHealthGoHeartRateController.this));
        }

        @Override
        public void onDeviceConnected() {
            isConnecting = false;
            runOnMainThread(integer -> {
                Logger.log("NeoHealthGoHeartRateController : activate measuring", null);

                // Turn on real time heart read mode, measuring will begin when we receive the response
                Logger.log("NeoHealthGoHeartRateController : send turn on heart rate mode command", null);

                // Start timeout
                scheduleReconnect(outerController());

                // Mark activating
                isActivating = true;

                // The timer started just above now counts activation: while isActivating stays
                // true it waits up to 9 ticks, the last at 41 s, and the tick at 46 s reconnects.
                Packet packet = new TurnOnOffRealTimeHeartRateMode(true).getPacket();
                bleController.writePacket(packet);

                listener.onActivating();
            });
        }

        @Override
        public void onConnectionLost() {
            isConnecting = false;
            // Unlike onDeviceDisconnected, only isConnecting is cleared here, so if activation was
            // under way the timer keeps using the activation count before reconnecting.
            runOnMainThread(integer -> scheduleReconnect(NeoHealthGoHeartRateController.this));
        }

        @Override
        @SuppressLint("CheckResult")
        public void onCharacteristicChanged(final BluetoothGattCharacteristic characteristic) {
            // Builds and handles the packet on the main thread, where the flags and the timer are
            // also changed.
            ScalarSynchronousSingle.create(characteristic)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        Packet packet = new Packet(data.getValue());
                        Logger.log("HeartRateController : " + packet.toString(), null);

                        // Check if we got the response of the Turn On Real Time Mode packet
                        if (packet.command() == 44) {
                            // A command-44 packet whose data byte at index 1 is 0 is taken as the
                            // reply to the mode packet; any other command-44 packet is handled as
                            // a heart-rate reading.
                            boolean isHeartRateSubscription = packet.data[1] == 0;
                            if (isHeartRateSubscription) {
                                Logger.log("NeoHealthGoHeartRateController : OK : TURN_ON_OFF_REAL_TIME_HEART_RATE_MODE", null);

                                // Send start measurement packet
                                if (isActivating) {
                                    // Only sent while activating, so a repeated mode reply after
                                    // measuring has started does not send the start packet again.
                                    Logger.log("NeoHealthGoHeartRateController : send start heart rate measuring command", null);
                                    Packet startPacket = new StartStopHeartRateMeasuring(true).getPacket();
                                    bleController.writePacket(startPacket);
                                }
                            } else {

                                // The first reading ends activation: the timeout timer stops, and
                                // isConnected makes any later timer stop itself on its next tick.
                                if (outerController().isActivating) {
                                    Logger.log("NeoHealthGoHeartRateController : measuring activated", null);

                                    outerController().cancelReconnect();
                                    outerController().isActivating = false;
                                    outerController().isConnected = true;
                                    outerController().listener.onMeasuring();
                                }

                                // The bpm is read from the characteristic at offset 1, as an
                                // unsigned 8-bit value unless its PROPERTY_BROADCAST bit is set,
                                // in which case 16 bits little-endian are read. Example: value
                                // bytes [x, 72, ...] in 8-bit format give 72.
                                int flag = characteristic.getProperties();
                                int format = BluetoothGattCharacteristic.FORMAT_UINT8;
                                if ((flag & BluetoothGattCharacteristic.PROPERTY_BROADCAST) != 0) {
                                    format = BluetoothGattCharacteristic.FORMAT_UINT16;
                                }
                                int bpm = characteristic.getIntValue(format, 1);

                                listener.onHeartRate(bpm);
                            }
                        } else if (packet.command() == 25) {
                            Logger.log("NeoHealthGoHeartRateController : OK : START_STOP_HEART_RATE_MEASURING", null);

                            if (isDisconnectPending) {
                                bleController.disconnect(disconnectListener);
                            }
                        }

                    }, new OnErrorLogException());
        }

        /**
         * Emits a single 0 on the Android main thread and runs action with it; the lambdas passed
         * here ignore that value.
         */
        public final void runOnMainThread(Action1<Integer> action) {
            ScalarSynchronousSingle.create(0).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(action, new OnErrorLogException());
        }

        final NeoHealthGoHeartRateController outerController() {
            return NeoHealthGoHeartRateController.this;
        }
    }

    /**
     * Static, taking the controller explicitly. It cancels any earlier timer first, so the tick
     * counters below always start at zero; ticks come at 1 s and then every 5 s, handled on the
     * main thread.
     */
    public static void scheduleReconnect(final NeoHealthGoHeartRateController heartRateController) {
        heartRateController.cancelReconnect();
        heartRateController.reconnectSubscription = Observable.interval(1, 5, TimeUnit.SECONDS, Schedulers.computation())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    // Math.ceil of a whole number changes nothing, so the limits are 6 and 9
                    // ticks.
                    private final int maxConnectingTicks = (int) Math.ceil(6.0);
                    private final int maxActivatingTicks = (int) Math.ceil(9.0);
                    private int connectingTicks = 0;
                    private int activatingTicks = 0;

                    @Override
                    public void call(Long tick) {
                        // Checked in order, so connecting takes precedence over activating.
                        // Example: with isConnecting stuck true, the ticks at 1, 6, 11, 16, 21 and
                        // 26 s are counted and the tick at 31 s falls through; if the controller
                        // is neither activating nor connected, it calls connect(), which clears
                        // the flags.
                        if (heartRateController.isConnecting && connectingTicks < maxConnectingTicks) {

                            // Already connecting, retry soon
                            Logger.log("HeartRateController : reconnect : already connecting : " + connectingTicks, null);
                            connectingTicks++;
                        } else if (heartRateController.isActivating && activatingTicks < maxActivatingTicks) {

                            // Already activating, retry soon
                            Logger.log("HeartRateController : reconnect : already activating measuring : " + activatingTicks, null);
                            activatingTicks++;
                        } else if (heartRateController.isConnected) {

                            // Connection is ready, stop retrying
                            Logger.log("HeartRateController : reconnect : connection ready", null);
                            heartRateController.cancelReconnect();
                        } else {

                            // Try to connect again
                            Logger.log("HeartRateController : reconnect : start", null);
                            // The counters reset so the new attempt gets the full 6 and 9 tick
                            // allowance; the timer keeps running and checks again 5 s later.
                            connectingTicks = 0;
                            activatingTicks = 0;
                            heartRateController.connect();
                        }
                    }
                }, new OnErrorLogException());
    }

    /**
     * Does nothing when no timer is active; otherwise stops it and clears the handle.
     */
    public final void cancelReconnect() {
        if (reconnectSubscription != null && !reconnectSubscription.isUnsubscribed()) {
            reconnectSubscription.unsubscribe();
            reconnectSubscription = null;
        }
    }
}
