/*
 * Turns phone call state into start and stop requests for NeoHealthGoReminderService so that
 * ringing calls reach the Go. Each broadcast handled by onReceive fills the injected fields from a
 * Dagger component if they are still empty. When call notifications are enabled, it then registers
 * a fresh MyPhoneStateListener with TelephonyManager and keeps it in a static field so a later
 * broadcast can unregister it. The listener runs inside the receiver instance that created it and
 * reads that instance's Bluetooth controller and Go, so those fields are set before it is
 * registered. A ringing state sends a start intent carrying the caller's name, and every other
 * state sends a stop intent.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder.receiver.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import velrato.android.common.injection.CommonInjector;
import velrato.android.features.neohealth.data.bluetooth.BluetoothController;
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.MessageReminderType;
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo;
import velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder.NeoHealthGoReminderInteractor;
import velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder.NeoHealthGoReminderService;
import velrato.android.features.neohealth.injection.component.DaggerNeoHealthGoReceiverComponent;

import javax.inject.Inject;

/**
 * A BroadcastReceiver that cooperates with {@link NeoHealthGoReminderService} to get incoming call alerts onto the Go.
 */
public class NeoHealthGoIncomingCallReceiver extends BroadcastReceiver {

    public @Inject NeoHealthGoReminderInteractor reminderInteractor;
    public @Inject BluetoothController bluetoothController;
    public @Inject NeoHealthGo neoHealthGo;

    /**
     * Static so it outlives the receiver instance, which the system may create anew for each
     * broadcast; this is how a later onReceive finds and unregisters the listener that an earlier
     * one registered.
     */
    private static MyPhoneStateListener activeListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fields are null only before the first broadcast to this instance; building the
        // component here fills all three, and both the enabled check below and the listener depend
        // on them.
        if (reminderInteractor == null) {
            DaggerNeoHealthGoReceiverComponent.Builder builder = DaggerNeoHealthGoReceiverComponent.builder();
            builder.applicationComponent = CommonInjector.Companion.getApplicationComponent();
            DaggerNeoHealthGoReceiverComponent component = (DaggerNeoHealthGoReceiverComponent) builder.build();
            reminderInteractor = component.reminderInteractor();
            bluetoothController = component.bluetoothController();
            neoHealthGo = component.neoHealthGo();
        }

        // When the setting is off nothing is registered, and any listener from an earlier
        // broadcast stays registered.
        if (reminderInteractor.isCallNotificationEnabled()) {
            try {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Each qualifying broadcast replaces the previously registered listener with a new
                // one. If the system throws IllegalStateException, it is ignored and no call state
                // is forwarded for this broadcast.
                if (activeListener != null) {
                    telephony.listen(activeListener, PhoneStateListener.LISTEN_NONE);
                    activeListener = null;
                }
                MyPhoneStateListener listener = new MyPhoneStateListener(context);
                telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                activeListener = listener;
            } catch (IllegalStateException ignored) {}
        }
    }

    /**
     * A non-static inner class: startReminderService reaches the enclosing receiver's
     * bluetoothController and neoHealthGo, so each listener keeps that receiver instance alive
     * while it is registered.
     */
    public class MyPhoneStateListener extends PhoneStateListener {

        public Context context;

        public MyPhoneStateListener(Context context) {
            super();
            this.context = context;
        }

        /**
         * Start the notification forwarder service, if Bluetooth is enabled and the Go is ready to receive.
         */
        public final void startReminderService(Context context, Intent intent) {
            // All three checks must pass or the intent is dropped with no retry. On API 26 and
            // later startForegroundService is used, the call the platform requires for starting a
            // service from the background.
            if (bluetoothController.isBluetoothEnabled() && neoHealthGo.isSupported() && neoHealthGo.isConnected()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if(state == TelephonyManager.CALL_STATE_RINGING) {
                // Try to get the caller's name
                String contactName;
                try {
                    Cursor cursor = context.getContentResolver().query(
                            Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomingNumber)),
                            new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

                    // A null cursor or a lookup with no rows falls back to the raw number, so an
                    // unknown caller shows as their number on the Go; the cursor is closed on both
                    // paths.
                    if (cursor == null || !cursor.moveToFirst()) {
                        contactName = incomingNumber;
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        // Only the first matching contact's display name is used when several
                        // contacts share the number.
                        contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        cursor.close();
                    }
                } catch (IllegalArgumentException e) {
                    // If the lookup throws IllegalArgumentException, an empty name is sent instead
                    // of the number.
                    contactName = "";
                }

                // Let the NeoHealthGoReminderService know about the incoming call
                Intent intent = new Intent(context, NeoHealthGoReminderService.class);
                intent.setAction("action_start_forwarding");
                intent.putExtra("extra_type", MessageReminderType.CALL);
                intent.putExtra("extra_message", contactName);
                startReminderService(context, intent);

            } else {
                // Idle, off-hook and any other non-ringing state all send the stop action, so
                // answering or ending a call ends forwarding; the same readiness checks gate it.
                Intent intent = new Intent(context, NeoHealthGoReminderService.class);
                intent.setAction("action_stop_forwarding");
                startReminderService(context, intent);
            }
        }

    }

}
