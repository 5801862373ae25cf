/*
 * Maps string ids to barcode types; fromId checks every constant and throws
 * IllegalArgumentException for an id none carries.
 */
package velrato.android.common.data.barcode

enum class BarcodeType(val id: String) {
    CODE_39("code_39");

    companion object {
        @JvmStatic
        fun fromId(id: String): BarcodeType {
            for(type in BarcodeType.values()) {
                if(type.id == id) {
                    return type
                }
            }
            throw IllegalArgumentException("Barcode type not supported for id : $id")
        }
    }
}
