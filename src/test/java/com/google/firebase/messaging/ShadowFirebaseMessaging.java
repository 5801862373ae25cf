/*
 * A Robolectric shadow of FirebaseMessaging. The constructor body does nothing, which lets
 * getInstance build the one instance with every argument null and keep it in a static field.
 * getToken returns an already completed task holding a fixed token, and deleteToken returns a
 * completed task with a null result. The shadow sits in FirebaseMessaging's own package, where
 * Metadata and GmsRpc are referenced without imports.
 */
package com.google.firebase.messaging;

import com.google.android.datatransport.TransportFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.installations.FirebaseInstallationsApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Executor;

/**
 * The device's Google Play services, the host's part under Robolectric (robolectric.properties names this shadow):
 * Firebase Cloud Messaging hands the device its registration token and deletes it at a logout. There is no push
 * service here.
 */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static FirebaseMessaging instance;

    /**
     * The parameter list has to match the real constructor for Robolectric to run this empty body
     * in its place.
     */
    @Implementation
    protected void __constructor__(FirebaseApp app, FirebaseInstanceIdInternal iid, FirebaseInstallationsApi installations,
                                   TransportFactory transport, Subscriber subscriber, Metadata metadata, GmsRpc rpc,
                                   Executor taskExecutor, Executor initExecutor) {
    }

    @Implementation
    protected static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            // Each parameter type is given explicitly because a null value carries no type; the
            // types follow the constructor's declared order.
            instance = ReflectionHelpers.callConstructor(FirebaseMessaging.class,
                    ClassParameter.from(FirebaseApp.class, null), ClassParameter.from(FirebaseInstanceIdInternal.class, null),
                    ClassParameter.from(FirebaseInstallationsApi.class, null), ClassParameter.from(TransportFactory.class, null),
                    ClassParameter.from(Subscriber.class, null), ClassParameter.from(Metadata.class, null),
                    ClassParameter.from(GmsRpc.class, null), ClassParameter.from(Executor.class, null),
                    ClassParameter.from(Executor.class, null));
        }
        return instance;
    }

    @Implementation
    protected Task<String> getToken() {
        // The task is already complete, so anything listening on it gets the token without
        // waiting.
        return Tasks.forResult("device-token");
    }

    @Implementation
    protected Task<Void> deleteToken() {
        // A Void task can only hold null as its result.
        return Tasks.forResult(null);
    }
}
