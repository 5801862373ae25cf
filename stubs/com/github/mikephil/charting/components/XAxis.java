// Stand-in for MPAndroidChart (no registry serves it): the horizontal axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
