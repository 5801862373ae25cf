/*
 * Implements AchievementsDatabaseOperationComponent. Each inject call assigns a new mapper to the
 * operation passed in, so no two operations share a mapper instance. Build it through Builder:
 * applicationComponent must be set before build, or build throws.
 */
package velrato.android.features.achievements.injection.component;

import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.features.achievements.domain.db.achievementdefinition.operation.ReplaceAchievementDefinition;
import velrato.android.features.achievements.domain.db.achievementinstance.operation.ReplaceAchievementInstance;
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper;
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper;

import java.util.Objects;

public final class DaggerAchievementsDatabaseOperationComponent implements AchievementsDatabaseOperationComponent {
    public final ApplicationComponent applicationComponent;

    public DaggerAchievementsDatabaseOperationComponent(ApplicationComponent applicationComponentParam) {
        this.applicationComponent = applicationComponentParam;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(ReplaceAchievementDefinition replaceAchievementDefinition) {
        // A new mapper is made on every call instead of reusing one instance.
        replaceAchievementDefinition.achievementDefinitionMapper = new AchievementDefinitionMapper();
    }

    @Override
    public void inject(ReplaceAchievementInstance replaceAchievementInstance) {
        replaceAchievementInstance.achievementInstanceMapper = new AchievementInstanceMapper();
    }

    public static final class Builder {
        public ApplicationComponent applicationComponent;

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            // A null argument throws NullPointerException right away, instead of failing later in
            // build.
            this.applicationComponent = Objects.requireNonNull(applicationComponent);
            return this;
        }

        public AchievementsDatabaseOperationComponent build() {
            // If applicationComponent was never set, build throws NullPointerException with this
            // message.
            Objects.requireNonNull(applicationComponent, "applicationComponent must be set");
            return new DaggerAchievementsDatabaseOperationComponent(applicationComponent);
        }
    }
}
