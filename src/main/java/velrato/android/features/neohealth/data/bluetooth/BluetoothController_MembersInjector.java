package velrato.android.features.neohealth.data.bluetooth;

public final class BluetoothController_MembersInjector {

    /** The controller's only member, its context, is set by the component before this runs. */
    public static void injectMembers(BluetoothController instance) {
    }
}
