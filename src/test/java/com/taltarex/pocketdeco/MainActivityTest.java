/*
 * Drives MainActivity under Robolectric through its views as a user would. Cases add legs and
 * gases in the editors, use row popup menus and the options menu, and then read the plan, gas and
 * bailout lists and the status bar. Each action that can replan is followed by idling the main
 * looper, because plan results reach the views only from there. BillingClient keeps its products
 * and purchases in static lists, cleared before each case. A case that restarts the activity
 * relies on what the previous instance saved to preferences and to its plan file.
 */
package com.taltarex.pocketdeco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.GsonBuilder;
import com.taltarex.deco.CCRDiluent;
import com.taltarex.deco.ConfigSettings;
import com.taltarex.deco.DepthUnits;
import com.taltarex.deco.DivePlan;
import com.taltarex.deco.IGasChoice;
import com.taltarex.deco.OCGas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both fields are replaced by each start(), so the helpers always act on the most recently
     * started activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The settings singleton outlives any one activity and is cleared before each case.
        ConfigSettings.setInstance(null);
        // With no purchases, each case starts in the free version, which clamps legs deeper than
        // 30 m.
        BillingClient.products.clear();
        BillingClient.purchases.clear();
        // Plans run at once on the test thread; their results reach the activity when the main
        // looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
    }

    private void start() {
        // setup() takes the new activity through create, start and resume. The idle that follows
        // then delivers whatever was posted, such as the first plan result or the disclaimer.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Runs every task queued on the main looper, including the results of plans that already ran
     * inline.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int statusColor() {
        return ((TextView) activity.findViewById(R.id.statusbar)).getCurrentTextColor();
    }

    private TabHost tabs() {
        return activity.findViewById(R.id.tabhost);
    }

    private void set(View parent, int id, String value) {
        ((EditText) parent.findViewById(id)).setText(value);
    }

    /**
     * Idles after the click so any plan it started has reached the views before the next check.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Picks an options menu item as if chosen from the action bar, then idles.
     */
    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** Adds a leg with the legs tab's add button, then fills in and closes its editor. */
    private void addLeg(String depth, String time, String oxygen, String helium) {
        // The first fab click opens the fab's menu on the legs tab; fab_add_segment then opens the
        // leg editor.
        click(R.id.fab);
        click(R.id.fab_add_segment);
        editLeg(depth, time, oxygen, helium);
    }

    private void editLeg(String depth, String time, String oxygen, String helium) {
        // Expects the leg editor to be open already, from an add or a row click, and fails
        // otherwise.
        View editor = activity.findViewById(R.id.editLayout);
        assertEquals(View.VISIBLE, editor.getVisibility());
        set(editor, R.id.depthEdit, depth);
        set(editor, R.id.timeEdit, time);
        set(editor, R.id.oxyEdit, oxygen);
        set(editor, R.id.heEdit, helium);
        click(R.id.btnDone);
    }

    private void addDecoGas(String oxygen, String helium) {
        // On the deco gas tab a single fab click opens the deco gas editor directly.
        tabs().setCurrentTabByTag(MainActivity.DGAS);
        click(R.id.fab);
        set(activity.findViewById(R.id.decoEditLayout), R.id.decoOxyEdit, oxygen);
        set(activity.findViewById(R.id.decoEditLayout), R.id.decoHeEdit, helium);
        click(R.id.btnDecoDone);
    }

    /**
     * Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
     * outside any layout can still be checked.
     */
    private View row(int listId, int position) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private int count(int listId) {
        ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        // A list that has no adapter yet counts as empty.
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * The run time of the plan's last row, the time of arrival at the surface.
     */
    private double runtime() {
        PlanSectionArrayAdapter plan = activity.planSectionArrayAdapter;
        return plan.getItem(plan.getCount() - 1).getRunTime();
    }

    /**
     * Clicks the row's drop-down image and returns the popup it opened, which is the latest one
     * Robolectric recorded.
     */
    private PopupMenu openRowMenu(int listId, int position) {
        row(listId, position).findViewById(R.id.ddImage).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(PopupMenu popup, int itemId) {
        // Calls the popup's item listener directly, as a tap on that item would, then idles.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /**
     * The icon is checked by the drawable resource it was created from, since drawables can't be
     * compared by value.
     */
    private void assertPlanRow(int position, String depth, String time, String run, String mix, int icon) {
        View row = row(R.id.planlist, position);
        assertEquals(depth, text(row, R.id.depth));
        assertEquals(time, text(row, R.id.time));
        assertEquals(run, text(row, R.id.run));
        assertEquals(mix, text(row, R.id.mix));
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.planaction)).getDrawable()).getCreatedFromResId());
    }

    /**
     * The row's background must be a ColorDrawable, or the cast fails.
     */
    private int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void disclaimerShowsUntilItIsAccepted() {
        // On first start there are four tabs, one dive titled Dive 1, and a status asking for
        // segments.
        assertTrue(activity.getApplication() instanceof PocketDeco);
        assertEquals(4, tabs().getTabWidget().getTabCount());
        assertEquals("Dive 1", text(R.id.diveTitle1));
        assertEquals(activity.getString(R.string.msd_enter_segments), text(R.id.statusbar));

        // The disclaimer is the latest dialog at start; accepting it stores DISCLAIM as true in
        // the default preferences.
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MainActivity.DISCLAIM, false));

        // After a restart no new dialog is made: the latest dialog is still the accepted one, now
        // closed.
        controller.pause().stop().destroy();
        start();
        assertSame(disclaimer, ShadowDialog.getLatestDialog());
        assertFalse(disclaimer.isShowing());
    }

    @Test
    public void openCircuitLegIsListedStepByStepWithItsGasUse() {
        addLeg("30", "40", "21", "0");

        int rows = count(R.id.planlist);
        // The bottom row's time is the 40:00 of the leg less the 1:21 descent, 38:39. The final
        // ascent and the 86:40 run time are the same as the planner gives for this dive on the
        // ZH16C tables.
        assertPlanRow(0, "30", "1:21", "1:21", "EAN21", R.drawable.ic_arrow_downward_black_48dp);
        assertPlanRow(1, "30", "38:39", "40:00", "EAN21", R.drawable.ic_stopsigngreen);
        assertPlanRow(3, "12", "2:00", "44:00", "EAN21", R.drawable.ic_stopsign);
        assertPlanRow(rows - 1, "0", "0:40", "86:40", "EAN21", R.drawable.ic_arrow_upward_black_48dp);
        // 40 minutes at 30 m on air needs more than one 11 l cylinder holds.
        assertEquals(activity.getString(R.string.msg_runtimeprefix) + "86:40  OOG!", text(R.id.statusbar));
        // Running out turns the status red and tints the gas row: 4818 l are used against the 1744
        // l available.
        assertEquals(Color.RED, statusColor());
        View gasRow = row(R.id.plangasinfo, 0);
        assertEquals("EAN21", text(gasRow, R.id.gas));
        assertEquals("1744l", text(gasRow, R.id.gas_available));
        assertEquals("4818l", text(gasRow, R.id.gas_used));
        assertEquals(Color.argb(255, 255, 150, 150), background(gasRow));

        // Three cylinders of the same gas are enough.
        ListView legs = activity.findViewById(R.id.leglist);
        // Here row 1 of the leg list is the 30 m leg; clicking it opens the leg editor.
        legs.performItemClick(row(R.id.leglist, 1), 1, 0);
        // The gas action button shows the cylinder fields inside the leg editor.
        click(R.id.ds_gas_actionbutton);
        View cylinders = activity.findViewById(R.id.editLayout).findViewById(R.id.gas_volume_edit);
        assertEquals(View.VISIBLE, cylinders.getVisibility());
        set(cylinders, R.id.gv_quantity, "3");
        // An emptied field is put back to its last value.
        set(cylinders, R.id.gv_cylinder, "");
        click(R.id.btnDone);
        // With enough gas, the OOG marker is replaced by a space and the status turns black.
        assertEquals(activity.getString(R.string.msg_runtimeprefix) + "86:40 ", text(R.id.statusbar));
        assertEquals(Color.BLACK, statusColor());
        // Three cylinders give 3 × 1744 = 5232 l.
        assertEquals("5232l", text(row(R.id.plangasinfo, 0), R.id.gas_available));
        assertEquals(Color.WHITE, background(row(R.id.plangasinfo, 0)));
        // A one-element array lets the anonymous listener hand the result kind back to the case.
        PlanResult[] kind = new PlanResult[1];
        Planner planner = new Planner(new IPlanResult() {
            public String getString(int id) { return activity.getString(id); }
            public void clearPlans() { }
            public void planningComplete(DivePlan plan, ArrayList<DivePlan> bailouts, int index, PlanResult result) { kind[0] = result; }
            public void setStatus(String status, boolean red) { }
        }, activity.dives);
        // runSync plans the activity's dives on this thread, and reportResults passes the plan to
        // the listener with no bailouts; an open circuit plan reports OC_PLAN.
        planner.reportResults(planner.runSync().plan, null);
        assertEquals(PlanResult.OC_PLAN, kind[0]);

        // A shallower second leg is a stop that counts as deco and bottom time.
        addLeg("20", "10", "21", "0");
        // Going from 30 m to 20 m is 10 m at 9 m/min, 66.7 s, shown as 1:07. That takes the run
        // time from 40:00 to 41:07.
        assertPlanRow(2, "20", "1:07", "41:07", "EAN21", R.drawable.ic_arrow_upward_black_48dp);
        assertPlanRow(3, "20", "10:00", "51:07", "EAN21", R.drawable.ic_stopsignyellow);
    }

    @Test
    public void legRowsAreEditedMovedAndRemovedAndCheckedAgainstTheirGas() {
        // A 30 m leg on air, then a 20 m leg on EAN32.
        addLeg("30", "20", "21", "0");
        addLeg("20", "10", "32", "0");
        double runtime = runtime();

        PopupMenu first = openRowMenu(R.id.leglist, 1);
        // The first leg can't move up; moving it down puts the 20 m leg first, which changes the
        // run time.
        assertFalse(first.getMenu().findItem(R.id.dsUp).isEnabled());
        choose(first, R.id.dsDown);
        assertEquals("20", text(row(R.id.leglist, 1), R.id.depth));
        assertTrue(runtime() != runtime);
        PopupMenu second = openRowMenu(R.id.leglist, 2);
        assertFalse(second.getMenu().findItem(R.id.dsDown).isEnabled());
        // The second leg can't move down; moving it up restores the first order and the same run
        // time.
        choose(second, R.id.dsUp);
        assertEquals("30", text(row(R.id.leglist, 1), R.id.depth));
        assertEquals(runtime, runtime(), 0);

        // Edit fills the leg editor with that leg's values; Done then stores the new 30 minute
        // time.
        choose(openRowMenu(R.id.leglist, 2), R.id.dsEdit);
        assertEquals("20", text(R.id.depthEdit));
        assertEquals("32", text(R.id.oxyEdit));
        editLeg("20", "30", "32", "0");
        assertEquals(30, activity.dives.get(0).getDepthSections().get(1).getTime());
        assertTrue(runtime() > runtime);

        // After removal one leg is left, and the leg list shows two rows.
        choose(openRowMenu(R.id.leglist, 2), R.id.dsRemove);
        assertEquals(1, activity.dives.get(0).getDepthSections().size());
        assertEquals(2, count(R.id.leglist));

        // A gas that can't be breathed at the leg's depth stops the plan.
        ListView legs = activity.findViewById(R.id.leglist);
        // EAN50 can't be breathed at 30 m. The status names the gas and the depth as 30.0 and
        // turns red, and the plan list is emptied.
        legs.performItemClick(row(R.id.leglist, 1), 1, 0);
        editLeg("30", "20", "50", "0");
        assertEquals(String.format(activity.getString(R.string.msg_gasnotsuitable), "EAN50", "30.0"), text(R.id.statusbar));
        assertEquals(Color.RED, statusColor());
        assertEquals(0, count(R.id.planlist));

        // An emptied field is put back, and one out of range is clamped, each with its message.
        legs.performItemClick(row(R.id.leglist, 1), 1, 0);
        // The emptied depth goes back to 30, and the toast gives the allowed range of 1 to 120.
        editLeg("", "20", "21", "0");
        assertEquals(30, activity.dives.get(0).getDepthSections().get(0).getDepth(), 0);
        assertEquals(String.format(activity.getString(R.string.msg_validate_int), activity.getString(R.string.se_depth), 1, 120),
                ShadowToast.getTextOfLatestToast());
        legs.performItemClick(row(R.id.leglist, 1), 1, 0);
        // A time of 500 is clamped to the maximum of 300, with a toast giving the range of 1 to
        // 300.
        editLeg("30", "500", "21", "0");
        assertEquals(300, activity.dives.get(0).getDepthSections().get(0).getTime());
        assertEquals(String.format(activity.getString(R.string.msg_validate_int), activity.getString(R.string.se_time), 1, 300),
                ShadowToast.getTextOfLatestToast());

        // 0.29 * 100 lands just below 29, and the leg still reads 29 %.
        legs.performItemClick(row(R.id.leglist, 1), 1, 0);
        editLeg("30", "20", "29", "0");
        legs.performItemClick(row(R.id.leglist, 1), 1, 0);
        assertEquals("29", text(R.id.oxyEdit));
        // Row 0 of the deco gas list is the back gas, and it reads 29 as well.
        assertEquals("29", text(row(R.id.decolist, 0), R.id.oxygen));
    }

    @Test
    public void decoGasIsEditedInItsOwnEditorAndTakenOnTheAscent() {
        addLeg("30", "40", "21", "0");
        tabs().setCurrentTabByTag(MainActivity.DGAS);
        click(R.id.fab);
        View editor = activity.findViewById(R.id.decoEditLayout);
        assertEquals(View.VISIBLE, editor.getVisibility());
        set(editor, R.id.decoOxyEdit, "35");
        set(editor, R.id.decoHeEdit, "25");
        ((CheckBox) activity.findViewById(R.id.mod_override)).setChecked(true);
        set(editor, R.id.mod_value, "21");
        // The gas action button opens the cylinder fields in the deco gas editor: two 7 l
        // cylinders.
        click(R.id.deco_gas_actionbutton);
        View cylinders = editor.findViewById(R.id.gas_volume_edit);
        assertEquals(View.VISIBLE, cylinders.getVisibility());
        set(cylinders, R.id.gv_cylinder, "7");
        set(cylinders, R.id.gv_quantity, "2");
        click(R.id.btnDecoDone);

        // The list holds the back gas in row 0 and the new gas in row 1.
        assertEquals(2, count(R.id.decolist));
        View gasRow = row(R.id.decolist, 1);
        assertEquals("35", text(gasRow, R.id.oxygen));
        assertEquals("25", text(gasRow, R.id.helium));
        assertEquals("21", text(gasRow, R.id.mod));
        // Finds the first plan row on 35/25. The row before it must end at 21 m, the override
        // depth, so the switch is made there.
        int firstOnDecoGas = 0;
        while (!activity.planSectionArrayAdapter.getItem(firstOnDecoGas).getGas().getName().equals("35/25")) {
            firstOnDecoGas++;
        }
        assertEquals("21", text(row(R.id.planlist, firstOnDecoGas - 1), R.id.depth));
        // Two 7 l cylinders give 2 × 7 × 157 = 2198 l, as when two such gases are merged.
        assertEquals("2198l", text(row(R.id.plangasinfo, 1), R.id.gas_available));

        // The back gas is edited with its leg.
        ((ListView) activity.findViewById(R.id.decolist)).performItemClick(row(R.id.decolist, 0), 0, 0);
        assertEquals(View.GONE, editor.getVisibility());
        assertEquals(activity.getString(R.string.msg_editbackgas), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(R.id.decolist, 0).findViewById(R.id.ddImage).getVisibility());

        choose(openRowMenu(R.id.decolist, 1), R.id.dsEdit);
        assertEquals("35", text(R.id.decoOxyEdit));
        assertEquals("21", text(R.id.mod_value));
        ((CheckBox) activity.findViewById(R.id.mod_override)).setChecked(false);
        set(editor, R.id.decoOxyEdit, "50");
        set(editor, R.id.decoHeEdit, "0");
        click(R.id.btnDecoDone);
        assertEquals("EAN50", activity.dives.get(0).getDecoGases().get(0).getName());
        assertEquals("21", text(row(R.id.decolist, 1), R.id.mod));

        // Removing the gas drops it from both the gas list and the plan's gas info.
        choose(openRowMenu(R.id.decolist, 1), R.id.dsRemove);
        assertEquals(1, count(R.id.decolist));
        assertEquals(1, count(R.id.plangasinfo));

        // Two equal gases are planned as one with both sets of cylinders.
        addDecoGas("50", "0");
        addDecoGas("50", "0");
        assertEquals(3, count(R.id.decolist));
        assertEquals(2, count(R.id.plangasinfo));
        // Each EAN50 has one default cylinder of 1744 l, so the merged gas has 3488 l.
        assertEquals("3488l", text(row(R.id.plangasinfo, 1), R.id.gas_available));
    }

    @Test
    public void closedCircuitLegsAreBailedOutOnTheOpenCircuitGases() {
        // The upgrade purchase is added and the activity restarted so that it starts in the paid
        // version, where a 50 m leg is kept.
        BillingClient.purchases.add(new Purchase(PocketDeco.IAP_SKU, "order-1", 1L));
        start();
        click(R.id.fab);
        click(R.id.fab_add_segment);
        ((RadioGroup) activity.findViewById(R.id.legType)).check(R.id.selectCC);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spEdit).getVisibility());
        set(activity.findViewById(R.id.editLayout), R.id.spEdit, "1.3");
        editLeg("50", "30", "18", "45");
        // The diluent's name carries the 1.3 setpoint, and the depth stays at 50 m instead of
        // being clamped.
        assertEquals("18/45 1.3", activity.dives.get(0).getDepthSections().get(0).getGas().getName());
        assertEquals(50, activity.dives.get(0).getDepthSections().get(0).getDepth(), 0);

        // No open circuit gas to bail out on.
        assertTrue(text(R.id.statusbar).endsWith(activity.getString(R.string.msg_bailoutprefix) + "No suitable gas."));
        assertEquals(Color.RED, statusColor());
        // The loop plan is still listed, while both bailout lists stay empty.
        assertEquals(0, count(R.id.baillist));
        assertEquals(0, count(R.id.bailgasinfo));
        assertTrue(count(R.id.planlist) > 0);

        // A second leg, then 18/45 and EAN50 as open circuit gases to bail out on.
        tabs().setCurrentTabByTag(MainActivity.LEGS);
        addLeg("40", "10", "18", "45");
        addDecoGas("18", "45");
        addDecoGas("50", "0");
        // Once there is a bailout, the fourth tab shows and tab 1 takes the bailout deco title.
        assertEquals(View.VISIBLE, tabs().getTabWidget().getChildAt(3).getVisibility());
        assertEquals(activity.getString(R.string.tab_bodeco),
                text(tabs().getTabWidget().getChildAt(1), android.R.id.title));
        Spinner plans = activity.findViewById(R.id.bail_plan);
        // The spinner offers two bailout plans here; the second dive, with one leg, offers one.
        assertEquals(2, plans.getCount());
        // The worst bailout is shown first, and its run time is in the status.
        int bailRows = count(R.id.baillist);
        String bailRuntime = text(row(R.id.baillist, bailRows - 1), R.id.run);
        assertTrue(text(R.id.statusbar).contains(activity.getString(R.string.msg_bailoutprefix) + bailRuntime));
        // Bailout rows are white except the last, which has its own tint.
        assertEquals(Color.WHITE, background(row(R.id.baillist, 1)));
        assertEquals(Color.argb(255, 255, 239, 199), background(row(R.id.baillist, bailRows - 1)));
        assertEquals(2, count(R.id.bailgasinfo));

        tabs().setCurrentTabByTag(MainActivity.BO);
        // 1 − position flips the selection between 0 and 1; the other plan changes the row count
        // or the final run time.
        plans.setSelection(1 - plans.getSelectedItemPosition());
        idle();
        assertTrue(bailRows != count(R.id.baillist)
                || !bailRuntime.equals(text(row(R.id.baillist, bailRows - 1), R.id.run)));

        // A second dive's status tells its own worst bailout.
        tabs().setCurrentTabByTag(MainActivity.LEGS);
        // A second dive whose only leg is on the loop, with air to bail out on.
        click(R.id.fab);
        click(R.id.fab_add_dive);
        ((RadioGroup) activity.findViewById(R.id.legType)).check(R.id.selectCC);
        editLeg("30", "20", "21", "0");
        addDecoGas("21", "0");
        assertEquals(1, plans.getCount());
        assertTrue(text(R.id.statusbar).contains(activity.getString(R.string.msg_bailoutprefix)
                + text(row(R.id.baillist, count(R.id.baillist) - 1), R.id.run)));
    }

    @Test
    public void secondDiveCarriesTheFirstDivesLoadThroughItsSurfaceIntervalAndCanBeRemoved() {
        addLeg("30", "20", "21", "0");
        double firstDive = runtime();

        // A second dive with the editor's defaults. Its plan runs longer than the first's because
        // it carries the first dive's load over a short interval.
        click(R.id.fab);
        click(R.id.fab_add_dive);
        click(R.id.btnDone);
        assertEquals("Dive 2", text(R.id.diveTitle3));
        assertEquals(2, activity.dives.size());
        double afterShortInterval = runtime();
        assertTrue(afterShortInterval > firstDive);

        // The header row of dive 2 opens the surface interval editor.
        ListView legs = activity.findViewById(R.id.leglist);
        // Row 1 opens the surface interval editor here, not a leg editor.
        legs.performItemClick(row(R.id.leglist, 1), 1, 0);
        set(activity.findViewById(R.id.siEditLayout), R.id.siEdit, "300");
        click(R.id.btnSiDone);
        // A longer interval of 300 lets more load leave, so the run time drops, and the header row
        // shows 300.
        assertEquals(300, activity.dives.get(1).getSurfaceInterval());
        assertTrue(runtime() < afterShortInterval);
        assertTrue(text(row(R.id.leglist, 1), R.id.dive_info).endsWith("300"));

        // Removing at row 0 removes the first dive; the one left is retitled Dive 1, and its deco
        // gas list has one row.
        choose(openRowMenu(R.id.leglist, 0), R.id.dsRemove);
        assertEquals(1, activity.dives.size());
        assertEquals("Dive 1", text(R.id.diveTitle2));
        assertEquals(1, count(R.id.decolist));

        // Removing the only dive leaves one empty dive.
        choose(openRowMenu(R.id.leglist, 0), R.id.dsRemove);
        assertEquals(1, activity.dives.size());
        assertTrue(activity.dives.get(0).getDepthSections().isEmpty());
        assertEquals(1, count(R.id.leglist));
    }

    @Test
    public void clearLeavesOneEmptyDive() {
        addLeg("30", "20", "21", "0");
        addDecoGas("50", "0");
        click(R.id.fab_add_dive);
        click(R.id.btnDone);
        assertEquals("Dive 2", text(R.id.diveTitle1));

        menu(R.id.action_clear);

        // Clear resets every title view to Dive 1, empties the gas and plan lists, and brings back
        // the prompt for segments.
        assertEquals(1, activity.dives.size());
        assertTrue(activity.dives.get(0).getDepthSections().isEmpty());
        assertEquals("Dive 1", text(R.id.diveTitle1));
        assertEquals("Dive 1", text(R.id.diveTitle2));
        assertEquals("Dive 1", text(R.id.diveTitle3));
        assertEquals(1, count(R.id.leglist));
        assertEquals(0, count(R.id.decolist));
        assertEquals(0, count(R.id.planlist));
        assertEquals(activity.getString(R.string.msd_enter_segments), text(R.id.statusbar));

        tabs().setCurrentTabByTag(MainActivity.LEGS);
        // A leg added after clearing is planned as usual.
        addLeg("20", "20", "21", "0");
        assertTrue(count(R.id.planlist) > 0);
    }

    @Test
    public void emailLogSendsTheDeviceLinesAndThePlannersLog() {
        // Even with no plan, the log holds the device lines.
        menu(R.id.action_emaillog);
        String empty = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(empty, empty.contains("Model: "));

        // After a leg is added, the log also holds the planner's lines for it.
        addLeg("30", "20", "21", "0");
        menu(R.id.action_emaillog);

        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("PocketDeco logs", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String log = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(log, log.startsWith("PocketDeco Version: 1.0"));
        assertTrue(log, log.contains("Android Version: "));
        assertTrue(log, log.contains("Adding segment 0.0 to 30.0"));
        assertTrue(log, log.contains("Start: 30.0 end: 30.0"));
    }

    @Test
    public void changedSettingsChangeTheNextPlan() {
        addLeg("30", "40", "21", "0");
        double runtime = runtime();

        menu(R.id.action_settings);
        // The started intent is launched by hand in its own controller while the main activity is
        // paused.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        controller.pause();
        ActivityController<SettingsActivity> settingsController = Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        idle();
        ((EditText) settingsController.get().findViewById(R.id.editGFHigh)).setText("70");
        ((EditText) settingsController.get().findViewById(R.id.editLastStop)).setText("3");
        // Closing settings and resuming the main activity must replan with the new values.
        settingsController.pause().stop().destroy();
        controller.resume();
        idle();

        // A high gradient factor of 70 lengthens the plan, and a last stop of 3 puts the row
        // before the final ascent at 3 m.
        assertTrue(runtime() > runtime);
        assertEquals("3", text(row(R.id.planlist, count(R.id.planlist) - 2), R.id.depth));
    }

    @Test
    public void tabIsKeptWhenTheActivityIsRecreatedAndAboutTellsTheVersion() {
        tabs().setCurrentTabByTag(MainActivity.PLAN);
        // Recreating the activity keeps the PLAN tab, and on that tab the fab is hidden.
        controller.recreate();
        activity = controller.get();
        idle();

        assertEquals(MainActivity.PLAN, tabs().getCurrentTabTag());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.plan).getVisibility());
        assertFalse(activity.findViewById(R.id.fab).isShown());

        menu(R.id.action_about);
        TextView about = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(about.getText().toString().endsWith("Version 1.0"));
    }

    @Test
    public void planAndSettingsComeBackAfterARestart() throws Exception {
        // The state is put straight into the dives and settings, bypassing the editors; pausing,
        // stopping and destroying the activity must save it.
        OCGas decoGas = new OCGas(0.5, 0);
        decoGas.setCylinderVolume(7);
        decoGas.setQuantity(2);
        decoGas.setModOverride(true);
        decoGas.setOverrideDepth(18);
        activity.dives.get(0).getDepthSections().add(new DepthSection(30, 20, new OCGas(0.21, 0)));
        activity.dives.get(0).getDepthSections().add(new DepthSection(20, 15, new CCRDiluent(0.21, 0.35, 1.2)));
        activity.dives.get(0).getDecoGases().add(decoGas);
        activity.dives.add(new DiveDefinition(null, 90, null));
        ConfigSettings.getInstance().setGfLow(0.3);
        ConfigSettings.getInstance().setGfHigh(0.7);
        ConfigSettings.getInstance().setUnits(DepthUnits.FEET);
        controller.pause().stop().destroy();
        // Settings are cleared so the values checked after start can only come from what was
        // saved.
        ConfigSettings.setInstance(null);

        start();

        assertEquals(2, activity.dives.size());
        assertEquals(90, activity.dives.get(1).getSurfaceInterval());
        ArrayList<DepthSection> legs = activity.dives.get(0).getDepthSections();
        // Each leg's gas comes back as its own class.
        assertEquals(OCGas.class, legs.get(0).getGas().getClass());
        assertEquals(30, legs.get(0).getDepth(), 0);
        CCRDiluent diluent = (CCRDiluent) legs.get(1).getGas();
        assertEquals("21/35 1.2", diluent.getName());
        assertEquals(15, legs.get(1).getTime());
        OCGas restored = activity.dives.get(0).getDecoGases().get(0);
        // Two 7 l cylinders make 14 l, and the 18 m override is kept.
        assertEquals(14, restored.getCylinderVolume() * restored.getQuantity(), 0);
        assertEquals(18, restored.getMaxDepth(), 0);
        assertEquals(0.7, ConfigSettings.getInstance().getGfHigh(), 0);
        assertEquals(0.3, ConfigSettings.getInstance().getGfLow(), 0);
        assertEquals(DepthUnits.FEET, ConfigSettings.getInstance().getUnits());
    }

    @Test
    public void aSaveInTheOlderShapeOpensAsOneDive() throws Exception {
        // A save in the older shape: one PlanSave of legs and gases, written with InterfaceAdapter
        // so the diluent keeps its class name.
        ArrayList<DepthSection> legs = new ArrayList<>(Arrays.asList(new DepthSection(25, 30, new CCRDiluent(0.21, 0, 1.3))));
        ArrayList<OCGas> gases = new ArrayList<>(Arrays.asList(new OCGas(0.5, 0)));
        String older = new GsonBuilder().registerTypeAdapter(IGasChoice.class, new InterfaceAdapter<IGasChoice>()).create()
                .toJson(new PlanSave(legs, gases));
        // The save is written to the file named current, which start() then reads.
        try (FileOutputStream out = activity.openFileOutput("current", 0)) {
            out.write(older.getBytes());
        }

        start();

        assertEquals(1, activity.dives.size());
        // The older save opens as one dive, with the diluent still a CCRDiluent and EAN50 as its
        // deco gas.
        assertTrue(activity.dives.get(0).getDepthSections().get(0).getGas() instanceof CCRDiluent);
        assertEquals("EAN50", activity.dives.get(0).getDecoGases().get(0).getName());
    }

    @Test
    public void freeVersionClampsLegsDeeperThan30MetresAndOffersTheUpgrade() {
        addLeg("45", "20", "21", "0");

        // The free version keeps 45 m at 30 m and offers the upgrade; accepting starts
        // PurchaseActivity.
        assertEquals(30, activity.dives.get(0).getDepthSections().get(0).getDepth(), 0);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
    }
}
