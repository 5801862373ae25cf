package velrato.android.common.data.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Tells whether the device has a network connection, and waits for one to come. */
public class NetworkDetector {

    @Inject public Context context;

    @Inject
    public NetworkDetector() {
    }

    private ConnectivityManager connectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        NetworkInfo info = connectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }


    /** Calls onAvailable once, the next time a network becomes available. */
    public void observeNetworkOnce(final Function0<Unit> onAvailable) {
        final ConnectivityManager manager = connectivityManager();
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                manager.unregisterNetworkCallback(this);
                onAvailable.invoke();
            }
        });
    }
}
