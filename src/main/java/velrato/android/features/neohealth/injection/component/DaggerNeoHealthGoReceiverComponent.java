/*
 * Supplies the NeoHealth Go device, its reminder interactor and a BluetoothController, all from an
 * ApplicationComponent. Nothing is cached: every call builds new objects. reminderInteractor()
 * gets its device through neoHealthGo(), so both paths wire the Go the same way. Club features and
 * user details come from the fitness component, which is looked up through Injector on each call
 * rather than kept in a field.
 */
package velrato.android.features.neohealth.injection.component;

import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.permission.PermissionChecker;
import velrato.android.features.neohealth.data.bluetooth.BluetoothController;
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo;
import velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder.NeoHealthGoReminderInteractor;
import velrato.android.virtuagym.data.injection.Injector;
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent;

import java.util.Objects;

public final class DaggerNeoHealthGoReceiverComponent implements NeoHealthGoReceiverComponent {
    public final ApplicationComponent applicationComponent;

    public DaggerNeoHealthGoReceiverComponent(ApplicationComponent applicationComponentParam) {
        this.applicationComponent = applicationComponentParam;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The permission checker reuses the interactor's context, so the one null check on
     * getContext() covers both objects.
     */
    @Override
    public NeoHealthGoReminderInteractor reminderInteractor() {
        NeoHealthGoReminderInteractor interactor = new NeoHealthGoReminderInteractor();
        interactor.context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method");
        interactor.appPackage = Objects.requireNonNull(applicationComponent.getAppPackage(), "Cannot return null from a non-@Nullable component method");
        interactor.neoHealthGo = neoHealthGo();
        PermissionChecker permissionChecker = new PermissionChecker();
        permissionChecker.context = interactor.context;
        interactor.permissionChecker = permissionChecker;
        interactor.packageManager = Objects.requireNonNull(applicationComponent.getPackageManager(), "Cannot return null from a non-@Nullable component method");
        return interactor;
    }

    @Override
    public BluetoothController bluetoothController() {
        BluetoothController controller = new BluetoothController();
        controller.context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method");
        return controller;
    }

    @Override
    public NeoHealthGo neoHealthGo() {
        // Looked up and cast on every call. A component of any other type throws
        // ClassCastException here.
        DaggerFitnessApplicationComponent fitness = (DaggerFitnessApplicationComponent) Injector.Companion.getApplicationComponent();
        NeoHealthGo neoHealthGo = new NeoHealthGo();
        neoHealthGo.clubFeatures = fitness.clubFeatures();
        neoHealthGo.packageManager = Objects.requireNonNull(applicationComponent.getPackageManager(), "Cannot return null from a non-@Nullable component method");
        neoHealthGo.userDetails = fitness.userDetails();
        neoHealthGo.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method");
        return neoHealthGo;
    }

    /**
     * The builder has no setter, so applicationComponent must be assigned directly before build().
     * If it is not, build() throws NullPointerException.
     */
    public static final class Builder {
        public ApplicationComponent applicationComponent;

        public NeoHealthGoReceiverComponent build() {
            Objects.requireNonNull(applicationComponent, "applicationComponent must be set");
            return new DaggerNeoHealthGoReceiverComponent(applicationComponent);
        }
    }
}
