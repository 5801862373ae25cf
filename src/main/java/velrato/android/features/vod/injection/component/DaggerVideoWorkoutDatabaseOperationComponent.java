/*
 * Wires the collaborators that the video-on-demand database insert operation needs, using an
 * ApplicationComponent supplied through the Builder. Calls must follow this order: set the
 * application component on the builder, call build, then call inject. inject assembles a fresh
 * VideoWorkoutVodItemMapper from club features, a new UserDetails and the resource retriever, then
 * hands it to InsertVideoOnDemandVideos. Every value read from the application component is
 * null-checked, so a missing binding fails during injection rather than later.
 */
package velrato.android.features.vod.injection.component;

import android.content.Context;

import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.conversion.WeightConverter;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.resource.ResourceRetriever;

import velrato.android.features.vod.domain.db.operation.InsertVideoOnDemandVideos;
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper;
import velrato.android.virtuagym.data.injection.Injector;
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent;

import java.util.Objects;

public final class DaggerVideoWorkoutDatabaseOperationComponent implements VideoWorkoutDatabaseOperationComponent {
    /**
     * Source of the context and the resource retriever for everything this component builds; it is
     * set once, in the constructor.
     */
    public final ApplicationComponent applicationComponent;

    public DaggerVideoWorkoutDatabaseOperationComponent(
            ApplicationComponent applicationComponentParam) {
        this.applicationComponent = applicationComponentParam;
    }

    /**
     * Each call returns a new UserDetails whose context and resource retriever come from the
     * application component and whose WeightConverter is new. A null from either getter throws a
     * NullPointerException with the message shown.
     */
    public final UserDetails createUserDetails() {
        UserDetails details = new UserDetails();
        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        details.context = context;
        ResourceRetriever resourceRetriever = applicationComponent.getResourceRetriever();
        Objects.requireNonNull(resourceRetriever, "Cannot return null from a non-@Nullable component method");
        details.resourceRetriever = resourceRetriever;
        details.weightConverter = new WeightConverter();
        return details;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The mapper reads the club's features from the application's component, which builds them.
     */
    @Override
    public void inject(InsertVideoOnDemandVideos insertVideoOnDemandVideos) {
        VideoWorkoutVodItemMapper mapper = new VideoWorkoutVodItemMapper();
        // The cast assumes Injector holds a DaggerFitnessApplicationComponent; if it holds any
        // other implementation, this line throws ClassCastException.
        mapper.clubFeatures = ((DaggerFitnessApplicationComponent) Injector.Companion.getApplicationComponent()).clubFeatures();
        mapper.userDetails = createUserDetails();
        ResourceRetriever resourceRetriever = applicationComponent.getResourceRetriever();
        Objects.requireNonNull(resourceRetriever, "Cannot return null from a non-@Nullable component method");
        mapper.resourceRetriever = resourceRetriever;
        // The mapper is attached only after all three of its fields are filled, so the operation
        // never receives a partly built mapper.
        insertVideoOnDemandVideos.mapper = mapper;
    }

    public static final class Builder {
        public ApplicationComponent applicationComponent;

        public Builder() {
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            // Null is rejected here at once, so the check in build fires only when this setter was
            // never called.
            this.applicationComponent = Objects.requireNonNull(applicationComponent);
            return this;
        }

        public VideoWorkoutDatabaseOperationComponent build() {
            Objects.requireNonNull(applicationComponent, "applicationComponent must be set");
            return new DaggerVideoWorkoutDatabaseOperationComponent(applicationComponent);
        }
    }
}
