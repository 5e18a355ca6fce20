/*
 * Wraps an integer EditText: fills it from ints or doubles, attaches an optional IntValidator and
 * returns the text as a number after validation.
 */
package com.taltarex.pocketdeco;

import android.view.View;
import android.widget.EditText;

public class ValidatedIntEdit {

    private View parent;
    private EditText view;
    private UIHelper.IntValidator intValidator;

    public EditText getView() {
        return view;
    }

    public ValidatedIntEdit(View parent, int resourceId){
        this.parent = parent;
        this.view = parent.findViewById(resourceId);

    }

    public ValidatedIntEdit init(int val){
        view.setText(Integer.toString(val));
        return this;
    }
    public ValidatedIntEdit init(double val){
        // The cast truncates toward zero: 98.4 becomes 98, and -1.5 becomes -1. 1e-9 keeps a
        // percentage such as 0.29 * 100, which lands just below 29, at 29.
        view.setText(Integer.toString((int)(val + 1e-9)));
        return this;
    }

    /**
     * The new IntValidator checks the current text immediately, so the value should be set with
     * init before the range.
     */
    public ValidatedIntEdit setRange(int min, int max, int unitsId){
        intValidator = UIHelper.addIntValidation(view, min, max, unitsId);
        return this;
    }


    public ValidatedIntEdit setRange(int min, int max, View.OnFocusChangeListener chain, int unitsId){
        intValidator = UIHelper.addIntValidation(view, min, max, chain, unitsId);
        return this;
    }

    /**
     * Validation runs before parsing; text that still fails to parse yields 0.
     */
    public int getValue(){
        if (intValidator != null) intValidator.validate(view.getEditableText());
        try {
            return Integer.parseInt(view.getText().toString());
        }catch (NumberFormatException nfe){
            return 0;

        }
    }

    /**
     * Returns the integer widened to double; unlike getValue, unparseable text throws
     * NumberFormatException.
     */
    public double getDoubleValue(){
        if (intValidator != null) intValidator.validate(view.getEditableText());
        return Integer.parseInt(view.getText().toString());
    }

}
