/*
 * Maps the stored activity-level ids to enum constants and their string resources; fromId converts
 * a persisted id back to a constant.
 */
package velrato.android.features.neohealth.domain.model.onyx.model;

import androidx.annotation.Nullable;

import velrato.android.virtuagym.pro.nextlevelme.R;

/**
 * Enum containing int values for activity level and the corresponding string resource.
 */
public enum NeoHealthOnyxActivityLevel {
    /**
     * NeoHealthOnyx stores these ids in preferences, so changing them changes the meaning of saved
     * values.
     */
    LEVEL_ONE(0, R.string.activity_level_1),
    LEVEL_TWO(1, R.string.activity_level_2);

    private int mActivityLevelResId;
    private int mId;
    NeoHealthOnyxActivityLevel(int id, int activityLevelResId) {
        mId = id;
        mActivityLevelResId = activityLevelResId;
    }

    public int getActivityLevelResId() {
        return mActivityLevelResId;
    }

    public int getId() {
        return mId;
    }

    @Nullable
    public static NeoHealthOnyxActivityLevel fromId(final int id) {
        for (NeoHealthOnyxActivityLevel c : NeoHealthOnyxActivityLevel.values()) {
            if (c.getId() == id) {
                return c;
            }
        }
        // Any id other than 0 or 1 returns null, and callers must handle that case.
        return null;
    }

}
