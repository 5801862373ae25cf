/*
 * Holds the result of one scale weighing as public final fields. It stores the total weight, then
 * body fat, water and skeletal muscle both as a percentage and as a Weight, then lean weight,
 * visceral fat level, BMI and metabolic age. The class implements Serializable, so whole instances
 * can go through Java serialization as long as the Weight values they hold can too.
 */
package velrato.android.features.neohealth.domain.model.onyx.response;

import velrato.android.common.data.unit.Weight;

import java.io.Serializable;

/** One weighing on the NeoHealth Onyx scale with the body composition it measured. */
public class NeoHealthOnyxMeasurement implements Serializable {
    public final Weight weight;
    public final float bodyFatPercentage;
    public final Weight bodyFatWeight;
    public final Weight leanBodyWeight;
    public final float waterPercentage;
    public final Weight waterWeight;
    public final float skeletalMusclePercentage;
    public final Weight skeletalMuscleWeight;
    public final int visceralFatLevel;
    public final float bmi;
    public final int metabolicAge;

    /**
     * The constructor copies each argument into its field with no checks, so nulls and
     * out-of-range numbers are kept as given.
     */
    public NeoHealthOnyxMeasurement(Weight weight, float bodyFatPercentage, Weight bodyFatWeight, Weight leanBodyWeight,
                                    float waterPercentage, Weight waterWeight, float skeletalMusclePercentage,
                                    Weight skeletalMuscleWeight, int visceralFatLevel, float bmi, int metabolicAge) {
        this.weight = weight;
        this.bodyFatPercentage = bodyFatPercentage;
        this.bodyFatWeight = bodyFatWeight;
        this.leanBodyWeight = leanBodyWeight;
        this.waterPercentage = waterPercentage;
        this.waterWeight = waterWeight;
        this.skeletalMusclePercentage = skeletalMusclePercentage;
        this.skeletalMuscleWeight = skeletalMuscleWeight;
        this.visceralFatLevel = visceralFatLevel;
        this.bmi = bmi;
        this.metabolicAge = metabolicAge;
    }
}
