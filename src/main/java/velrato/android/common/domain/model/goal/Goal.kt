package velrato.android.common.domain.model.goal

/** A fitness goal a user can pick, e.g. losing weight. */
data class Goal(@JvmField val id: Long, @JvmField val name: String, @JvmField val isActive: Boolean = true) {
    companion object {
        /** The goal with [id]; its name comes with the club's goals, so it is left empty here. */
        @JvmStatic
        fun fromId(id: Int): Goal = Goal(id.toLong(), "")
    }
}
