/*
 * Builder holds the ApplicationComponent until build checks it and wraps it in a new component.
 * The component keeps nothing but that reference in its public field.
 */
package velrato.android.virtuagym.data.injection.component;

import java.util.Objects;
import velrato.android.common.injection.component.ApplicationComponent;

/**
 * Component of the app's database operations; it takes its dependencies from the given
 * ApplicationComponent.
 */
public final class DaggerDatabaseOperationComponent {
    public final ApplicationComponent applicationComponent;

    public DaggerDatabaseOperationComponent(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public ApplicationComponent applicationComponent;

        public Builder() {
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            // A null argument fails here, at the setter, rather than later at build.
            this.applicationComponent = Objects.requireNonNull(applicationComponent);
            return this;
        }

        public DaggerDatabaseOperationComponent build() {
            // Catches a builder whose setter was never called; the message names
            // ApplicationComponent by its canonical class name.
            Objects.requireNonNull(applicationComponent, ApplicationComponent.class.getCanonicalName() + " must be set");
            return new DaggerDatabaseOperationComponent(applicationComponent);
        }
    }
}
