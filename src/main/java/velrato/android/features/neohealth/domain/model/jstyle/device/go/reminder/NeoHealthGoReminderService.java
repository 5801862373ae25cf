/*
 * Forwards phone reminders to the band and clears them, one queued intent at a time on the
 * IntentService worker thread. onCreate builds its own BLE controller from a Dagger component, and
 * onHandleIntent picks a runnable by the intent's action. Each runnable either reuses the open
 * link or connects with a BLEListener subclass. Show requests send the text in two 12-character
 * pieces, the second only after the band answers the first; the shared isConnected flag, kept by
 * the BLEListener base, decides whether a new connection is needed.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder;

import android.app.IntentService;
import android.app.Notification;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import velrato.android.common.injection.CommonInjector;
import velrato.android.features.neohealth.data.bluetooth.BLEController;
import velrato.android.features.neohealth.data.bluetooth.BLEDevice;
import velrato.android.features.neohealth.domain.model.jstyle.common.protocol.JStyleProtocol;
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.HideMessageReminderPacket;
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.MessageReminderType;
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.ShowMessageReminderPacket;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet;
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo;
import velrato.android.features.neohealth.injection.component.DaggerNeoHealthGoReceiverComponent;
import velrato.android.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class NeoHealthGoReminderService extends IntentService {

    @Inject
    public BLEController bleController;
    @Inject
    public NeoHealthGo neoHealthGo;

    /**
     * Kept up to date by BLEListener callbacks and read by both runnables, so a link opened for an
     * earlier intent is reused instead of reconnecting.
     */
    public boolean isConnected = false;
    public static final int NOTIFICATION_ID = 0;

    public NeoHealthGoReminderService() {
        super(NeoHealthGoReminderService.class.getName());
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Goes foreground before handing the intent to IntentService, which queues it for
        // onHandleIntent.
        startForegroundNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    public final void startForegroundNotification() {
        // From Android O on, the service is moved to the foreground with notification id 2 on a
        // fixed channel; on older versions nothing happens.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "virtuagym_neo_health_go_reminders";
            Notification notification =
                    new NotificationCompat.Builder(getApplicationContext(), channelId)
                            .setCategory(Notification.CATEGORY_SERVICE)
                            .build();
            startForeground(2, notification);
        }
    }

    @Override
    public void onCreate() {
        startForegroundNotification();
        // The component is built by hand, and the BLEController is then wired field by field from
        // it rather than injected.
        DaggerNeoHealthGoReceiverComponent.Builder builder = DaggerNeoHealthGoReceiverComponent.builder();
        builder.applicationComponent = CommonInjector.Companion.getApplicationComponent();
        DaggerNeoHealthGoReceiverComponent component = (DaggerNeoHealthGoReceiverComponent) builder.build();
        neoHealthGo = component.neoHealthGo();

        // Build the BLE controller with its dependencies from the component
        BLEController controller = new BLEController();
        Context context = component.applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        controller.context = context;
        controller.bluetoothController = component.bluetoothController();
        // "bluetooth" is the value of Context.BLUETOOTH_SERVICE.
        controller.bluetoothManager = (BluetoothManager) controller.context.getSystemService("bluetooth");
        bleController = controller;

        // Runs last, after neoHealthGo and bleController have been set.
        super.onCreate();
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Actions other than the two cases fall through and are ignored. "extra_type" must hold a
        // MessageReminderType and "extra_message" the text. run() is called directly, so the work
        // starts on this thread and then continues in BLE callbacks.
        switch (intent.getAction()) {
            case "action_start_forwarding":
                Bundle extras = intent.getExtras();
                MessageReminderType messageReminderType = (MessageReminderType) extras.getSerializable("extra_type");
                String message = extras.getString("extra_message");
                Logger.log("Forward message : " + messageReminderType.toString(), null);

                new ConnectAndStartForward(messageReminderType, message).run();
                break;
            case "action_stop_forwarding":
                new ConnectAndStopForward().run();
                break;
        }
    }

    /**
     * Connects to the band's stored MAC address with the protocol's service, write, notify and
     * descriptor UUIDs; listener receives every link event and reply.
     */
    public void connect(BLEController.Listener listener) {
        BLEDevice device = new BLEDevice(neoHealthGo.getMacAddress(),
                JStyleProtocol.SERVICE_UUID,
                JStyleProtocol.WRITE_CHARACTERISTIC_UUID,
                JStyleProtocol.NOTIFY_CHARACTERISTIC_UUID,
                JStyleProtocol.DESCRIPTOR_UUID);
        bleController.connect(device, listener);
    }

    public class ConnectAndStopForward implements Runnable {
        public ConnectAndStopForward() {
        }

        @Override
        public void run() {
            // Over an open link the hide packet is written at once and the link stays open;
            // otherwise a link is opened, the hide packet is written on connect, and the link is
            // closed on the band's first reply.
            if (isConnected) {
                bleController.writePacket(new HideMessageReminderPacket().getPacket());
            } else {
                connect(new BLEListener() {

                    @Override
                    public void onDeviceConnected() {
                        super.onDeviceConnected();
                        bleController.writePacket(new HideMessageReminderPacket().getPacket());
                    }

                    @Override
                    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
                        Packet packet = new Packet(characteristic.getValue());
                        Logger.log("onPacket : " + packet.toString(), null);
                        // disconnect is passed null, so no disconnect callback is requested.
                        bleController.disconnect(null);
                    }
                });
            }
        }
    }

    /**
     * Base listener whose link callbacks only keep isConnected current. Subclasses call
     * super.onDeviceConnected() before writing so the flag is set first, and they supply
     * onCharacteristicChanged.
     */
    public abstract class BLEListener implements BLEController.Listener {

        @Override
        public void onScanStarted() {
        }

        @Override
        public void onDeviceDisconnected() {
            isConnected = false;
        }

        @Override
        public void onDeviceConnected() {
            isConnected = true;
        }

        @Override
        public void onConnectionLost() {
            isConnected = false;
        }
    }


    public class ConnectAndStartForward implements Runnable {
        public MessageReminderType messageType;
        public String message;

        public ConnectAndStartForward(MessageReminderType messageType, String message) {
            this.messageType = messageType;
            this.message = message;
        }

        /**
         * Example: for a 30-character message the first piece is characters 0 to 11, and the
         * packet also carries the total length 30. For an empty message the list is empty and the
         * piece stays "".
         */
        public final void sendFirstPacket() {
            List<String> piecesList = splitMessage(message);
            String firstPiece = "";
            try {
                firstPiece = piecesList.get(0);
            } catch (IndexOutOfBoundsException e) {
                // Empty message, send an empty piece
            }

            ShowMessageReminderPacket packet =
                    new ShowMessageReminderPacket(messageType, ShowMessageReminderPacket.Ordinal.FIRST, firstPiece, message.length());
            bleController.writePacket(packet.getPacket());
        }

        /**
         * Produces chunks of at most 12 characters, with the last one shorter: 30 characters give
         * 12, 12 and 6, and an empty string gives an empty list. Only pieces 0 and 1 are ever
         * sent, so text after the 24th character does not reach the band.
         */
        public final List<String> splitMessage(String message) {
            // Split message in pieces of 12
            List<String> res = new ArrayList<String>();
            int nChunk = 12;
            for (int i = 0; i < message.length(); i += nChunk) {
                int left_index = i;
                int right_index = Math.min(message.length(), left_index + nChunk);
                String chunk = message.substring(left_index, right_index);
                res.add(chunk);
            }
            return res;
        }

        @Override
        public void run() {
            // The listener below sends the second piece once the band answers the first. On an
            // existing link it takes over the link's replies, and the first piece is written here.
            BLEListener listener = new BLEListener() {
                // Counts the band's replies for this message; the first reply triggers the second
                // piece.
                int packetCount = 0;

                @Override
                public void onDeviceConnected() {
                    super.onDeviceConnected();
                    sendFirstPacket();
                }

                @Override
                public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
                    Packet packet = new Packet(characteristic.getValue());
                    Logger.log("onPacket : " + packet.toString(), null);

                    packetCount++;
                    if (packetCount == 1) {
                        String secondPiece = "";
                        try {
                            List<String> piecesList = splitMessage(message);
                            secondPiece = piecesList.get(1);
                        } catch (IndexOutOfBoundsException e) {
                            // Message fits in one piece, send an empty second piece
                        }

                        ShowMessageReminderPacket showPacket =
                                new ShowMessageReminderPacket(messageType, ShowMessageReminderPacket.Ordinal.SECOND, secondPiece, message.length());
                        bleController.writePacket(showPacket.getPacket());
                    }

                    // The link closes only when the second reply has command 77 and the message is
                    // not a call. Calls leave the link open and isConnected true, so a later stop
                    // request writes its hide packet over that link.
                    boolean isLastPacket = packet.command() == 77 && packetCount == 2;
                    boolean isNotCall = messageType != MessageReminderType.CALL;

                    if (isLastPacket && isNotCall) {
                        bleController.disconnect(null);
                    }
                }
            };
            if (isConnected) {
                bleController.setListener(listener);
                sendFirstPacket();
            } else {
                connect(listener);
            }
        }
    }
}
