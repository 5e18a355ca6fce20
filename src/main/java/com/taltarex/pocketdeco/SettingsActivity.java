/*
 * Edits the shared ConfigSettings singleton through a form of validated text fields, checkboxes
 * and two spinners. Values are copied from the config into the widgets on every resume and copied
 * back on every pause. Depth-like settings are shown in the current units and stored in metres,
 * and gradient factors are shown as whole percentages and stored as fractions. Changing the units
 * spinner saves with the old units and then reloads, so fields are redrawn and their validation
 * ranges rebuilt in the new units.
 */
package com.taltarex.pocketdeco;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.taltarex.deco.ConfigSettings;
import com.taltarex.deco.DepthUnits;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Wrappers around EditText views found under rootView; they are created once in onCreate and
     * given fresh values and ranges by each loadAll.
     */
    private ValidatedIntEdit editGFLow, editBoGFLow, editMaxEND, editAscent, editDescent, editRMV, editRMVBail, editDecoStep;
    private ValidatedIntEdit editGFHigh, editBoGFHigh, editLastStop;
    private Spinner spinnerSalinity;
    private Spinner spinnerUnits;
    private CheckBox editO2Narc, editAllStops, collapseAscents;
    private ValidatedDoubleEdit editMaxPPO, editMaxGD;
    private View rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        rootView = findViewById(R.id.root);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // These lookups must finish before onResume calls loadAll, which writes into every one of
        // these fields.
        editGFHigh= UIHelper.getValidatedIntEdit(rootView, R.id.editGFHigh);
        editGFLow = UIHelper.getValidatedIntEdit(rootView, R.id.editGFLow);
        editBoGFHigh = UIHelper.getValidatedIntEdit(rootView, R.id.editBoGFHigh);
        editBoGFLow = UIHelper.getValidatedIntEdit(rootView, R.id.editBoGFLow);
        editMaxEND = UIHelper.getValidatedIntEdit(rootView, R.id.editMaxEND);
        editMaxPPO = UIHelper.getValidatedDoubleEdit(rootView, R.id.editMaxPPO);
        editMaxGD = UIHelper.getValidatedDoubleEdit(rootView, R.id.editMaxGD);

        editAscent = UIHelper.getValidatedIntEdit(rootView, R.id.editAscent);
        editDescent = UIHelper.getValidatedIntEdit(rootView, R.id.editDescent);
        editRMV = UIHelper.getValidatedIntEdit(rootView, R.id.editRMV);
        editRMVBail = UIHelper.getValidatedIntEdit(rootView, R.id.editRMVBail);
        editDecoStep = UIHelper.getValidatedIntEdit(rootView, R.id.editDecoStep);
        editLastStop = UIHelper.getValidatedIntEdit(rootView, R.id.editLastStop);

        spinnerSalinity = findViewById(R.id.spinnerSalinity);
        editO2Narc = findViewById(R.id.editO2Narc);

        editAllStops = findViewById(R.id.editAllStops);
        collapseAscents = findViewById(R.id.collapseAscents);
        
        spinnerUnits = findViewById(R.id.spinnerUnit);
        

        // Salinity positions must match the order of salinity_array: loadAll and saveAll both map
        // position 0 to 1.03, 1 to 1.0 and 2 to 1.02.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.salinity_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSalinity.setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(this,
                R.array.units_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUnits.setAdapter(adapter);
        spinnerUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Order matters: saveAll converts every depth field using the units still stored
                // in the config and only sets the new units at its end, then loadAll redraws in
                // the new units. For example, a 9 m ascent rate is saved as 9 m, then shown in
                // feet as round(29.53) = 30.
                saveAll();
                loadAll();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen goes through onPause, which saves the fields.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes to the front, so the fields start from the current
        // config.
        loadAll();
    }

    private void loadAll() {
        final ConfigSettings config = ConfigSettings.getInstance();
        // The GF-high range is attached here rather than with the validations below; setRange
        // installs a new validator on each load, replacing the focus listener of the previous one.
        editGFHigh.init(config.getGfHigh() *100).setRange(1,99, R.string.settings_gf_high);
        editGFLow.init(config.getGfLow() *100);
        editBoGFHigh.init(config.getGfHighBailout() *100);
        editBoGFLow.init(config.getGfLowBailout() *100);
        // Depths are stored in metres and shown rounded in the current units. For example, 30 m
        // shown in feet is 98.4, displayed as 98.
        editMaxEND.init(UIHelper.getDisplayDepth(config.getMaxEND()));
        // Double fields show Double.toString of the stored value, so 1.4 shows as "1.4", and their
        // ranges do not depend on units.
        editMaxPPO.init(config.getMaxppO2()).setRange(0.7, 2, R.string.settings_max_ppo2);
        editMaxGD.init(config.getMaxGasDensity()).setRange(0, 7, R.string.settings_max_gd);

        editAscent.init(UIHelper.getDisplayDepth(config.getAscentRate()));
        editDescent.init(UIHelper.getDisplayDepth(config.getDescentRate()));
        // RMV is stored and saved as entered, so it is not converted to depth units
        editRMV.init(config.getRmv());
        editRMVBail.init(config.getBailoutRmv());
        editDecoStep.init(UIHelper.getDisplayDepth(config.getDecoSteps()));
        editLastStop.init(UIHelper.getDisplayDepth(config.getLastStop()));

        // Titles are set again on every load so that the labels follow a units change.
        UIHelper.setUnitTitles(findViewById(R.id.settings_ascent), R.string.settings_ascent_m, R.string.settings_ascent_ft);
        UIHelper.setUnitTitles(findViewById(R.id.settings_descent), R.string.settings_descent_m, R.string.settings_descent_ft);
        UIHelper.setUnitTitles(findViewById(R.id.settings_deco_steps), R.string.settings_deco_steps_m, R.string.settings_deco_steps_ft);
        UIHelper.setUnitTitles(findViewById(R.id.settings_last_stop), R.string.settings_last_stop_m, R.string.settings_last_stop_ft);
        UIHelper.setUnitTitles(findViewById(R.id.settings_max_end), R.string.settings_max_end_m, R.string.settings_max_end_ft);

        // Ranges are rebuilt on each load, and each new IntValidator checks the current text at
        // once, so a value outside the range in the new units is clamped with a toast.
        UIHelper.addIntValidation(editGFLow, 1,99, R.string.settings_gf_low);
        UIHelper.addIntValidation(editBoGFHigh, 1, 99, R.string.settings_bailout_gf_high);
        UIHelper.addIntValidation(editBoGFLow, 1, 99, R.string.settings_bailout_gf_low);
        // Metre limits are converted to the current units and truncated: the 50 m END limit
        // becomes (int)164.04 = 164 in feet.
        UIHelper.addIntValidation(editMaxEND, (int)UIHelper.getUnitDepth(0),(int)UIHelper.getUnitDepth(50), R.string.settings_max_end);
        UIHelper.addIntValidation(editAscent, 1, (int)UIHelper.getUnitDepth(20), R.string.settings_ascent_rate);
        UIHelper.addIntValidation(editDescent, 1, (int)UIHelper.getUnitDepth(40), R.string.settings_descent_rate);
        UIHelper.addIntValidation(editDecoStep, 1, (int)UIHelper.getUnitDepth(10), R.string.settings_deco_steps);
        UIHelper.addIntValidation(editLastStop, 1, (int)UIHelper.getUnitDepth(10), R.string.settings_last_stop);

        editO2Narc.setChecked(config.isO2Narcotic());

        editAllStops.setChecked(config.isEveryStop());
        collapseAscents.setChecked(config.isCollapseTravel());


        // Exact comparison against the three stored constants; a salinity that matches none of
        // them leaves the spinner where it was.
        if (config.getSalinity() == 1.03) spinnerSalinity.setSelection(0);
        if (config.getSalinity() == 1.02) spinnerSalinity.setSelection(2);
        if (config.getSalinity() == 1.00) spinnerSalinity.setSelection(1);
        // Position 0 is metres; any other units value selects position 1 (feet).
        spinnerUnits.setSelection((config.getUnits() == DepthUnits.METRES)?0:1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause writes the form back, including when the screen is left from the toolbar.
        saveAll();
    }

    /**
     * Each getValue or getDoubleValue call first runs that field's validator, so out-of-range text
     * is clamped in the widget before it is stored.
     */
    private void saveAll() {
        ConfigSettings config = ConfigSettings.getInstance();
        // Depths are converted back without rounding; fromDisplayDepth uses the units still held
        // by the config, which is why the units are set last.
        config.setAscentRate(UIHelper.fromDisplayDepth(editAscent.getDoubleValue()));
        config.setDescentRate(UIHelper.fromDisplayDepth(editDescent.getDoubleValue()));
        // RMV values are stored as integers with no unit conversion, matching how loadAll shows
        // them.
        config.setRmv(editRMV.getValue());
        config.setBailoutRmv(editRMVBail.getValue());
        // Percent back to fraction: 85 is stored as 0.85.
        config.setGfHigh(editGFHigh.getDoubleValue() /100);
        config.setGfLow(editGFLow.getDoubleValue() /100);
        config.setGfHighBailout(editBoGFHigh.getDoubleValue() /100);
        config.setGfLowBailout(editBoGFLow.getDoubleValue() /100);
        config.setMaxEND(UIHelper.fromDisplayDepth(editMaxEND.getDoubleValue()));
        config.setMaxppO2(editMaxPPO.getDoubleValue());
        config.setMaxGasDensity(editMaxGD.getDoubleValue());
        config.setDecoSteps(UIHelper.fromDisplayDepth(editDecoStep.getDoubleValue()));
        config.setLastStop(UIHelper.fromDisplayDepth(editLastStop.getDoubleValue()));

        config.setO2Narcotic(editO2Narc.isChecked());
        config.setEveryStop(editAllStops.isChecked());
        config.setCollapseTravel(collapseAscents.isChecked());

        config.setUnits((spinnerUnits.getSelectedItemPosition() == 0)? DepthUnits.METRES:DepthUnits.FEET);

        // A position outside 0 to 2 leaves the stored salinity unchanged.
        switch (spinnerSalinity.getSelectedItemPosition()) {
            case 0: config.setSalinity(1.03);break;
            case 1: config.setSalinity(1.0); break;
            case 2: config.setSalinity(1.02); break;
        }
    }
}
