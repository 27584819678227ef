// Stand-in for MPAndroidChart 3.0.x's Description (the library is not served by any registry): the chart's description text component.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
