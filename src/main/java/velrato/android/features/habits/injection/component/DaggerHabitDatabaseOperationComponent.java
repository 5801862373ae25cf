/*
 * Builds the habit sync component from the application component. The Builder takes that
 * component, and build() checks that it is set before wrapping it. Each inject call then fills a
 * HabitsSync with a new HabitRepository, which gets its own HabitMapper and the user details. It
 * also sets a HabitDataMapper, a second HabitMapper, the API client and the same user details.
 */
package velrato.android.features.habits.injection.component;

import velrato.android.common.domain.UserDetails;
import velrato.android.features.habits.domain.db.habit.HabitDataMapper;
import velrato.android.features.habits.domain.db.habit.HabitMapper;
import velrato.android.features.habits.domain.db.habit.HabitRepository;
import velrato.android.features.habits.domain.sync.HabitsSync;
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent;
import velrato.android.virtuagym.data.injection.component.FitnessApplicationComponent;

import java.util.Objects;

/**
 * Component for the habit sync. The API client and user details come from the application's own
 * component, which builds them.
 */
public final class DaggerHabitDatabaseOperationComponent implements HabitDatabaseOperationComponent {
    public final DaggerFitnessApplicationComponent fitnessApplicationComponent;

    public DaggerHabitDatabaseOperationComponent(FitnessApplicationComponent fitnessApplicationComponentParam) {
        // The cast requires the application component to be a DaggerFitnessApplicationComponent;
        // any other implementation fails here with a ClassCastException.
        this.fitnessApplicationComponent = (DaggerFitnessApplicationComponent) fitnessApplicationComponentParam;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(HabitsSync habitsSync) {
        // One UserDetails instance is fetched and shared by the repository and the sync object.
        UserDetails userDetails = fitnessApplicationComponent.userDetails();
        // Each inject call builds a new repository, so two injected HabitsSync objects do not
        // share one.
        HabitRepository repository = new HabitRepository();
        repository.mapper = new HabitMapper();
        repository.userDetails = userDetails;
        habitsSync.habitRepository = repository;
        habitsSync.habitDataMapper = new HabitDataMapper();
        habitsSync.habitMapper = new HabitMapper();
        habitsSync.apiClient = fitnessApplicationComponent.retrofitApiClient();
        habitsSync.userDetails = userDetails;
    }

    public static final class Builder {
        public FitnessApplicationComponent fitnessApplicationComponent;

        public Builder fitnessApplicationComponent(FitnessApplicationComponent component) {
            // Null is rejected here; build() checks again for a component that was never set.
            this.fitnessApplicationComponent = Objects.requireNonNull(component);
            return this;
        }

        public HabitDatabaseOperationComponent build() {
            Objects.requireNonNull(fitnessApplicationComponent, "fitnessApplicationComponent must be set");
            return new DaggerHabitDatabaseOperationComponent(fitnessApplicationComponent);
        }
    }
}
