package velrato.android.common.presentation.adapter.viewmodel

// Holds no state: every field has its default value, so all instances are equal.
class WorkoutListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is WorkoutListItem
    }

    override fun hashCode(): Int {
        // A constant hash matches equals, which treats every instance as equal.
        return 0
    }

    override fun toString(): String {
        return "WorkoutListItem(planDefinitionLocalId=0, thumbnail=null, name=null, duration=0, amountOfDays=0, difficulty=null, isProOnly=false, equipment=null)"
    }
}
