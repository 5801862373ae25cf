package velrato.android.coaching.domain.model.medicalinfo

/**
 * The kinds of medical info stored for a client; key is the value of the type column and of the API.
 */
enum class MedicalInfoType(val key: String) {
    MAIN_GOAL("main_goal"),
    MAIN_GOAL_EXTRA_INFO("main_goal_extra_info"),
    MANDATORY_INTAKE("mandatory_intake"),
    EMERGENCY_CONTACT_NAME("emergency_contact_name"),
    EMERGENCY_CONTACT_PHONE("emergency_contact_phone"),
    CHRONIC_DISEASES("chronic_diseases"),
    CHRONIC_DISEASES_DESCRIPTION("chronic_diseases_description"),
    INJURIES("injuries"),
    INJURIES_DESCRIPTION("injuries_description");

    companion object {
        fun fromKey(key: String?): MedicalInfoType? = values().firstOrNull { it.key == key }
    }
}
