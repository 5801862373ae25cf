// Stand-in for the RenderScript support library (built by the Android plugin, not served): the kind of one cell of an allocation.
package androidx.renderscript;

public class Element {
    private final String dataType;
    private final int vectorSize;

    public Element(String dataType, int vectorSize) {
        this.dataType = dataType;
        this.vectorSize = vectorSize;
    }

    /** Two elements are compatible when they hold the same data type in the same vector size. */
    public boolean isCompatible(Element other) {
        return other != null && dataType.equals(other.dataType) && vectorSize == other.vectorSize;
    }
}
