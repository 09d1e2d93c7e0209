/*
 * Declares shadow classes that override nothing, so the framework's own TabHost and TabSpec
 * methods run under Robolectric while a shadow is still registered for each.
 */
package com.peldetra;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, as on a device: Robolectric's default
 * stand-in puts the tab indicators over the whole screen and selects no first tab.
 * Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * An empty shadow for TabSpec as well, so tab specs built by the app also run their real code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
