/*
 * Choice of weight unit; each check is true only for its own constant.
 */
package velrato.android.common.domain.unitsystem;

public enum WeightUnitSystem {
    METRIC, IMPERIAL;

    public boolean isImperial() {
        return this == IMPERIAL;
    }

    public boolean isMetric() {
        return this == METRIC;
    }
}
