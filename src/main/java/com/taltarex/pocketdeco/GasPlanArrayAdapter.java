/*
 * Shows one row per gas with its name, its available litres and its used litres. Rows whose usage
 * exceeds the available amount get a light red background.
 */
package com.taltarex.pocketdeco;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltarex.deco.OCGas;

import java.util.List;

public class GasPlanArrayAdapter extends ArrayAdapter<OCGas> {

    public GasPlanArrayAdapter(@NonNull Context context, @NonNull List<OCGas> objects) {
        // The adapter keeps the passed list as its data, so changes to it appear after
        // notifyDataSetChanged.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        OCGas gas = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.gas_info, parent, false);
        }

        TextView gasName = convertView.findViewById(R.id.gas);
        TextView gasAvailable = convertView.findViewById(R.id.gas_available);
        TextView gasUsed = convertView.findViewById(R.id.gas_used);

        gasName.setText(gas.getName());
        // The int cast truncates toward zero, so 1499.9 shows as 1499l.
        gasAvailable.setText("" + ((int)gas.getAvailable()) + "l");
        gasUsed.setText("" + ((int)gas.getUsage()) + "l");

        // Both branches set a colour, so a recycled row never keeps a stale warning. Usage equal
        // to the available amount counts as enough.
        convertView.setBackgroundColor(gas.getUsage() <= gas.getAvailable() ? Color.WHITE : Color.argb(255, 255, 150,150));

        return convertView;
    }
}
