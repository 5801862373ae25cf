/*
 * Holds one piece of equipment as a technical key plus a display name; equality and the hash both
 * use the two fields together, so equal objects always share a hash and work as set or map keys.
 */
package velrato.android.activity_core.domain.model.activitydefinition

class ActivityEquipment(val technicalName: String, val name: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityEquipment) return false
        return technicalName == other.technicalName && name == other.name
    }

    override fun hashCode(): Int {
        var result = technicalName.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "ActivityEquipment(technicalName=$technicalName, name=$name)"
    }
}
