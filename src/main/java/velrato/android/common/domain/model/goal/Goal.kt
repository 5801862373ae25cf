package velrato.android.common.domain.model.goal

/** A fitness goal a user can pick, e.g. losing weight. */
data class Goal(@JvmField val id: Long, @JvmField val name: String, @JvmField val isActive: Boolean = true)
