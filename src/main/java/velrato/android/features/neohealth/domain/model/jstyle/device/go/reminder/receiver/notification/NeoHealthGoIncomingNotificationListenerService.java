/*
 * Forwards selected posted notifications to the Go by starting NeoHealthGoReminderService with a
 * start action, the reminder type and the notification's title. onCreate builds the Dagger
 * component and fills the injected fields. onNotificationPosted then uses those fields for the
 * settings check and for the Bluetooth and device readiness checks. Only notifications from one
 * package are forwarded, and removals send nothing.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder.receiver.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import velrato.android.common.injection.CommonInjector;
import velrato.android.features.neohealth.data.bluetooth.BluetoothController;
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.MessageReminderType;
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo;
import velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder.NeoHealthGoReminderInteractor;
import velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder.NeoHealthGoReminderService;
import velrato.android.features.neohealth.injection.component.DaggerNeoHealthGoReceiverComponent;

import javax.inject.Inject;

/**
 * An auxiliary NotificationListenerService that cooperates with {@link NeoHealthGoReminderService} to get incoming
 * notifications onto the Go.
 */
public class NeoHealthGoIncomingNotificationListenerService extends NotificationListenerService {

    public @Inject NeoHealthGoReminderInteractor reminderInteractor;
    public @Inject BluetoothController bluetoothController;
    public @Inject NeoHealthGo neoHealthGo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection happens once per service creation; onNotificationPosted relies on these fields
        // being non-null, so it must not run before onCreate.
        DaggerNeoHealthGoReceiverComponent.Builder builder = DaggerNeoHealthGoReceiverComponent.builder();
        builder.applicationComponent = CommonInjector.Companion.getApplicationComponent();
        DaggerNeoHealthGoReceiverComponent component = (DaggerNeoHealthGoReceiverComponent) builder.build();
        reminderInteractor = component.reminderInteractor();
        bluetoothController = component.bluetoothController();
        neoHealthGo = component.neoHealthGo();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Check if this is the kind of notification the user wants us to forward to the Go
        boolean whatsAppNotificationsEnabled = reminderInteractor.isWhatsAppNotificationEnabled();
        // The package name must match exactly; notifications from any other app are ignored, and
        // so are notifications from this one while the setting is off.
        boolean fromWhatsApp = sbn.getPackageName().equals("com.whatsapp");

        if (whatsAppNotificationsEnabled && fromWhatsApp) {
            // Get notification title
            String message_content = sbn.getNotification().extras.getString("android.title");

            Context baseContext = getBaseContext();
            Intent intent = new Intent(baseContext, NeoHealthGoReminderService.class);
            intent.setAction("action_start_forwarding");
            intent.putExtra("extra_type", MessageReminderType.WHATSAPP);
            intent.putExtra("extra_message", message_content);

            // Start the notification forwarder service, if Bluetooth is enabled and the Go is ready to receive
            if (bluetoothController.isBluetoothEnabled() && neoHealthGo.isSupported() && neoHealthGo.isConnected()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    baseContext.startForegroundService(intent);
                } else {
                    baseContext.startService(intent);
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removal only defers to the base class; no stop intent is sent when a forwarded
        // notification is dismissed.
        super.onNotificationRemoved(sbn);
    }

}
