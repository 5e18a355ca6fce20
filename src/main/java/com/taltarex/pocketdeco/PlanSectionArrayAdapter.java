/*
 * Shows each dive segment of a plan as one list row, giving its end depth, segment time, run time,
 * gas name and an icon for the segment type. When the adapter is built with marking on, rows whose
 * gas is not closed circuit get a tinted background so open-circuit parts of a plan stand out.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.taltarex.deco.DiveSegment;

import java.util.ArrayList;

public class PlanSectionArrayAdapter extends ArrayAdapter<DiveSegment> {
    /**
     * Opaque tint used for open-circuit rows when marking is on; it is built once here rather than
     * on every getView call.
     */
    private final int background;
    private boolean markOCSections;

    public PlanSectionArrayAdapter(@NonNull Context context, ArrayList<DiveSegment> section, boolean markOCSections) {
        // Resource id 0 is passed because getView inflates its own row layout and never relies on
        // the base adapter's default view.
        super(context, 0, section);
        this.markOCSections = markOCSections;
        background = Color.argb(255, 255, 239, 199);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        DiveSegment section = getItem(position);

        // Rows are recycled, so a view is only inflated when the list has none to reuse, and every
        // field below must be set each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.plan_section, parent, false);
        }

        TextView depth = convertView.findViewById(R.id.depth);
        TextView time = convertView.findViewById(R.id.time);
        TextView mix = convertView.findViewById(R.id.mix);
        TextView run = convertView.findViewById(R.id.run);
        ImageView planAction = convertView.findViewById(R.id.planaction);

        // Both branches set the colour, so a recycled row that was tinted for an open-circuit
        // segment goes back to white when reused for a closed-circuit one.
        if (markOCSections && !section.getGas().isClosedCircuit()) {
            convertView.setBackgroundColor(background);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        // The row shows the depth the segment ends at, formatted for display by the UI helper.
        depth.setText(UIHelper.getDisplayDepthString(section.getEnd()));
        time.setText(section.getTimeFormatted());
        run.setText(section.getRunTimeFormatted());
        mix.setText(section.getGas().getName());

        // Each segment type maps to its own icon: down and up arrows for descent and ascent, and
        // differently coloured stop signs for deco, user and mixed stops.
        switch (section.getType()) {
            case DESCENT:
                planAction.setImageResource(R.drawable.ic_arrow_downward_black_48dp);
                break;
            case ASCENT:
                planAction.setImageResource(R.drawable.ic_arrow_upward_black_48dp);
                break;
            case DECOSTOP:
                planAction.setImageResource(R.drawable.ic_stopsign);
                break;
            case USERSTOP:
                planAction.setImageResource(R.drawable.ic_stopsigngreen);
                break;
            case MIXED:
                planAction.setImageResource(R.drawable.ic_stopsignyellow);
                break;
        }

        return convertView;
    }
}
