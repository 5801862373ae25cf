// Stand-in for the RenderScript support library (built by the Android plugin, not served): the shape of an allocation: its element.
package androidx.renderscript;

public class Type {
    private final Element element;

    public Type(Element element) {
        this.element = element;
    }

    public Element getElement() { return element; }
}
