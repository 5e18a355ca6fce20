/*
 * Wraps a decimal EditText so the settings screen can fill it with chained init calls, attach an
 * optional range validator and read it back. Reads run the validator first, so the value returned
 * is the clamped one.
 */
package com.taltarex.pocketdeco;

import android.view.View;
import android.widget.EditText;

public class ValidatedDoubleEdit {


    private View parent;
    private EditText view;
    private UIHelper.DoubleValidator doubleValidator;

    public ValidatedDoubleEdit(View parent, int resourceId){
        this.parent = parent;
        this.view = parent.findViewById(resourceId);

    }

    public ValidatedDoubleEdit init(int val){
        view.setText(Integer.toString(val));
        return this;
    }
    public ValidatedDoubleEdit init(double val){
        view.setText(Double.toString(val));
        return this;
    }

    /**
     * Each call installs a new validator as the focus listener, replacing the previous one.
     */
    public ValidatedDoubleEdit setRange(double min, double max, int unitsId){
        doubleValidator = UIHelper.addDoubleValidation(view, min, max, unitsId);
        return this;
    }

    /**
     * With no validator attached, unparseable text makes Double.parseDouble throw
     * NumberFormatException.
     */
    public double getValue(){
        if (doubleValidator != null) doubleValidator.validate(view.getEditableText());
        return Double.parseDouble(view.getText().toString());
    }
    public double getDoubleValue(){
        if (doubleValidator != null) doubleValidator.validate(view.getEditableText());
        return Double.parseDouble(view.getText().toString());
    }

    public void setVisibility(int value)
    {
        view.setVisibility(value);
    }

}
