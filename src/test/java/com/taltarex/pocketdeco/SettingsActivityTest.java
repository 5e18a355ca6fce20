package com.taltarex.pocketdeco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.taltarex.deco.ConfigSettings;
import com.taltarex.deco.DepthUnits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity activity;

    @Before
    public void defaultSettings() {
        ConfigSettings.setInstance(null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void set(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void settingsAreShownAndSavedInTheChosenUnitsAndClampedToTheirRange() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("85", text(R.id.editGFHigh));
        assertEquals(activity.getString(R.string.settings_ascent_m), text(R.id.settings_ascent));

        set(R.id.editGFLow, "30");
        ((Spinner) activity.findViewById(R.id.spinnerUnit)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.settings_ascent_ft), text(R.id.settings_ascent));
        assertEquals("98", text(R.id.editMaxEND));
        assertEquals("29", text(R.id.editAscent));

        ((Spinner) activity.findViewById(R.id.spinnerSalinity)).setSelection(1);
        set(R.id.editGFHigh, "150");
        controller.pause();

        ConfigSettings config = ConfigSettings.getInstance();
        assertEquals(DepthUnits.FEET, config.getUnits());
        assertEquals(0.3, config.getGfLow(), 1e-9);
        assertEquals(0.99, config.getGfHigh(), 1e-9);
        assertEquals(String.format(activity.getString(R.string.msg_validate_int), activity.getString(R.string.settings_gf_high), 1, 99),
                ShadowToast.getTextOfLatestToast());
        assertEquals(98 / UIHelper.FT_PER_METRE, config.getMaxEND(), 1e-9);
        assertEquals(1.0, config.getSalinity(), 0);
    }
}
