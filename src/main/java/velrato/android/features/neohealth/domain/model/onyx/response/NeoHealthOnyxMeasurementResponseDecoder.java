/*
 * Decodes a raw scale response into a NeoHealthOnyxMeasurement. It reads big-endian fields at
 * fixed offsets and converts weights to imperial when the injected unit system asks for it. It
 * derives the fat, lean and muscle weights from percentages of the total, and scales the muscle
 * percentage by a factor chosen from gender and height.
 */
package velrato.android.features.neohealth.domain.model.onyx.response;

import velrato.android.common.data.Gender;
import velrato.android.common.data.unit.Height;
import velrato.android.common.data.unit.HeightUnit;
import velrato.android.common.data.unit.Weight;
import velrato.android.common.data.unit.WeightUnit;
import velrato.android.common.domain.conversion.WeightConverter;
import velrato.android.common.domain.unitsystem.WeightUnitSystem;

import javax.inject.Inject;

public class NeoHealthOnyxMeasurementResponseDecoder {

    @Inject public WeightUnitSystem weightUnitSystem;
    @Inject public WeightConverter weightConverter;

    @Inject
    public NeoHealthOnyxMeasurementResponseDecoder() {
    }

    /**
     * Reads offsets 2 to 15, so an array shorter than 16 bytes throws
     * ArrayIndexOutOfBoundsException. For example, bytes 4–5 of 0x03 0x20 give 800, which is 80.0
     * kg.
     */
    public NeoHealthOnyxMeasurement decode(byte[] bytes) {
        Weight weight = new Weight(bytesToInt(bytes[4], bytes[5]) / 10f, WeightUnit.KG);
        if (weightUnitSystem == WeightUnitSystem.IMPERIAL) {
            weight = weightConverter.toImperialWeight(weight);
        }

        // Calculate fat-, lean- and water weight.
        final float bodyFatPercentage = bytesToInt(bytes[6], bytes[7]) / 10f;
        // Derived weights reuse the already converted weight and its unit. For example, 0x00 0xC8
        // gives 20.0%, and 20.0% of 80.0 is 16.0.
        Weight bodyFatWeight = new Weight(weight.getValue() * (bodyFatPercentage / 100f), weight.getUnit());
        // A fat percentage of zero or below gives a lean weight of 0. Otherwise 20.0% fat on 80.0
        // gives 64.0.
        Weight leanBodyWeight = new Weight((bodyFatPercentage > 0f) ? (weight.getValue() * (1f - (bodyFatPercentage / 100f))) : 0f, weight.getUnit());
        // Water is one unsigned byte in tenths of a kilogram, so it tops out at 25.5 kg. It is
        // converted like the total weight so the ratio below compares equal units, and a zero
        // total weight makes that ratio NaN or infinite.
        Weight waterWeight = new Weight((bytes[8] & 0xFF) * 0.1f, WeightUnit.KG);
        if (weightUnitSystem == WeightUnitSystem.IMPERIAL) {
            waterWeight = weightConverter.toImperialWeight(waterWeight);
        }
        // Calculate the water percentage that is relative to the total weight.
        float waterPercentage = (waterWeight.getValue() / weight.getValue()) * 100f;

        float skeletalMusclePercentage = bytesToInt(bytes[9], bytes[10]) / 10f;
        // If bit 7 of byte 2 is set, the user is male; otherwise female.
        Gender gender = (bytes[2] & 0x80) == 0x80 ? Gender.MALE : Gender.FEMALE;
        float bodyHeight = new Height(bytes[3] & 0xFF, HeightUnit.CM).value;

        // Apply the height correction.
        if (gender == Gender.FEMALE) {
            // The middle band includes both ends, so 165 cm and 175 cm both use 0.65.
            if (bodyHeight < 165) {
                skeletalMusclePercentage *= 0.72f;
            } else if (bodyHeight >= 165 && bodyHeight <= 175) {
                skeletalMusclePercentage *= 0.65f;
            } else if (bodyHeight > 175) {
                skeletalMusclePercentage *= 0.60f;
            }
        } else if (gender == Gender.MALE) {
            // For example, a male at 180 cm with a raw value of 400 gets 40.0 × 0.65 = 26.0%,
            // which at 80.0 kg is 20.8.
            if (bodyHeight < 178) {
                skeletalMusclePercentage *= 0.72f;
            } else if (bodyHeight >= 178 && bodyHeight <= 185) {
                skeletalMusclePercentage *= 0.65f;
            } else if (bodyHeight > 185) {
                skeletalMusclePercentage *= 0.60f;
            }
        }

        Weight skeletalMuscleWeight = new Weight(weight.getValue() * (skeletalMusclePercentage / 100f), weight.getUnit());

        // Get the visceral fat level.
        int visceralFatLevel = bytes[11] & 0xFF;

        // Get the BMI.
        float BMI = bytesToInt(bytes[12], bytes[13]) / 10f;

        // Get the metabolic age.
        int metabolicAge = bytesToInt(bytes[14], bytes[15]);

        return new NeoHealthOnyxMeasurement(weight,
                bodyFatPercentage,
                bodyFatWeight,
                leanBodyWeight,
                waterPercentage,
                waterWeight,
                skeletalMusclePercentage,
                skeletalMuscleWeight,
                visceralFatLevel,
                BMI,
                metabolicAge);
    }

    /**
     * The low byte is masked but the high byte is sign-extended, so 0x01 0x2C gives 300 while 0xFF
     * 0x00 gives -256.
     */
    public static int bytesToInt(byte byte0, byte byte1) {
        return byte0 << 8 | byte1 & 0xFF;
    }
}
