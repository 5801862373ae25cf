/*
 * Maps a numeric activity type id to cardio or strength; fromId throws
 * UnknownActivityDefinitionType for any other id, which the definition mapper turns into an
 * invalid-model error.
 */
package velrato.android.activity_core.domain.model.activitydefinition

enum class Type(val id: Int) {
    CARDIO(0),
    STRENGTH(1);


    companion object {

        fun fromId(number: Int): Type {
            for (type in Type.values()) {
                if (type.id == number) {
                    return type
                }
            }

            throw UnknownActivityDefinitionType(number)
        }
    }


    /**
     * Thrown when no type matches the given id.
     */
    class UnknownActivityDefinitionType(number: Int) : Exception("ActivityDefinition unknown type : $number")
}
