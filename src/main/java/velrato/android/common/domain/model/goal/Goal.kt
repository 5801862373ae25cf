package velrato.android.common.domain.model.goal

/** A fitness goal a user can pick, e.g. losing weight. */
data class Goal(val id: Long, val name: String)
