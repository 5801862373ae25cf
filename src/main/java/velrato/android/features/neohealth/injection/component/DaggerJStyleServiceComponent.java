/*
 * Wires a band's sync service, or a NeoHealth One or Go device service, by hand, field by field.
 * Dependencies come from three places: the ApplicationComponent and JStyleServiceModule given to
 * the builder, and the fitness application component that Injector returns at construction. The
 * module decides the model, the bus and the day decoder, so one class serves both devices. Apart
 * from the bus, every object is built anew on each call. Two injections therefore get separate
 * controllers, factories and mappers.
 */
package velrato.android.features.neohealth.injection.component;

import android.content.Context;

import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.conversion.DistanceConverter;
import velrato.android.common.domain.conversion.LengthConverter;
import velrato.android.common.domain.conversion.WeightConverter;
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory;
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter;
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository;
import velrato.android.features.neohealth.data.bluetooth.BLEController;
import velrato.android.features.neohealth.data.bluetooth.BluetoothController;
import velrato.android.features.neohealth.domain.model.jstyle.common.response.decoder.DetailedActivityForDayDecoder;
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.ActivityForDayMapper;
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.DetailedActivityForDayMapper;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleActivityFactory;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleActivityInteractor;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleService;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleServiceBus;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.PacketReceiver;
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo;
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoService;
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOne;
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneService;
import velrato.android.features.neohealth.injection.module.JStyleServiceModule;
import velrato.android.features.neohealth.injection.module.JStyleServiceModule_ProvidesJStyleServiceBusFactory;
import velrato.android.features.neohealth.injection.module.JStyleServiceModule_ProvidesModelFactory;
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent;
import velrato.android.virtuagym.data.injection.Injector;

import java.util.Objects;

/**
 * Component of a band's sync service. The service bus is one per component, shared by the service
 * and its packet receiver. Objects the application already builds come from its component.
 */
public final class DaggerJStyleServiceComponent implements JStyleServiceComponent {
    public final ApplicationComponent applicationComponent;
    public final JStyleServiceModule module;
    public final DaggerFitnessApplicationComponent fitnessApplicationComponent;
    /**
     * Null until jStyleServiceBus() first runs. After that it holds the bus for the rest of this
     * component's life.
     */
    private JStyleServiceBus jStyleServiceBus;

    public DaggerJStyleServiceComponent(ApplicationComponent applicationComponent, JStyleServiceModule module) {
        this.applicationComponent = applicationComponent;
        this.module = module;
        // The cast needs Injector's component to be a DaggerFitnessApplicationComponent. Anything
        // else throws ClassCastException here, before any injection.
        this.fitnessApplicationComponent = (DaggerFitnessApplicationComponent) Injector.Companion.getApplicationComponent();
    }

    public static Builder builder() {
        return new Builder();
    }

    private Context context() {
        // Turns a null context into a NullPointerException right here, instead of storing null
        // into the controllers that receive it.
        return Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }

    /**
     * On the first call it asks the module's provider for a bus. Every later call returns that
     * same object, which is how both assignments in injectJStyleService get one instance.
     */
    private JStyleServiceBus jStyleServiceBus() {
        if (jStyleServiceBus == null) {
            jStyleServiceBus = JStyleServiceModule_ProvidesJStyleServiceBusFactory.provideJStyleServiceBus(module);
        }
        return jStyleServiceBus;
    }

    /**
     * Asked again on each use. Whether the result is a single object is decided by the fitness
     * component, not here.
     */
    private UserDetails userDetails() {
        return fitnessApplicationComponent.userDetails();
    }

    /**
     * Builds a new BodyMetricFactory graph on each call. Inside one graph, the factory and the
     * unit-system converter share one definition repository.
     */
    private BodyMetricFactory bodyMetricFactory() {
        BodyMetricDefinitionRepository definitionRepository = new BodyMetricDefinitionRepository();
        definitionRepository.mapper = new BodyMetricDefinitionMapper();
        // This DistanceConverter is private to the converter and separate from the one
        // injectJStyleService gives the activity factory.
        DistanceConverter distanceConverter = new DistanceConverter();
        distanceConverter.userDetails = userDetails();
        BodyMetricUnitSystemConverter converter = new BodyMetricUnitSystemConverter();
        converter.weightConverter = new WeightConverter();
        converter.lengthConverter = new LengthConverter();
        converter.distanceConverter = distanceConverter;
        converter.repository = definitionRepository;
        converter.userDetails = userDetails();
        BodyMetricFactory factory = new BodyMetricFactory();
        factory.bodyMetricUnitSystemConverter = converter;
        factory.userDetails = userDetails();
        factory.bodyMetricDefinitionRepository = definitionRepository;
        return factory;
    }

    /**
     * Builds dependencies before the objects that hold them: the BluetoothController before the
     * BLEController, and the activity factory before the interactor.
     */
    @Override
    public void injectJStyleService(JStyleService jStyleService) {
        // Both controllers get the same application context. The BLEController receives this
        // BluetoothController instead of making its own.
        BluetoothController bluetoothController = new BluetoothController();
        bluetoothController.context = context();
        BLEController bleController = new BLEController();
        bleController.context = context();
        bleController.bluetoothController = bluetoothController;
        jStyleService.bleController = bleController;
        // The first call creates the bus. The receiver's serviceBus below is assigned the same
        // object.
        jStyleService.jStyleServiceBus = jStyleServiceBus();
        JStyleActivityFactory activityFactory = new JStyleActivityFactory();
        activityFactory.activityRepository = fitnessApplicationComponent.activityRepository();
        activityFactory.userDetails = userDetails();
        // A null distance or velocity unit throws here, at injection, instead of later when
        // activities are built.
        activityFactory.distanceUnit = Objects.requireNonNull(applicationComponent.getDistanceUnit(), "Cannot return null from a non-@Nullable component method");
        activityFactory.velocityUnit = Objects.requireNonNull(applicationComponent.getVelocityUnit(), "Cannot return null from a non-@Nullable component method");
        DistanceConverter distanceConverter = new DistanceConverter();
        distanceConverter.userDetails = userDetails();
        activityFactory.distanceConverter = distanceConverter;
        // The model comes from the module. A module from NeoHealthGoServiceModuleProvider yields
        // GO, and one from NeoHealthOneServiceModuleProvider yields ONE.
        activityFactory.model = JStyleServiceModule_ProvidesModelFactory.provideModel(module);
        JStyleActivityInteractor interactor = new JStyleActivityInteractor();
        interactor.jStyleActivityFactory = activityFactory;
        interactor.activityDataMapper = fitnessApplicationComponent.activityDataMapper();
        jStyleService.jStyleActivityInteractor = interactor;
        PacketReceiver receiver = new PacketReceiver();
        receiver.serviceBus = jStyleServiceBus();
        // The day decoder comes from the module, while the detailed decoder is always a new
        // default instance.
        receiver.activityForDayParser = module.provideActivityForDayDecoder();
        receiver.detailedActivityForDayParser = new DetailedActivityForDayDecoder();
        jStyleService.packetReceiver = receiver;
        jStyleService.userDetails = userDetails();
        jStyleService.firebaseAnalyticsInteractor = fitnessApplicationComponent.firebaseAnalyticsInteractor();
        jStyleService.bodyMetricDataMapper = fitnessApplicationComponent.bodyMetricDataMapper();
        ActivityForDayMapper activityForDayMapper = new ActivityForDayMapper();
        // Each mapper calls bodyMetricFactory() on its own. The two mappers therefore hold
        // distinct factories and distinct definition repositories.
        activityForDayMapper.bodyMetricFactory = bodyMetricFactory();
        jStyleService.activityForDayMapper = activityForDayMapper;
        DetailedActivityForDayMapper detailedActivityForDayMapper = new DetailedActivityForDayMapper();
        detailedActivityForDayMapper.bodyMetricFactory = bodyMetricFactory();
        jStyleService.detailedActivityForDayMapper = detailedActivityForDayMapper;
    }

    /**
     * Builds a new NeoHealthOne from the same four sources the Go method uses. A dependency added
     * to one device has to be wired in both methods.
     */
    @Override
    public void injectNeoHealthOneService(NeoHealthOneService neoHealthOneService) {
        NeoHealthOne neoHealthOne = new NeoHealthOne();
        neoHealthOne.clubFeatures = fitnessApplicationComponent.clubFeatures();
        neoHealthOne.packageManager = Objects.requireNonNull(applicationComponent.getPackageManager(), "Cannot return null from a non-@Nullable component method");
        neoHealthOne.userDetails = userDetails();
        neoHealthOne.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method");
        neoHealthOneService.neoHealthOne = neoHealthOne;
    }

    /**
     * Same wiring as injectNeoHealthOneService, with a NeoHealthGo in place of the One.
     */
    @Override
    public void injectNeoHealthGoService(NeoHealthGoService neoHealthGoService) {
        NeoHealthGo neoHealthGo = new NeoHealthGo();
        neoHealthGo.clubFeatures = fitnessApplicationComponent.clubFeatures();
        neoHealthGo.packageManager = Objects.requireNonNull(applicationComponent.getPackageManager(), "Cannot return null from a non-@Nullable component method");
        neoHealthGo.userDetails = userDetails();
        neoHealthGo.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method");
        neoHealthGoService.neoHealthGo = neoHealthGo;
    }

    /**
     * Each setter rejects null at once. build() rejects any setter that was never called.
     */
    public static final class Builder {
        public ApplicationComponent applicationComponent;
        public JStyleServiceModule module;

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Objects.requireNonNull(applicationComponent);
            return this;
        }

        public Builder module(JStyleServiceModule module) {
            this.module = Objects.requireNonNull(module);
            return this;
        }

        /**
         * For example, builder().module(m).build() without applicationComponent throws
         * NullPointerException with the message "applicationComponent must be set".
         */
        public JStyleServiceComponent build() {
            Objects.requireNonNull(applicationComponent, "applicationComponent must be set");
            Objects.requireNonNull(module, "module must be set");
            return new DaggerJStyleServiceComponent(applicationComponent, module);
        }
    }
}
