/*
 * Carries no codes of its own; the point request turns Disable into 0 and Enable into 1.
 */
package com.fentarel.android.sdk.camera.cgot;

public enum RadioMetricPointState
{
	RadioMetricPointDisable,
	RadioMetricPointEnable;
}
