/*
 * One-argument callback that casts its argument to WorkInfo, so any other type throws
 * ClassCastException. It then reads the app-wide database field and returns null, using neither
 * value further.
 */
package app.fitness.callbacks;

import androidx.work.WorkInfo;

import velrato.android.virtuagym.Virtuagym;
import velrato.android.virtuagym.domain.db.FitnessDatabase;

import kotlin.jvm.functions.Function1;

public final class WorkInfoDatabaseAccessor implements Function1 {
    public static final WorkInfoDatabaseAccessor INSTANCE = new WorkInfoDatabaseAccessor();

    @Override
    public final Object invoke(Object obj) {
        WorkInfo workInfo = (WorkInfo) obj;
        // Only reads the database field; the result is always null.
        FitnessDatabase database = Virtuagym.database;
        return null;
    }
}
