/*
 * Serializable filter entry holding a key, a display name and a mutable selection flag.
 */
package velrato.android.common.domain.model.equipment

import java.io.Serializable

data class FilterEquipmentItem(
        val key: String,
        val name: String,
        var isSelected: Boolean = false) : Serializable {

    companion object
}
