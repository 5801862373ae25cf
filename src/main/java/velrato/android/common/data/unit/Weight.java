package velrato.android.common.data.unit;

import java.io.Serializable;
import java.util.Objects;

/** A weight in kilograms or pounds. */
public class Weight implements Serializable {

    private float value;
    private final WeightUnit unit;

    public Weight(float value, WeightUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public float getValue() { return value; }

    public void setValue(float value) { this.value = value; }

    public WeightUnit getUnit() { return unit; }

    @Override
    public boolean equals(Object other) {
        return other instanceof Weight && ((Weight) other).getValue() == getValue() && ((Weight) other).getUnit() == getUnit();
    }

    @Override
    public int hashCode() { return Objects.hash(getValue(), getUnit()); }

    @Override
    public String toString() { return getValue() + " " + getUnit(); }
}
