/*
 * Runs the dive-planner screen: four tabs for dive legs, deco gases, the computed plan and bailout
 * plans, over a list of dives of which one is current, its index kept by depthSectionArrayAdapter.
 * Each loadEdit overload opens one of three editor panels and stores a saver callback, and every
 * later save() (on tab change, on pause, or when another editor opens) commits that open editor
 * before anything else changes. Committing calls replan, which checks every dive and runs a
 * Planner over the dives up to the current one, passing this activity so results come back through
 * the IPlanResult callbacks setStatus, clearPlans and planningComplete. The dives and the
 * ConfigSettings singleton are read from Gson JSON in private files in onCreate and written back
 * in onStop.
 */
package com.taltarex.pocketdeco;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltarex.deco.CCRDiluent;
import com.taltarex.deco.ConfigSettings;
import com.taltarex.deco.DepthUnits;
import com.taltarex.deco.DivePlan;
import com.taltarex.deco.IGasChoice;
import com.taltarex.deco.OCGas;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements IPlanResult {

	/**
	 * Tab specs are kept after being added so planningComplete can relabel the deco-gas tab later.
	 */
	private TabHost.TabSpec legs;
	private TabHost.TabSpec gases;
	private TabHost.TabSpec plan;
	private TabHost.TabSpec bailout;
	/**
	 * Replaced wholesale by deSerialisePlan and filled in place by addDive and the clear menu
	 * item; the current dive is always looked up as
	 * dives.get(depthSectionArrayAdapter.getCurrentDive()).
	 */
	public ArrayList<DiveDefinition> dives = new ArrayList<>();

	/**
	 * Roots of the leg editor, deco-gas editor and surface-interval editor panels; only one is
	 * meant to be visible at a time.
	 */
	private View dsEditRoot;
	private View gasEditRoot;
	private View siEditRoot;

	/**
	 * Each loadEdit rebinds these to the views of the editor it opens, so He, O2 and the three
	 * info lines point at the leg editor or the deco-gas editor, whichever opened last, and
	 * updateSection, updateGas and setWarnings act on that binding.
	 */
	private ValidatedIntEdit sectionEditHe;
	private ValidatedIntEdit sectionEditOxy;
	private ValidatedIntEdit sectionEditDepth;
	private ValidatedIntEdit sectionEditTime;
	private ValidatedIntEdit sectionEditSi;
	private ValidatedDoubleEdit sectionEditSetpoint;
	private CheckBox sectionEditMODOverride;
	private ValidatedIntEdit sectionEditMOD;
	private RadioGroup sectionEditLegType;
	private TextView sectionShowMaxPpo2;
	private TextView sectionShowMaxEND;
	private TextView sectionShowMaxGD;

	public PlanSectionArrayAdapter planSectionArrayAdapter;
	public GasPlanArrayAdapter gasPlanArrayAdapter;
	public DepthSectionArrayAdapter depthSectionArrayAdapter;
	public DecoGasArrayAdapter decoGasArrayAdapter;
	/**
	 * Stays null until a bailout plan has been shown, which is why refreshAdapters and
	 * clearBailoutPlan check it.
	 */
	private PlanSectionArrayAdapter bailadapter;

	private FloatingActionButton fab;
	private FloatingActionButton fab_add_dive;
	private FloatingActionButton fab_add_section;
	private FloatingActionButton gas_action_button;
	private FloatingActionButton decogas_action_button;

	public static final String DISCLAIM = "DISCLAIM";

	private TabHost tabHost;
	/**
	 * Tag of the selected tab, written by tabChanged and kept across recreation under the bundle
	 * key "tab".
	 */
	private String currentTab = LEGS;
	public static final String LEGS = "LEGS";
	public static final String DGAS = "DGAS";
	public static final String PLAN = "PLAN";
	public static final String BO = "BO";
	/**
	 * Commit callback of the open editor, or null when none is open; every saver sets it back to
	 * null as its last step so a second save() does nothing.
	 */
	private ISaver saver;
	private TextView textAddDive;
	private TextView textAddSection;
	/**
	 * Whether the add-dive and add-leg buttons are expanded; the main button toggles it while on
	 * the legs tab.
	 */
	boolean submenuVisible = false;
	private ListView planGasInfo;
	private ListView bailGasInfo;
	private Spinner bailListSpinner;

	/**
	 * Only valid once depthSectionArrayAdapter exists, which onCreate creates just before the
	 * first setDiveNumber call.
	 */
	ArrayList<DepthSection> getDepthSections() {
		return dives.get(depthSectionArrayAdapter.getCurrentDive()).getDepthSections();
	}

	ArrayList<OCGas> getDecoGases() {
		return dives.get(depthSectionArrayAdapter.getCurrentDive()).getDecoGases();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);

		dsEditRoot = findViewById(R.id.editLayout);
		gasEditRoot = findViewById(R.id.decoEditLayout);
		siEditRoot = findViewById(R.id.siEditLayout);

		setSupportActionBar(toolbar);

		fab_add_dive = findViewById(R.id.fab_add_dive);
		fab_add_section = findViewById(R.id.fab_add_segment);
		textAddDive = findViewById(R.id.textAddDive);
		textAddSection = findViewById(R.id.textAddLeg);

		fab_add_section.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideSubMenu();
				addSection();
			}
		});
		fab_add_dive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideSubMenu();
				addDive();
			}
		});


		fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch(currentTab){
					case LEGS:
						if(submenuVisible) {
							hideSubMenu();
						} else {
							showSubMenu();
						}
						break;
					case DGAS:
						addGas();
						break;
				}
			}
		});
		// Must run before the two listeners below, because it is where gas_action_button and
		// decogas_action_button are looked up and assigned.
		hideGasActionButton();
		gas_action_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScrollView editScroll = findViewById(R.id.editLayout);
				View fill = editScroll.findViewById(R.id.gas_volume_edit);
				fill.setVisibility(View.VISIBLE);
			}
		});

		decogas_action_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout editdeco = findViewById(R.id.decoEditLayout);
				View fill = editdeco.findViewById(R.id.gas_volume_edit);
				fill.setVisibility(View.VISIBLE);
			}
		});

		bailListSpinner = findViewById(R.id.bail_plan);

		tabHost = findViewById(R.id.tabhost);
		tabHost.setup();
		tabHost.setVisibility(View.VISIBLE);

		legs = tabHost.newTabSpec(LEGS);
		legs.setContent(R.id.legs);
		legs.setIndicator(getString(R.string.tab_divelegs));
		gases = tabHost.newTabSpec(DGAS);
		gases.setContent(R.id.decogases);
		gases.setIndicator(getString(R.string.tab_decogas));
		plan = tabHost.newTabSpec(PLAN);
		plan.setContent(R.id.plan);
		plan.setIndicator(getString(R.string.tab_plan));
		bailout = tabHost.newTabSpec(BO);
		bailout.setContent(R.id.bail);
		bailout.setIndicator(getString(R.string.tab_bailout));

		planGasInfo = findViewById(R.id.plangasinfo);
		bailGasInfo = findViewById(R.id.bailgasinfo);
		tabHost.addTab(legs);
		tabHost.addTab(gases);
		tabHost.addTab(plan);
		tabHost.addTab(bailout);

		// The tab is restored before the change listener is attached, so no tabChanged fires here;
		// onStart calls tabChanged for it instead.
		if(savedInstanceState != null){
			currentTab = savedInstanceState.getString("tab");
			tabHost.setCurrentTabByTag(currentTab);
		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String s) {
				tabChanged(s);
			}
		});

		// Both loads must come before the adapter is built, because deSerialisePlan swaps in a new
		// dives list and the adapter takes the list reference, and setDiveNumber(0) below starts
		// the first replan.
		deSerialisePlan();
		deSerialiseSettings();

		depthSectionArrayAdapter = new DepthSectionArrayAdapter(this, dives, this);
		ListView leglist = findViewById(R.id.leglist);
		leglist.setAdapter(depthSectionArrayAdapter);
		leglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// view type 0 is the surface interval row of a dive
				if(depthSectionArrayAdapter.getItemViewType(position) == 0){
					// A surface-interval row makes its dive current, which rebuilds the deco-gas
					// list and replans, then opens the interval editor and hides the leg editor.
					int diveNo = depthSectionArrayAdapter.getDiveNo(position);
					setDiveNumber(diveNo);
					loadEdit(dives.get(diveNo));
					hideEditor();
				} else {
					// The row position is mapped to an index within the current dive's legs.
					loadEdit(getDepthSections().get(depthSectionArrayAdapter.getSectionNo(position)));
					hideSiEditor(); // will fix the fab
				}
			}
		});
		setDiveNumber(0);
	}

	/**
	 * Appends a dive whose surface interval argument is 30, makes it current, then adds a first
	 * leg and opens it for editing.
	 */
	private void addDive() {
		//Should we default to the same gases as the last section?
		DiveDefinition diveDefinition = new DiveDefinition(null, 30,null);
		dives.add(diveDefinition);
		setDiveNumber(dives.size()-1);
		addSection(true);
	}

	private void showSubMenu() {
		fab_add_section.show();
		fab_add_dive.show();
		textAddSection.setVisibility(View.VISIBLE);
		textAddDive.setVisibility(View.VISIBLE);
		submenuVisible = true;
	}

	private void hideSubMenu() {
		fab_add_section.hide();
		fab_add_dive.hide();
		textAddSection.setVisibility(View.GONE);
		textAddDive.setVisibility(View.GONE);
		submenuVisible = false;
	}

	/**
	 * Changes the current dive and rebuilds everything bound to it: the three titles show it
	 * 1-based, so index 0 reads "Dive 1", and the deco-gas adapter is recreated because it holds
	 * the current dive's gas and leg lists. Ends with a replan.
	 */
	public void setDiveNumber(int diveno){
		depthSectionArrayAdapter.setCurrentDive(diveno);
		((TextView)findViewById(R.id.diveTitle1)).setText("Dive "+(diveno+1));
		((TextView)findViewById(R.id.diveTitle2)).setText("Dive "+(diveno+1));
		((TextView)findViewById(R.id.diveTitle3)).setText("Dive "+(diveno+1));

		decoGasArrayAdapter = new DecoGasArrayAdapter(this, getDecoGases(), getDepthSections());
		ListView decolist = findViewById(R.id.decolist);
		decolist.setAdapter(decoGasArrayAdapter);
		decolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// view type 0 is the back gas row, which is edited on the legs tab
				if (decoGasArrayAdapter.getItemViewType(position) == 0) {
					hideDecoEditor();
					Toast.makeText(MainActivity.this, R.string.msg_editbackgas, Toast.LENGTH_LONG).show();
				} else {
					loadEdit(decoGasArrayAdapter.getItem(position));
				}
			}
		});

		replan();
	}

	/**
	 * Also does the lookup of both gas-volume buttons, so their fields are null until this runs.
	 */
	private void hideGasActionButton() {
		gas_action_button = findViewById(R.id.ds_gas_actionbutton);
		gas_action_button.hide();
		decogas_action_button = findViewById(R.id.deco_gas_actionbutton);
		decogas_action_button.hide();
	}

	/**
	 * Every editor panel is hidden and tabChanged is replayed for the current tab so the main
	 * button matches it. The disclaimer shows on each start until its OK button is pressed, which
	 * stores DISCLAIM as true in the default shared preferences.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		hideEditor();
		hideDecoEditor();
		hideSiEditor();
		refreshAdapters();
		PocketDeco pocketDeco = getPocketDeco();
		pocketDeco.retrieveBilling();
		tabChanged(tabHost.getCurrentTabTag());
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(!prefs.getBoolean(DISCLAIM, false)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dlg_warning)
					.setMessage(R.string.dlg_disclaimer)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							prefs.edit().putBoolean(DISCLAIM, true).apply();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	public PocketDeco getPocketDeco() {
		return (PocketDeco) getApplication();
	}

	/**
	 * notifyDataSetChanged on whichever adapters have been created so far.
	 */
	private void refreshAdapters() {
		// refresh after backgrounding
		if (bailadapter != null) bailadapter.notifyDataSetChanged();
		if (planSectionArrayAdapter != null) planSectionArrayAdapter.notifyDataSetChanged();
		if (depthSectionArrayAdapter != null) depthSectionArrayAdapter.notifyDataSetChanged();
		if (decoGasArrayAdapter != null) decoGasArrayAdapter.notifyDataSetChanged();
	}

	/**
	 * Called by replan before any checks and also as an IPlanResult callback, so a failed check
	 * leaves both plan lists empty.
	 */
	@Override
	public void clearPlans() {
		if (planSectionArrayAdapter != null) {
			planSectionArrayAdapter.clear();
			planSectionArrayAdapter.notifyDataSetChanged();
		}
		clearBailoutPlan();
	}

	private void clearBailoutPlan() {
		if (bailadapter != null) {
			bailadapter.clear();
			bailadapter.notifyDataSetChanged();
		}
		// Also drops the bailout gas-usage list, which has no adapter field of its own here.
		bailGasInfo.setAdapter(null);
	}

	/**
	 * onResume follows onStart, so the plan is recomputed each time the screen comes back, for
	 * example after the settings screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		replan();
	}

	/**
	 * A new deco gas starts as 21% oxygen and no helium, is added to the current dive and is
	 * opened straight away in the deco-gas editor.
	 */
	private void addGas() {
		OCGas ocGas = new OCGas(0.21, 0.00);
		getDecoGases().add(ocGas);
		decoGasArrayAdapter.join();
		loadEdit(ocGas);
	}

	/**
	 * Overwrites the private "settings" file with the current ConfigSettings instance as JSON;
	 * write errors are only printed. The same Gson setup with the IGasChoice adapter is used by
	 * deSerialiseSettings, so both sides agree.
	 */
	private void serialiseSettings() {
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(IGasChoice.class, new InterfaceAdapter<IGasChoice>())
				.create();
		try {
			FileOutputStream fos = this.openFileOutput("settings", Context.MODE_PRIVATE);
			String serialized = gson.toJson(ConfigSettings.getInstance());
			System.out.println(serialized);
			fos.write(serialized.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the whole dives list in a PlanSave and overwrites the private "current" file with it
	 * as JSON.
	 */
	private void serialisePlan() {

		Gson gson = new GsonBuilder()
				.registerTypeAdapter(IGasChoice.class, new InterfaceAdapter<IGasChoice>())
				.create();
		try {
			FileOutputStream fos = this.openFileOutput("current", Context.MODE_PRIVATE);
			PlanSave planSave = new PlanSave(dives);
			String serialized = gson.toJson(planSave);
			System.out.println(serialized);
			fos.write(serialized.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("tab", currentTab);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Four outcomes: a saved file with dives is used as is; a file whose PlanSave has no dives
	 * list but has legs and deco gases becomes one dive with surface interval 0; an empty file,
	 * which Gson reads as null, or a missing file gives one empty dive.
	 */
	private void deSerialisePlan(){
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(IGasChoice.class, new InterfaceAdapter<IGasChoice>())
				.create();
		try (FileInputStream fis = this.openFileInput("current")) {
			PlanSave planSave = gson.fromJson(new InputStreamReader(fis), PlanSave.class);
			if(planSave != null){
				dives = planSave.getDives();
				if(dives == null){ // migrate to using DiveDefinition
					dives = new ArrayList<>();
					dives.add(new DiveDefinition(planSave.getDepthSections(),0,planSave.getDecoGases()));
				}
			} else {
				dives = new ArrayList<>();
				dives.add(new DiveDefinition(null,0,null));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			dives = new ArrayList<>();
			dives.add(new DiveDefinition(null,0,null));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the ConfigSettings singleton with the saved one; when the file is missing the
	 * existing instance is left unchanged.
	 */
	private void deSerialiseSettings() {
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(IGasChoice.class, new InterfaceAdapter<IGasChoice>())
				.create();
		try (FileInputStream fis = this.openFileInput("settings")) {
			ConfigSettings configSettings = gson.fromJson(new InputStreamReader(fis), ConfigSettings.class);
			ConfigSettings.setInstance(configSettings);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Commits the open editor before the activity stops, so the files written by onStop include
	 * those edits.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		save();
	}

	@Override
	protected void onStop() {
		super.onStop();
		serialisePlan();
		serialiseSettings();
	}

	/**
	 * The open editor is committed before currentTab changes. The main button is shown only on the
	 * legs and deco-gas tabs, where it expands the add menu or adds a gas, and hidden on the plan
	 * and bailout tabs.
	 */
	private void tabChanged(String s) {
		save();
		currentTab = s;
		switch(s){
			case LEGS:
			case DGAS:
				fab.show();
				break;
			case BO:
			case PLAN:
				fab.hide();
		}
	}

	private void addSection() {
		addSection(true);
	}

	/**
	 * The new leg takes a copy() of the last leg's gas rather than its reference, or 21% oxygen
	 * with no helium when the dive has no legs yet. With edit true it opens in the leg editor.
	 */
	private void addSection(boolean edit) {
		ArrayList<DepthSection> depthSections = getDepthSections();
		IGasChoice gas;
		if(depthSections.size() > 0) {
			DepthSection depthSection = depthSections.get(depthSections.size() - 1);
			gas = depthSection.getGas().copy();
		} else {
			gas = new OCGas(0.21,0.00);
		}
		DepthSection depthSection = new DepthSection(30,20,gas);
		depthSections.add(depthSection);
		decoGasArrayAdapter.notifyDataSetChanged();
		if(edit) {
			loadEdit(depthSection);
		}
	}

	/**
	 * Commits any open editor first, then shows the surface-interval editor limited to 0–300. Each
	 * focus change writes the value straight into the dive, and the stored saver also refreshes
	 * the leg list, closes the panel and replans.
	 */
	public void loadEdit(final DiveDefinition diveDefinition) {
		save();
		sectionEditSi = UIHelper.getValidatedIntEdit(siEditRoot, R.id.siEdit);
		Button done = findViewById(R.id.btnSiDone);
		sectionEditSi.init(diveDefinition.getSurfaceInterval());

		View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateSi(diveDefinition);
			}
		};

		UIHelper.addIntValidation(sectionEditSi, 0,300, focusChangeListener, R.string.si_si);

		findViewById(R.id.siEditLayout).setVisibility(View.VISIBLE);

		saver = new ISaver(){
			@Override
			public void save() {
				updateSi(diveDefinition);
				depthSectionArrayAdapter.notifyDataSetChanged();
				hideSiEditor();
				hideKeyboard();
				replan();
				saver = null;
			}
		};

		// The Done button calls the activity's save(), which runs the saver stored above.
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});

		// Hidden while an editor is open; each hide*Editor method shows it again.
		fab.hide();
	}

	private void updateSi(DiveDefinition diveDefinition){
		diveDefinition.surfaceInterval = sectionEditSi.getValue();
	}

	/**
	 * Commits any open editor, then fills the leg editor: depth in display units and gas fractions
	 * as percentages, so an fO2 of 0.32 shows as 32. Closed-circuit legs show their setpoint and
	 * hide the cylinder button; open-circuit legs hide the setpoint but preset it to 1.3 so
	 * switching to closed circuit starts from that value.
	 */
	public void loadEdit(final DepthSection section) {
		save();
		sectionEditDepth = UIHelper.getValidatedIntEdit(dsEditRoot, R.id.depthEdit);
		sectionEditTime = UIHelper.getValidatedIntEdit(dsEditRoot, R.id.timeEdit);
		sectionEditHe = UIHelper.getValidatedIntEdit(dsEditRoot, R.id.heEdit);
		sectionEditOxy = UIHelper.getValidatedIntEdit(dsEditRoot, R.id.oxyEdit);
		sectionEditSetpoint = UIHelper.getValidatedDoubleEdit(dsEditRoot, R.id.spEdit);
		sectionEditLegType = findViewById(R.id.legType);
		sectionShowMaxPpo2 = findViewById(R.id.maxO2info);
		sectionShowMaxEND = findViewById(R.id.maxENDinfo);
		sectionShowMaxGD = findViewById(R.id.maxGDinfo);
		final View parent = findViewById(R.id.editLayout);
		loadCylinderEdit(parent, section.getGas(), gas_action_button);
		UIHelper.setUnitTitles(findViewById(R.id.depthLbl), R.string.se_depth_m, R.string.se_depth_ft);

		Button done = findViewById(R.id.btnDone);
		sectionEditDepth.init(UIHelper.getDisplayDepth(section.getDepth()));
		sectionEditTime.init(section.getTime());
		sectionEditHe.init(section.getGas().getfHe() * 100);
		sectionEditOxy.init(section.getGas().getfO2() * 100);

		if (section.getGas().isClosedCircuit()) {
			CCRDiluent ccGas = (CCRDiluent) section.getGas();
			sectionEditSetpoint.init(ccGas.getSetPoint());
			sectionEditSetpoint.setVisibility(View.VISIBLE);
			findViewById(R.id.setpointLbl).setVisibility(View.VISIBLE);
			findViewById(R.id.ds_gas_actionbutton).setVisibility(View.GONE);
			sectionEditLegType.check(R.id.selectCC);
		} else {
			sectionEditSetpoint.setVisibility(View.GONE);
			sectionEditSetpoint.init(1.3);
			sectionEditLegType.check(R.id.selectOC);
			findViewById(R.id.setpointLbl).setVisibility(View.GONE);
			findViewById(R.id.ds_gas_actionbutton).setVisibility(View.VISIBLE);
		}

		// The depth limit is 120 m in display units, 393 in feet since 120 × 3.28084 = 393.7 is
		// floored; leaving the field also runs the free-version check.
		UIHelper.addIntValidation(sectionEditDepth, 1,getMaxDepth(120), new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkDepth();
			}
		}, R.string.se_depth);
		UIHelper.addIntValidation(sectionEditTime, 1,300, R.string.se_time);

		// Changing He or O2 rebuilds the leg's gas at once, so the limit lines and their colours
		// update while editing.
		View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateSection(section);
				saveCylinderInfo(parent, section.getGas());
			}
		};

		UIHelper.addIntValidation(sectionEditHe, 0,100, focusChangeListener, R.string.se_he);
		UIHelper.addIntValidation(sectionEditOxy, 0, 100, focusChangeListener, R.string.se_o2);
		UIHelper.addDoubleValidation(sectionEditSetpoint, 0.2, 1.6, R.string.se_setpoint);
		findViewById(R.id.editLayout).setVisibility(View.VISIBLE);

		// Switching between open and closed circuit toggles the setpoint field and the cylinder
		// button, then rebuilds the gas as the matching type.
		sectionEditLegType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				findViewById(R.id.setpointLbl).setVisibility(checkedId == R.id.selectCC ? View.VISIBLE : View.GONE);
				sectionEditSetpoint.setVisibility(checkedId == R.id.selectCC ? View.VISIBLE : View.GONE);
				if (checkedId == R.id.selectCC) {
					gas_action_button.hide();
				} else {
					gas_action_button.show();
				}
				updateSection(section);
			}
		});

		// checkDepth runs first so a clamped depth is the one updateSection writes.
		// section.getGas() is read again after updateSection because that call replaces the gas
		// object, so the cylinder values land on the new gas.
		saver = new ISaver() {
			@Override
			public void save() {
				checkDepth();
				updateSection(section);
				saveCylinderInfo(parent, section.getGas());
				depthSectionArrayAdapter.notifyDataSetChanged();
				hideEditor();
				hideKeyboard();
				replan();
				saver = null;
			}
		};

		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
		fab.hide();
	}

	/**
	 * Without a purchase the limit is 30 m, or 98 ft since 30 × 3.28084 = 98.4 is floored; a
	 * deeper entry is reset to that limit and a dialog offers the purchase screen.
	 */
	private void checkDepth() {
		if (sectionEditDepth.getValue() > getMaxDepth(30) && !getPocketDeco().checkPurchase()) {
			sectionEditDepth.init(getMaxDepth(30));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alertDialog = builder.setTitle("Free version")
					.setMessage("The free version is limited to a maximum depth of 30m. Would you like to see upgrade options?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							showPurchaseScreen();
							dialog.dismiss();
						}
					})
					.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
			alertDialog.show();
		}
	}

	/**
	 * Converts a depth given in metres into the current display unit, flooring in feet: 100 gives
	 * 100 in metres and 328 in feet.
	 */
	private int getMaxDepth(int depth) {
		DepthUnits unit = ConfigSettings.getInstance().getUnits();
		return unit == DepthUnits.METRES ? depth : (int)Math.floor(depth * 3.28084);
	}

	/**
	 * Runs the open editor's commit, if any; because every saver clears itself, repeated calls
	 * commit only once.
	 */
	private void save() {
		if(saver != null) {
			saver.save();
		}
	}

	/**
	 * The volume panel starts hidden until its button is pressed. For open circuit the four
	 * cylinder fields get the gas's values and their ranges; for closed circuit they are loaded
	 * from a fresh 21% gas so they still hold numbers, and the given button is hidden.
	 */
	private void loadCylinderEdit(View root, IGasChoice gas, FloatingActionButton fab_ref) {
		root.findViewById(R.id.gas_volume_edit).setVisibility(View.GONE);
		if (!gas.isClosedCircuit()) {
			fab_ref.show();
			OCGas ocGas = (OCGas) gas;
			ValidatedIntEdit gv_reserve = UIHelper.getValidatedIntEdit(root, R.id.gv_reserve);
			ValidatedIntEdit gv_fill = UIHelper.getValidatedIntEdit(root, R.id.gv_fill);
			ValidatedIntEdit gv_quantity = UIHelper.getValidatedIntEdit(root, R.id.gv_quantity);
			ValidatedDoubleEdit gv_cylinder = UIHelper.getValidatedDoubleEdit(root, R.id.gv_cylinder);

			gv_reserve.init(ocGas.getReserve()).setRange(0, 300, R.string.gv_reserve);
			gv_fill.init(ocGas.getFillPressure()).setRange(0, 300, R.string.gv_fill_pressure);
			gv_quantity.init(ocGas.getQuantity()).setRange(0, 10, R.string.gv_quantity);
			gv_cylinder.init(ocGas.getCylinderVolume()).setRange(0.0, 20.0, R.string.gv_cylinder_size);
		} else {
			loadCylinderEdit(root, new OCGas(0.21,0), fab);
			fab_ref.hide();
		}
	}

	/**
	 * Rebuilds the leg's gas from the form rather than changing it, as a CCRDiluent with the
	 * setpoint or as an OCGas, with percentages divided by 100. Each info line turns red when the
	 * leg's depth is beyond that gas limit and black otherwise.
	 */
	private void updateSection(DepthSection section) {
		section.setDepth(UIHelper.fromDisplayDepth(sectionEditDepth.getDoubleValue()));
		section.setTime(sectionEditTime.getValue());
		double he = sectionEditHe.getDoubleValue() / 100;
		double oxy = sectionEditOxy.getDoubleValue() / 100;
		if (sectionEditLegType.getCheckedRadioButtonId() == R.id.selectCC) {
			double setPoint = sectionEditSetpoint.getDoubleValue();
			section.setGas(new CCRDiluent(oxy, he, setPoint));
		} else {
			section.setGas(new OCGas(oxy, he));
		}
		IGasChoice gas = section.getGas();
		setWarnings(gas);
		sectionShowMaxEND.setTextColor(gas.getMaxEND() >= section.getDepth() ? Color.BLACK : Color.RED);
		sectionShowMaxPpo2.setTextColor(gas.getMaxPpo2Depth() >= section.getDepth() ? Color.BLACK : Color.RED);
		sectionShowMaxGD.setTextColor(gas.getMaxDensityDepth() >= section.getDepth() ? Color.BLACK : Color.RED);
	}

	/**
	 * A configured END or gas-density limit of 0 switches that line to a disabled note; the ppO2
	 * line is always filled in.
	 */
	private void setWarnings(IGasChoice gas) {
		double maxEND = ConfigSettings.getInstance().getMaxEND();
		if (maxEND == 0) {
			sectionShowMaxEND.setText("END disabled");
		} else {
			sectionShowMaxEND.setText(String.format(getString(R.string.maxdepth_end), UIHelper.getDepthWithUnit(maxEND), UIHelper.getDepthWithUnit(gas.getMaxEND())));
		}
		sectionShowMaxPpo2.setText(String.format(getString(R.string.maxdepth_ppo2), ConfigSettings.getInstance().getMaxppO2(), UIHelper.getDepthWithUnit(gas.getMaxPpo2Depth())));
		double maxGasDensity = ConfigSettings.getInstance().getMaxGasDensity();
		if (maxGasDensity == 0) {
			sectionShowMaxGD.setText("GD disabled");
		} else {
			sectionShowMaxGD.setText(String.format(getString(R.string.maxdepth_GD), maxGasDensity, UIHelper.getDepthWithUnit(gas.getMaxDensityDepth())));
		}
	}

	/**
	 * Commits any open editor, then rebinds the shared He, O2 and info fields to the deco-gas
	 * panel and edits the given gas object in place. The MOD field is enabled only while its
	 * override box is ticked and is limited to 0 up to the gas's maximum depth, truncated to an
	 * int.
	 */
	public void loadEdit(final OCGas gas) {
		save();
		sectionEditHe = UIHelper.getValidatedIntEdit(gasEditRoot, R.id.decoHeEdit);
		sectionEditOxy = UIHelper.getValidatedIntEdit(gasEditRoot, R.id.decoOxyEdit);
		sectionEditMOD = UIHelper.getValidatedIntEdit(gasEditRoot, R.id.mod_value);
		Button done = findViewById(R.id.btnDecoDone);

		sectionShowMaxPpo2 = findViewById(R.id.maxO2infoDeco);
		sectionShowMaxEND = findViewById(R.id.maxENDinfoDeco);
		sectionShowMaxGD = findViewById(R.id.maxGDinfoDeco);
		sectionEditMODOverride = findViewById(R.id.mod_override);

		sectionEditHe.init(gas.getfHe() * 100);
		sectionEditOxy.init(gas.getfO2() * 100);
		sectionEditMOD.init(gas.getOverrideDepth());
		sectionEditMODOverride.setChecked(gas.isModOverride());
		sectionEditMODOverride.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sectionEditMOD.getView().setEnabled(isChecked);
			}
		});
		sectionEditMOD.getView().setEnabled(gas.isModOverride());
		sectionEditMOD.setRange(0, (int) gas.getMaxDepth(), R.string.override_mod);

		final View parent = findViewById(R.id.decoEditLayout);

		// Passes the deco panel's own button, so its cylinder fields and volume button are the
		// ones filled and shown.
		loadCylinderEdit(parent, gas, decogas_action_button);

		View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateGas(gas);
			}
		};

		UIHelper.addIntValidation(sectionEditHe, 0, 100, focusChangeListener, R.string.se_he);
		UIHelper.addIntValidation(sectionEditOxy, 0, 100, focusChangeListener, R.string.se_o2);

		findViewById(R.id.decoEditLayout).setVisibility(View.VISIBLE);
		// Edits the gas in place and does not refresh the deco list itself; replan refreshes that
		// list through join() on the adapter.
		saver = new ISaver() {
			@Override
			public void save() {
				updateGas(gas);
				saveCylinderInfo(parent, gas);
				hideDecoEditor();
				hideKeyboard();
				replan();
				saver = null;
			}
		};
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});

		fab.hide();
	}

	private void saveCylinderInfo(View parent, IGasChoice gas) {
		if (!gas.isClosedCircuit()) {
			OCGas ocGas = (OCGas) gas;
			EditText gv_reserve = parent.findViewById(R.id.gv_reserve);
			EditText gv_fill = parent.findViewById(R.id.gv_fill);
			EditText gv_quantity = parent.findViewById(R.id.gv_quantity);
			EditText gv_cylinder = parent.findViewById(R.id.gv_cylinder);

			// parseDouble and parseInt throw on empty or non-numeric text, so each field's validator,
			// attached by loadCylinderEdit, first puts back the last number it accepted.
			for (EditText field : new EditText[]{gv_cylinder, gv_fill, gv_reserve, gv_quantity}) {
				field.getOnFocusChangeListener().onFocusChange(field, false);
			}
			// Volume, fill pressure and reserve are stored as doubles and the cylinder count as an
			// int.
			ocGas.setCylinderVolume(Double.parseDouble(gv_cylinder.getText().toString()));
			ocGas.setFillPressure(Double.parseDouble(gv_fill.getText().toString()));
			ocGas.setReserve(Double.parseDouble(gv_reserve.getText().toString()));
			ocGas.setQuantity(Integer.parseInt(gv_quantity.getText().toString()));
		}
	}

	/**
	 * Writes the mix into the gas, then recomputes the MOD range from the new mix before copying
	 * the override flag and depth, so a richer mix lowers the allowed override. The override stays
	 * false when the override checkbox has never been bound.
	 */
	private void updateGas(OCGas gas) {
		double he = sectionEditHe.getDoubleValue() / 100;
		double oxy = sectionEditOxy.getDoubleValue() / 100;
		gas.setfO2(oxy);
		gas.setfHe(he);
		gas.setModOverride(false);
		if (sectionEditMODOverride != null) {
			sectionEditMOD.setRange(0, (int) gas.getMaxDepth(), R.string.override_mod);
			gas.setModOverride(sectionEditMODOverride.isChecked());
			gas.setOverrideDepth(sectionEditMOD.getValue());
		}
		setWarnings(gas);
	}

	private void hideKeyboard() {
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Checks every dive, not only those up to the current one: a dive with no legs, or any leg
	 * deeper than its gas's maximum depth, stops here with a status message and leaves the plans
	 * cleared. Otherwise the planner gets dives 0 through the current one, so with dive index 1
	 * current, subList(0, 2) holds the first two dives.
	 */
	public void replan() {
		clearPlans(); // clear plans before any returns
		decoGasArrayAdapter.join();
		for(DiveDefinition diveDefinition : dives) {
			if (diveDefinition.getDepthSections().size() < 1) {
				setStatus(getString(R.string.msd_enter_segments), false);
				return;
			}
			for (DepthSection section : diveDefinition.getDepthSections()) {
				if (section.getDepth() > section.getGas().getMaxDepth()) {
					setStatus(String.format(getString(R.string.msg_gasnotsuitable), section.getGas().getName(), "" + section.getDepth()), true);
					return;
				}
			}
		}

		Planner planner = new Planner(this, dives.subList(0,depthSectionArrayAdapter.getCurrentDive()+1));
		planner.createPlan();
	}

	/**
	 * The body lists the app version, left out if the package lookup fails, then device and
	 * Android build fields and the given text. ACTION_SENDTO with a mailto URI lets only mail apps
	 * handle the intent.
	 */
	private void sendEmail(String toSend){
		StringBuilder logInfo = new StringBuilder();
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			logInfo.append("PocketDeco Version: "+pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		logInfo.append("\nMake: "+Build.MANUFACTURER)
				.append("\nModel: "+Build.MODEL)
				.append("\nCarrier: "+Build.BOARD)
				.append("\nProduct: "+Build.PRODUCT)
				.append("\nAndroid Version: "+Build.VERSION.RELEASE)
				.append("\n\n")
				.append(toSend);

		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:logs@mail.example"));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "PocketDeco logs");
		emailIntent.putExtra(Intent.EXTRA_TEXT, logInfo.toString());
		startActivity(emailIntent);
	}

	/**
	 * Identifies this activity's permission request in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_CODE = 200;

	/**
	 * When permission is held, the planner runs synchronously over the same dive range as replan,
	 * with its log written into an in-memory buffer, and that text is sent by mail.
	 */
	private void requestPermissionAndContinue() {
		if (!checkPermission()) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
		} else {
			ByteArrayOutputStream log = new ByteArrayOutputStream();
			new Planner(this, dives.subList(0,depthSectionArrayAdapter.getCurrentDive()+1), new StreamLogger(log)).runSync();
			sendEmail(log.toString());
		}
	}

	private boolean checkPermission() {
		return true;
	}

	/**
	 * Results for other request codes are passed on to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				if (permissions.length > 0 && grantResults.length > 0) {
					for (int i = 0; i < grantResults.length; i++) {
						int result = grantResults[i];
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu){
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item){
	int id = item.getItemId();
	if (id == R.id.action_emaillog) {
		requestPermissionAndContinue();
		return true;
	}
	if (id == R.id.action_settings) {
		startActivity(new Intent(this,SettingsActivity.class));
		return true;
	}
	// Resets to a single empty dive and makes it current, which rebuilds the lists and replans.
	if (id == R.id.action_clear){
		dives.clear();
		dives.add(new DiveDefinition(null,0,null));
		setDiveNumber(0);
	}
	// The version shown comes from the package info; any failure while building the dialog is only
	// printed.
	if(id == R.id.action_about){
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog dialog = builder.setTitle("About")
					.setMessage("Copyright (c) 2018, Jordan Doe. \nVersion "+version)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					})
					.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	if(id == R.id.action_upgrade){
		showPurchaseScreen();
		return true;
	}
	return super.onOptionsItemSelected(item);
}

	private void showPurchaseScreen() {
		Intent purchaseActivity = new Intent(this,PurchaseActivity.class);
		startActivity(purchaseActivity);
	}

	/**
	 * Also shows the main button again, which loadEdit hid, and hides the leg editor's cylinder
	 * button.
	 */
	public void hideEditor() {
		findViewById(R.id.editLayout).setVisibility(View.GONE);
		fab.show();
		gas_action_button.hide();
	}

	public void hideDecoEditor() {
		findViewById(R.id.decoEditLayout).setVisibility(View.GONE);
		fab.show();
		decogas_action_button.hide();
	}

	public void hideSiEditor() {
		findViewById(R.id.siEditLayout).setVisibility(View.GONE);
		fab.show();
	}

	/**
	 * Status line under the tabs, shown in red for errors and black otherwise.
	 */
	@Override
	public void setStatus(String message, boolean error) {
		TextView status = findViewById(R.id.statusbar);
		status.setText(message);
		status.setTextColor(error ? Color.RED : Color.BLACK);
	}

	/**
	 * A null bailout list hides the bailout tab, at index 3, labels the gas tab for open-circuit
	 * deco and shows gas usage on the plan tab. Otherwise the bailout tab is shown and relabelled,
	 * and the bailout plan at defaultBailout is shown unless the list is empty or the result is
	 * CC_NOBAILOUT. The tab views already exist, so their title text is set directly as well as
	 * the indicator.
	 */
	@Override
	public void planningComplete(DivePlan plan, final ArrayList<DivePlan> bailoutPlans, final int defaultBailout, PlanResult planResult) {

		if (bailoutPlans == null) {
			tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
			gases.setIndicator(getString(R.string.tab_ocdeco));
			((TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setText(getString(R.string.tab_ocdeco));
			planGasInfo.setVisibility(View.VISIBLE);
			findViewById(R.id.plan).findViewById(R.id.gas_info_title).setVisibility(View.VISIBLE);
			gasPlanArrayAdapter = new GasPlanArrayAdapter(this, plan.getGases());
			planGasInfo.setAdapter(gasPlanArrayAdapter);
		} else {
			tabHost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);
			gases.setIndicator(getString(R.string.tab_bodeco));
			((TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setText(getString(R.string.tab_bodeco));

			if (bailoutPlans.size() < 1 || planResult == PlanResult.CC_NOBAILOUT) {
				clearBailoutPlan();
				planGasInfo.setVisibility(View.GONE);
				findViewById(R.id.plan).findViewById(R.id.gas_info_title).setVisibility(View.GONE);
			} else {
				setBailSpinner(defaultBailout, bailoutPlans);
				showBailoutPlan(bailoutPlans.get(defaultBailout));
				planGasInfo.setVisibility(View.GONE);
				findViewById(R.id.plan).findViewById(R.id.gas_info_title).setVisibility(View.GONE);
			}
		}
		// The main plan list is rebuilt from the plan's segments on every call, whichever branch
		// ran above.
		planSectionArrayAdapter = new PlanSectionArrayAdapter(this, plan.getSegments(), false);
		ListView planlist = findViewById(R.id.planlist);
		planlist.setAdapter(planSectionArrayAdapter);
	}

	/**
	 * Replaces the bailout list adapter and reuses gasPlanArrayAdapter for this plan's gas usage.
	 */
	private void showBailoutPlan(DivePlan bailoutPlan) {
		bailadapter = new PlanSectionArrayAdapter(this, bailoutPlan.getSegments(), true);
		ListView bailList = findViewById(R.id.baillist);
		bailList.setAdapter(bailadapter);
		gasPlanArrayAdapter = new GasPlanArrayAdapter(this, bailoutPlan.getGases());
		bailGasInfo.setAdapter(gasPlanArrayAdapter);
	}

	/**
	 * Labels the entries 1-based, so three plans read "Bailout plan 1" to "Bailout plan 3",
	 * preselects defaultIndex, and shows a plan whenever another entry is picked.
	 */
	private void setBailSpinner(int defaultIndex, final ArrayList<DivePlan> bailoutPlans) {
		CharSequence spinnerText[] = new CharSequence[bailoutPlans.size()];
		for (int i = 0; i < bailoutPlans.size(); i++) {
			spinnerText[i] = String.format("Bailout plan %d", i + 1);
		}
		ArrayAdapter<CharSequence> bailSpinnerAdapter = new ArrayAdapter<CharSequence>
				(this,
				R.layout.bailout_plans_spinner_text,
				spinnerText);
		bailSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bailListSpinner.setAdapter(bailSpinnerAdapter);
		bailListSpinner.setSelection(defaultIndex);
		bailListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showBailoutPlan(bailoutPlans.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
}
