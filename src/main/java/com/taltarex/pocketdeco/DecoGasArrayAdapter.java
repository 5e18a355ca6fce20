/*
 * Backs the deco-gas list. join first lays out read-only rows for the distinct open-circuit gases
 * used in the depth sections, then one editable row per deco gas. getView fills each row with
 * oxygen and helium percentages and maximum depth. Only editable rows show an action icon, whose
 * popup removes or edits the matching deco gas and then asks the activity to replan. Edits change
 * the shared decoGases list, not the rows, so the rows catch up only when join runs again.
 */
package com.taltarex.pocketdeco;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.taltarex.deco.Helper;
import com.taltarex.deco.OCGas;

import java.util.ArrayList;
import java.util.HashSet;

public class DecoGasArrayAdapter extends ArrayAdapter<OCGas> {
    /**
     * This is cast from the constructor's Context, so any Context other than MainActivity throws
     * ClassCastException. It is used to hide the editors, open the gas editor and replan.
     */
    private final MainActivity context;
    /**
     * This list is held by reference and changed directly from the row menu. The adapter's rows
     * are a separate snapshot that join copies into its own list.
     */
    private final ArrayList<OCGas> decoGases;
    private ArrayList<DepthSection> depthSections;
    /**
     * First editable row. A row at position p maps to decoGases index p - writeableIndex.
     */
    int writeableIndex;

    public DecoGasArrayAdapter(@NonNull Context context, ArrayList<OCGas> decoGases, ArrayList<DepthSection> depthSections) {
        // Resource 0 with no backing list gives the adapter its own empty row list, which join
        // fills. getView inflates the layout itself.
        super(context, 0);
        this.decoGases = decoGases;
        this.context = (MainActivity)context;
        this.depthSections = depthSections;

        // join runs last because it reads depthSections and decoGases.
        join();
    }

    /**
     * Rebuilds all rows. Call it again after depthSections or decoGases change. Closed-circuit
     * gases are skipped. A name seen twice is listed once, and its first section wins.
     */
    public void join() {
        clear();
        HashSet<String> gasNames = new HashSet<>();
        for (DepthSection ds : depthSections) {
            // Closed-circuit gases are skipped before the OCGas cast on the next line, so they
            // never reach it.
            if (ds.getGas().isClosedCircuit() || gasNames.contains(ds.getGas().getName())) { continue; }
            add((OCGas) ds.getGas());
            gasNames.add(ds.getGas().getName());
        }
        // Taken before addAll so it counts only the section gases. With 2 section gases and 3 deco
        // gases, rows 0-1 are fixed and rows 2-4 map to decoGases 0-2.
        writeableIndex = getCount();
        addAll(decoGases);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // There are two types, matching getItemViewType: 0 for the fixed section-gas rows and 1
        // for the editable deco-gas rows. Both inflate the same layout, so a recycled view fits
        // either.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (position < writeableIndex ? 0: 1);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        OCGas gas = getItem(position);
        // A recycled row keeps its old contents. Every field, the icon visibility and the click
        // listener are set again below, so nothing from its previous position survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.deco_gas, parent, false);
        }
        TextView oxygen = convertView.findViewById(R.id.oxygen);
        TextView helium = convertView.findViewById(R.id.helium);
        TextView modText = convertView.findViewById(R.id.mod);
        ImageView ddImage = convertView.findViewById(R.id.ddImage);
        TextView modLabel = convertView.findViewById(R.id.deco_label_mod);
        UIHelper.setUnitTitles(modLabel, R.string.deco_label_mod_m, R.string.deco_label_mod_ft);

        // The icon is hidden on fixed rows, so their gases cannot be removed or edited through the
        // menu.
        ddImage.setVisibility(position < writeableIndex ? View.GONE: View.VISIBLE);
        oxygen.setText("" + Helper.toWholePercent(gas.getfO2()));
        helium.setText("" + Helper.toWholePercent(gas.getfHe()));
        modText.setText(UIHelper.getDisplayDepthString(gas.getMaxDepth()));
        // A new listener is attached on each bind, so the captured position belongs to this row
        // even when the view was recycled from another one.
        ddImage.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v ) {
                        context.hideEditor();
                        context.hideDecoEditor();
                        PopupMenu actionsMenu = new PopupMenu(context, v);
                        actionsMenu.getMenuInflater().inflate(R.menu.gas_actions, actionsMenu.getMenu());
                        actionsMenu.show();
                        actionsMenu.setOnMenuItemClickListener(
                                new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.dsRemove: {
                                                // The row is mapped back to decoGases by subtracting
                                                // writeableIndex. For example, row 3 with
                                                // writeableIndex 2 removes decoGases[1].
                                                decoGases.remove(position - writeableIndex);
                                                break;
                                            }
                                            case R.id.dsEdit: {
                                                context.loadEdit(decoGases.get(position - writeableIndex));
                                                break;
                                            }
                                            default:
                                        }
                                        // Replanning runs for every menu choice, including
                                        // unmatched ones, after the list change above.
                                        context.replan();
                                        // Returning false tells PopupMenu the click was not
                                        // consumed here.
                                        return false;
                                    }
                                }
                        );
                    }
                }
        );

        return convertView;
    }
}
