// Stand-in for Firebase Performance's URLConnection wrapper (not served): hands the connection back untraced.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
