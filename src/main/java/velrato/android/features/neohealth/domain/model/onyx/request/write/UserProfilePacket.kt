package velrato.android.features.neohealth.domain.model.onyx.request.write

/**
 * The profile the scale needs to compute body composition: user slot, gender, activity level,
 * height (cm), age (years) and unit (1 kg, 2 lb), one byte each after the header, with an XOR
 * checksum at the end.
 */
class UserProfilePacket(user: Int, gender: Int, activityLevel: Int, heightCm: Int, ageYears: Int, unit: Int) {
    val bytes: ByteArray = byteArrayOf(0xFE.toByte(), user.toByte(), gender.toByte(), activityLevel.toByte(),
        heightCm.toByte(), ageYears.toByte(), unit.toByte(), 0).also { data ->
        data[data.size - 1] = (1 until data.size - 1).fold(0) { sum, i -> sum xor data[i].toInt() }.toByte()
    }
}
