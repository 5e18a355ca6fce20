package com.taltarex.pocketdeco;

import android.widget.AbsSpinner;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost, TabSpec and AbsSpinner run under Robolectric. Its shadows keep the
 * tabs in a list and add no tab views to the TabWidget, which MainActivity reads, and call a
 * spinner's listener on every setSelection, where Android calls it only when the selection
 * changes (SettingsActivity selects the unit spinner's item again from its listener).
 */
public class RealWidgets {
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(AbsSpinner.class)
    public static class RealAbsSpinner extends ShadowAdapterView {
    }
}
