/*
 * Static helpers that convert depths between stored metres and the current display units read from
 * ConfigSettings, and attach range validators to text fields. The validators are focus listeners:
 * when a field loses focus, or a caller runs validate directly, its text is parsed and clamped to
 * the range or restored to the last accepted value, with a toast naming the field and its limits.
 * Because the units are read on each call, every conversion follows a units change at once.
 */
package com.taltarex.pocketdeco;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltarex.deco.ConfigSettings;
import com.taltarex.deco.DepthUnits;

public class UIHelper {

    public final static double FT_PER_METRE = 3.28084;

    public static ValidatedIntEdit getValidatedIntEdit(View parent, int resourceId){
        return new ValidatedIntEdit(parent,resourceId);
    }

    public static ValidatedDoubleEdit getValidatedDoubleEdit(View parent, int resourceId){
        return new ValidatedDoubleEdit(parent,resourceId);
    }

    /**
     * Replaces any validator the wrapper already had.
     */
    public static void addIntValidation(ValidatedIntEdit target, int min, int max, int unitsId) {
        target.setRange(min, max, unitsId);
    }

    public static void addIntValidation(ValidatedIntEdit target, int min, int max, View.OnFocusChangeListener chain, int unitsId) {
        target.setRange(min, max, chain, unitsId);
    }


    public static IntValidator addIntValidation(EditText target, int min, int max, int unitsId) {
        return addIntValidation(target, min, max, null, unitsId);
    }

    /**
     * Setting the validator as the focus listener replaces any earlier one; a chained listener
     * still receives every focus event.
     */
    public static IntValidator addIntValidation(EditText target, int min, int max, View.OnFocusChangeListener chain, int unitsId) {
        IntValidator validator = new IntValidator(target, min, max,chain, unitsId);
        target.setOnFocusChangeListener(validator);
        return validator;

    }

    public static DoubleValidator addDoubleValidation(EditText target, double min, double max, int unitsId) {
        DoubleValidator validator = new DoubleValidator(target, min, max, unitsId);
        target.setOnFocusChangeListener(validator);
        return validator;
    }
    public static void addDoubleValidation(ValidatedDoubleEdit target, double min, double max, int unitsId) {
         target.setRange(min, max, unitsId);
    }

    /**
     * For example, 10 m gives "10m" in metres and "33ft" in feet.
     */
    public static String getDepthWithUnit(double depth) {
        return getDisplayDepth(depth) + (ConfigSettings.getInstance().getUnits() == DepthUnits.METRES?"m":"ft");
    }

    /**
     * Rounded after conversion: 10 m in feet is 32.8084, displayed as 33.
     */
    public static int getDisplayDepth(double depth){
        return (int)Math.round(getUnitDepth(depth));
    }

    public static String getDisplayDepthString(double depth){
        return Integer.toString(getDisplayDepth(depth));
    }

    /**
     * Unrounded: 50 m in feet is 164.042, which callers cast to 164 for range limits.
     */
    public static double getUnitDepth(double depth) {
        if (ConfigSettings.getInstance().getUnits() != DepthUnits.METRES)
            return depth * FT_PER_METRE;
        return depth;
    }

    /**
     * Converts back without rounding: 33 ft is 10.0584 m. A 10 m value shown in feet and saved
     * therefore comes back as about 10.06 m.
     */
    public static double fromDisplayDepth(double depth){
        return depth / (ConfigSettings.getInstance().getUnits() == DepthUnits.METRES ? 1: FT_PER_METRE);
    }

    public static void setUnitTitles(TextView view, int unitMetres, int unitFeet) {
        view.setText( ConfigSettings.getInstance().getUnits() == DepthUnits.METRES ? unitMetres : unitFeet);
    }

    /**
     * Clamps integer input to the range min to max. saved holds the last accepted text, and
     * unparseable input, empty text included, is restored to it.
     */
    public static class IntValidator implements View.OnFocusChangeListener{
        private View.OnFocusChangeListener chain;
        private final int min, max;
        private final  EditText view;
        private boolean bypass;
        private final String hint;

        String saved;

        public IntValidator(EditText view, int min, int max, View.OnFocusChangeListener chain, int unitsId) {
            this.view = view;
            this.min = min;
            this.max = max;
            this.saved = view.getText().toString();
            this.hint = view.getContext().getString(unitsId);
            this.chain = chain;
            // Validates the starting text right away, and also calls the chained listener with
            // hasFocus false.
            onFocusChange(view, false);
        }

        public void validate(Editable s)    {
            // bypass makes validate return at once while revert is rewriting the text.
            if (bypass)
                return;

            try
            {
                int n = Integer.parseInt(s.toString());
                // Below min or above max, the text is replaced by the nearer limit: 120 with a 1
                // to 99 range becomes 99.
                if (min > n)
                    revert(s, "" + min);
                else if (max < n)
                    revert(s, ""+max);
                else
                {
                    saved = s.toString();
                }
            }
            catch (Exception e )
            {
                // Any parse failure, such as "12.5" or an empty field, restores the last accepted
                // text.
                revert(s, saved);
            }
        }

        private void revert(Editable ed, String val)
        {
            bypass=true;
            ed.clear();
            ed.append(val);
            Toast.makeText(view.getContext(), String.format(	view.getContext().getString(R.string.msg_validate_int),hint,min,max), Toast.LENGTH_LONG).show();
            // The limit that was written in becomes the new accepted value.
            saved=val;
            bypass=false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus ){
                validate(this.view.getEditableText());
            }
            // The chained listener runs on every focus change, after validation when focus is
            // lost.
            if (chain != null){
                chain.onFocusChange(v, hasFocus);
            }
        }
    }

    /**
     * Same clamping for decimals, but with no chained listener, and the starting text is not
     * checked on construction; it is first validated on focus loss or an explicit validate call.
     */
    public static class DoubleValidator implements View.OnFocusChangeListener{
        private final double min, max;
        private final  EditText view;
        private boolean bypass;
        private final String hint;

        String saved;

        public DoubleValidator(EditText view, double min, double max, int unitsId) {
            this.view = view;
            this.min = min;
            this.max = max;
            this.saved = view.getText().toString();
            this.hint = view.getContext().getString(unitsId);
        }

        public void validate(Editable v)
        {
            if (bypass)
                return;

            try
            {
                double n = Double.parseDouble(v.toString());
                // Limits are written by double concatenation, so a max of 2 is restored as "2.0".
                if (min > n)
                    revert(v, "" + min);
                else if (max < n)
                    revert(v,""+max);
                else saved = v.toString();
            }
            catch (Exception e )
            {
                revert(v, saved);
            }
        }

        /**
         * Unlike the integer version, saved is not updated here, so only text that parsed within
         * range becomes the accepted value.
         */
        private void revert(Editable ed, String val){
            bypass=true;
            ed.clear();
            ed.append(val);
            Toast.makeText(view.getContext(), String.format(view.getContext().getString(R.string.msg_validate_double), hint,min,max), Toast.LENGTH_LONG).show();
            bypass=false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus)
                validate(view.getEditableText());
        }
    }
}
