// Stand-in for MPAndroidChart (no registry serves it): a chart's legend, which this stand-in does not draw.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
