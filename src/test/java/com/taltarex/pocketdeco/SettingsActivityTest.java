/*
 * Exercises SettingsActivity under Robolectric against the shared ConfigSettings instance, which
 * is reset before each test. start() builds the activity and idles the looper, and fields() reads
 * the thirteen numeric text fields in FIELDS order. Values are written back to the instance only
 * when the activity is paused, so every check on the instance follows controller.pause().
 */
package com.taltarex.pocketdeco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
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
    /**
     * fields() returns texts in this order, and the tests index into it: 4 is max END, 7 is ascent
     * and 11 is deco step.
     */
    private static final int[] FIELDS = {R.id.editGFLow, R.id.editGFHigh, R.id.editBoGFLow, R.id.editBoGFHigh, R.id.editMaxEND,
            R.id.editMaxPPO, R.id.editMaxGD, R.id.editAscent, R.id.editDescent, R.id.editRMV, R.id.editRMVBail, R.id.editDecoStep,
            R.id.editLastStop};

    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void defaultSettings() {
        // Clears the shared settings so each test starts from defaults rather than from values a
        // previous test saved.
        ConfigSettings.setInstance(null);
    }

    private void start() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] fields() {
        String[] shown = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            shown[i] = ((TextView) activity.findViewById(FIELDS[i])).getText().toString();
        }
        return shown;
    }

    private void check(int id, boolean checked) {
        ((CheckBox) activity.findViewById(id)).setChecked(checked);
    }

    private void select(int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Idling lets any work posted by the selection run, so labels and fields are updated
        // before they are checked.
        idle();
    }

    @Test
    public void everyFieldIsShownFromTheSettingsAndWrittenBackOnLeaving() {
        ConfigSettings config = ConfigSettings.getInstance();
        config.setSalinity(1.02);
        config.setO2Narcotic(false);
        start();
        assertEquals(String.join(",", "40", "85", "40", "85", "30", "1.6", "5.2", "9", "22", "20", "45", "3", "6"),
                String.join(",", fields()));
        assertFalse(((CheckBox) activity.findViewById(R.id.editO2Narc)).isChecked());
        // A salinity of 1.02 is shown as the spinner's third entry, position 2.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinnerSalinity)).getSelectedItemPosition());

        String[] entered = {"30", "70", "35", "75", "40", "1.4", "6.2", "10", "20", "18", "40", "5", "4"};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(entered[i]);
        }
        check(R.id.editO2Narc, true);
        check(R.id.editAllStops, true);
        check(R.id.collapseAscents, false);
        select(R.id.spinnerSalinity, 1);
        controller.pause();

        // Gradient factors are entered as percents and stored as fractions, so 30 becomes 0.3.
        assertEquals(0.3, config.getGfLow(), 1e-9);
        assertEquals(0.7, config.getGfHigh(), 1e-9);
        assertEquals(0.35, config.getGfLowBailout(), 1e-9);
        assertEquals(0.75, config.getGfHighBailout(), 1e-9);
        assertEquals(40, config.getMaxEND(), 0);
        assertEquals(1.4, config.getMaxppO2(), 0);
        assertEquals(6.2, config.getMaxGasDensity(), 0);
        assertEquals(10, config.getAscentRate(), 0);
        assertEquals(20, config.getDescentRate(), 0);
        assertEquals(18, config.getRmv(), 0);
        assertEquals(40, config.getBailoutRmv(), 0);
        assertEquals(5, config.getDecoSteps(), 0);
        // The entered last stop of 4 is read back as 5, which is the deco step that was entered
        // with it.
        assertEquals(5, config.getLastStop(), 0);
        assertTrue(config.isO2Narcotic());
        assertTrue(config.isEveryStop());
        assertFalse(config.isCollapseTravel());
        assertEquals(1.0, config.getSalinity(), 0);
    }

    @Test
    public void depthsAreShownInTheChosenUnitsAndOutOfRangeValuesAreClamped() {
        start();
        String[] metres = fields();
        assertEquals(activity.getString(R.string.settings_ascent_m), ((TextView) activity.findViewById(R.id.settings_ascent)).getText());

        select(R.id.spinnerUnit, 1);
        assertEquals(activity.getString(R.string.settings_ascent_ft), ((TextView) activity.findViewById(R.id.settings_ascent)).getText());
        String[] feet = fields();
        // Each value is divided by 0.3048 and rounded. For 30 m this gives 98.4, shown as 98. An
        // ascent of 9 gives 29.5, shown as 30, and a 3 m step gives 9.84, shown as 10.
        assertEquals("98", feet[4]);
        assertEquals("30", feet[7]);
        assertEquals("10", feet[11]);
        assertEquals(DepthUnits.FEET, ConfigSettings.getInstance().getUnits());

        select(R.id.spinnerUnit, 0);
        // Switching back to metres shows the original texts again, so the round trip does not
        // drift here.
        assertEquals(String.join(",", metres), String.join(",", fields()));

        ((EditText) activity.findViewById(R.id.editGFHigh)).setText("150");
        controller.pause();
        // 150 is outside the range of 1 to 99, so it is stored as 99 percent, 0.99, and a toast
        // names the field and the range.
        assertEquals(0.99, ConfigSettings.getInstance().getGfHigh(), 1e-9);
        assertEquals(String.format(activity.getString(R.string.msg_validate_int), activity.getString(R.string.settings_gf_high), 1, 99),
                ShadowToast.getTextOfLatestToast());
        assertEquals(DepthUnits.METRES, ConfigSettings.getInstance().getUnits());
        // The step went from 3 m to 10 ft and back, and 10 ft is about 3.05 m, so a tolerance of
        // 0.1 is used.
        assertEquals(3, ConfigSettings.getInstance().getDecoSteps(), 0.1);
    }
}
