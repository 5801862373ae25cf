// Stand-in for the RenderScript support library (built by the Android plugin, not served): memory of a given type.
package androidx.renderscript;

public class Allocation {
    private final Type type;

    public Allocation(Type type) {
        this.type = type;
    }

    public Type getType() { return type; }
}
