// Stand-in for MPAndroidChart 3.0.x's Legend (the library is not served by any registry): the chart's legend component.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
