package app.fitness.callbacks;

import velrato.android.virtuagym.Virtuagym;
import velrato.android.virtuagym.domain.db.FitnessDatabase;

import kotlin.jvm.functions.Function0;

/**
 * Stateless shared instance; callers get nothing usable back from invoke.
 */
public final class FitnessDatabaseAccessor implements Function0 {
    public static final FitnessDatabaseAccessor INSTANCE = new FitnessDatabaseAccessor();

    @Override
    public final Object invoke() {
        // Only reads the database field; the result is always null.
        FitnessDatabase database = Virtuagym.database;
        return null;
    }
}
