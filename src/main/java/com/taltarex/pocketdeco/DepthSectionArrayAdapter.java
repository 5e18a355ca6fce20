/*
 * Shows the dives as a one-level tree. Every dive has a header row, and only the current dive's
 * depth sections are expanded directly beneath its header. Positions up to currentDive are headers
 * for dives 0..currentDive, the next n positions are that dive's n sections, and the remaining
 * positions are the later dive headers. For example, with 3 dives, currentDive 1 and 2 sections,
 * the rows are dive 0, dive 1, section 0, section 1, dive 2. Observers are managed by a
 * DataSetObservable because the class implements ListAdapter directly. Row menus change the shared
 * lists in place and then notify the activity.
 */
package com.taltarex.pocketdeco;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

public class DepthSectionArrayAdapter implements ListAdapter {
    /**
     * The list is held by reference and mutated by the row menus. It must hold at least one dive,
     * because getCurrentDiveDef indexes into it on every count and row lookup.
     */
    private ArrayList<DiveDefinition> diveDefinitions;
    private final MainActivity context;
    private MainActivity activity;
    /**
     * This registers ListView observers and fires the two notify methods below. Without it,
     * changes would not redraw the list.
     */
    private DataSetObservable observable = new DataSetObservable();
    /**
     * This is the index of the expanded dive. It must stay within 0..diveDefinitions.size()-1.
     */
    private int currentDive;

    public DepthSectionArrayAdapter(@NonNull Context context, ArrayList<DiveDefinition> diveDefinitions, MainActivity activity) {
        this.context = (MainActivity)context;
        this.diveDefinitions = diveDefinitions;
        this.activity = activity;
    }

    /**
     * Nothing is bounds-checked here, so an out-of-range index makes the next getCount throw
     * IndexOutOfBoundsException. Both notifications fire because the row layout shifts completely
     * when the expanded dive changes.
     */
    public void setCurrentDive(int i) {
        currentDive = i;
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    @Override
    public int getCount() {
        DiveDefinition diveDefinition = getCurrentDiveDef();
        // Every dive contributes one header, and the expanded dive adds its sections. For example,
        // 3 dives with 2 sections in the current dive gives 5 rows.
        return diveDefinitions.size() + diveDefinition.getDepthSections().size();
    }

    @Override
    public Object getItem(int position) {
        // A header row resolves to its DiveDefinition, and a section row resolves to a
        // DepthSection of the current dive.
        if (getItemViewType(position) == 0) {
            return diveDefinitions.get(getDiveNo(position));
        } else {
            return getCurrentDiveDef().getDepthSections().get(getSectionNo(position));
        }
    }

    @Override
    public long getItemId(int position) {
        // Header ids are dive*1000, and section ids add section+1 to their dive's id. For example,
        // section 0 of dive 1 is 1001, so it never equals the header id 1000.
        return getItemViewType(position) == 0 ? getDiveNo(position) * 1000 : getDiveNo(position) * 1000 + getSectionNo(position) + 1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids depend on the position and on which dive is expanded, so they change as sections
        // move.
        return false;
    }

    public int getCurrentDive() {
        return currentDive;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // ListView hands back a convertView of the same type, which is why a header row can reuse
        // the dive_def layout and a section row the depth_section layout.
        if (getItemViewType(position) == 0) {
            final int dive = getDiveNo(position);
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.dive_def, parent, false);
            } else {
                view = convertView;
            }
            TextView diveInfo = view.findViewById(R.id.dive_info);
            diveInfo.setText(
                    "Dive " + (dive+1) +
                            (dive > 0 ? " Surface interval: " + diveDefinitions.get(dive).getSurfaceInterval() : ""));
            ImageView ddImage = view.findViewById(R.id.ddImage);
            ddImage.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v ) {
                            context.hideEditor();
                            PopupMenu actionsMenu = new PopupMenu(context, v);
                            actionsMenu.getMenuInflater().inflate(R.menu.dive_actions, actionsMenu.getMenu());
                            actionsMenu.show();
                            actionsMenu.setOnMenuItemClickListener(
                                    new PopupMenu.OnMenuItemClickListener() {
                                        public boolean onMenuItemClick(MenuItem item) {
                                            switch (item.getItemId()) {
                                                case R.id.dsRemove: {
                                                    diveDefinitions.remove(dive);
                                                    // Removing the only dive leaves one empty dive, as Clear does.
                                                    if (diveDefinitions.isEmpty()) {
                                                        diveDefinitions.add(new DiveDefinition(null, 0, null));
                                                    }
                                                    // Only an index past the end is clamped. For
                                                    // example, with 2 dives and currentDive 1, removing
                                                    // either dive leaves currentDive at 0.
                                                    currentDive = Math.min(currentDive, diveDefinitions.size() - 1);
                                                    break;
                                                }
                                                default:
                                            }
                                            // The possibly clamped index is handed to the activity
                                            // for every menu choice.
                                            context.setDiveNumber(currentDive);
                                            return false;
                                        }
                                    }
                            );
                        }
                    }
            );
        } else {
            final int section = getSectionNo(position);
            DepthSection ds = getCurrentDiveDef().getDepthSections().get(section);
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.depth_section, parent, false);
            } else {
                view = convertView;
            }

            TextView depth = view.findViewById(R.id.depth);
            TextView time = view.findViewById(R.id.time);
            TextView mix = view.findViewById(R.id.mix);

            TextView depthLabel = view.findViewById(R.id.ds_label_depth);
            UIHelper.setUnitTitles(depthLabel, R.string.ds_label_depth_m, R.string.ds_label_depth_ft);

            ImageView ddImage = view.findViewById(R.id.ddImage);
            depth.setText(UIHelper.getDisplayDepthString(ds.getDepth()));
            time.setText("" + ds.getTime());
            mix.setText(ds.getGas().getName());

            // This is captured once per bind, so the menu acts on the current dive's own list
            // object.
            final ArrayList<DepthSection> depthSections = getCurrentDiveDef().getDepthSections();
            ddImage.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v ) {
                            context.hideEditor();
                            PopupMenu actionsMenu = new PopupMenu(context, v);
                            actionsMenu.getMenuInflater().inflate(R.menu.ds_actions, actionsMenu.getMenu());
                            // Up is disabled on the first section and Down on the last, which
                            // keeps the index arithmetic below in range.
                            if (section == 0) {
                                actionsMenu.getMenu().findItem(R.id.dsUp).setEnabled(false);
                            }
                            if (section == depthSections.size() - 1) {
                                actionsMenu.getMenu().findItem(R.id.dsDown).setEnabled(false);
                            }
                            actionsMenu.show();
                            actionsMenu.setOnMenuItemClickListener(
                                    new PopupMenu.OnMenuItemClickListener() {
                                        public boolean onMenuItemClick(MenuItem item) {
                                            switch (item.getItemId()) {
                                                case R.id.dsRemove: {
                                                    depthSections.remove(section);
                                                    break;
                                                }
                                                case R.id.dsUp: {
                                                    DepthSection temp = depthSections.remove(section);
                                                    // Removing and then reinserting one slot earlier
                                                    // swaps the section with its upper neighbour. For
                                                    // example, moving C up in [A,B,C] gives [A,B] and
                                                    // then [A,C,B].
                                                    depthSections.add(section - 1, temp);
                                                    break;
                                                }
                                                case R.id.dsDown: {
                                                    DepthSection temp = depthSections.remove(section);
                                                    // Removing shrinks the list, so inserting at
                                                    // section+1 puts the item after its old neighbour.
                                                    // For example, moving A down in [A,B,C] gives [B,C]
                                                    // and then [B,A,C].
                                                    depthSections.add(section + 1, temp);
                                                    break;
                                                }
                                                case R.id.dsEdit: {
                                                    context.loadEdit(depthSections.get(section));
                                                    break;
                                                }
                                                default:
                                            }
                                            // Observers are notified before replanning, so the
                                            // list reflects the new order or removal.
                                            notifyDataSetChanged();
                                            context.replan();
                                            return false;
                                        }
                                    }
                            );
                        }
                    }
            );
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the dive header and type 1 is a depth section. These match the two layouts
        // inflated in getView.
        return 2;
    }

    @Override
    public boolean isEmpty() {
        // This reports non-empty unconditionally. The dive-removal path never leaves the list
        // without a dive.
        return false;
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        observable.notifyInvalidated();
    }

    public DiveDefinition getCurrentDiveDef() {
        return diveDefinitions.get(currentDive);
    }

    public int getItemViewType(int position) {
        // A row is a section exactly when it falls inside the window of n rows after the current
        // dive's header. For example, with currentDive 1 and 2 sections, positions 2 and 3 are
        // type 1 and position 4 is type 0.
        return position > currentDive && position - currentDive - 1 < getCurrentDiveDef().getDepthSections().size() ? 1 : 0;
    }

    public int getSectionNo(int position) {
        // This is meaningful only for type 1 rows. For other positions it can be negative or past
        // the end.
        return position - currentDive - 1;
    }

    public int getDiveNo(int position) {
        // Find parent node
        int numDepthSections = getCurrentDiveDef().getDepthSections().size();
        int dive = position;
        if (position > currentDive) {
            // Section rows resolve to currentDive. Headers after the expansion subtract the
            // section count. For example, with currentDive 1 and 2 sections, position 4 gives dive
            // 2.
            dive = position - currentDive - 1 < numDepthSections ? currentDive : position - numDepthSections;
        }
        return dive;
    }
}
