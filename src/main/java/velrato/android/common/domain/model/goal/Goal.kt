package velrato.android.common.domain.model.goal

/** A fitness goal a user can pick, e.g. losing weight. */
data class Goal(val id: Long, val name: String) {
    companion object {
        /** A goal known only by its id; its name comes from the club's goals when they are loaded. */
        @JvmStatic
        fun fromId(id: Int): Goal = Goal(id.toLong(), "")
    }
}
