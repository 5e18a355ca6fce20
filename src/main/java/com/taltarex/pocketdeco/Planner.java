/*
 * Runs the decompression planner over a series of dives and reports the result to the screen
 * through IPlanResult. Each dive is planned in turn with tissue loading carried over from the
 * previous dive and a surface interval applied in between. For every closed-circuit depth section
 * a bailout plan is copied from the primary plan at that point and solved, the bailout with the
 * longest deco is picked as the default, and then the primary plan is solved. Status text, red
 * flag, plan kind and default bailout are kept in fields during runSync and read back by
 * reportResults, so reportResults must run after runSync.
 */
package com.taltarex.pocketdeco;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.taltarex.deco.BuhlmannCompartment;
import com.taltarex.deco.DivePlan;
import com.taltarex.deco.DiveSegment;
import com.taltarex.deco.Helper;
import com.taltarex.deco.ILogger;
import com.taltarex.deco.OCGas;
import com.taltarex.deco.PlanException;
import com.taltarex.deco.SegmentType;
import com.taltarex.deco.TissueTables;

import java.util.ArrayList;
import java.util.List;

public class Planner {
    private IPlanResult mainActivity;
    private List<DiveDefinition> dives;

    private ILogger logger;

    /**
     * Status text and red flag are set while planning and shown on the screen by reportResults.
     */
    private String status;
    boolean redStatus = false;
    /**
     * Plan kind only moves forward: OC_PLAN becomes CC_PLAN at the first closed-circuit section,
     * and CC_NOBAILOUT stays once a bailout fails.
     */
    private PlanResult planResult = PlanResult.OC_PLAN;
    /**
     * Index into the bailout list of the bailout with the longest deco time.
     */
    private int defaultBailout;

    public Planner(IPlanResult main, List<DiveDefinition> dives) {
        this(main, dives, new NoopLogger());
    }
    /**
     * @param main parent activity
     * @param dives list of dive definitions
     * @param logger logger to report planning progress/details
     */
    public Planner(IPlanResult main, List<DiveDefinition> dives, ILogger logger) {
        // The planner keeps its own list filled from each dive's copy(), and mergeGases then runs
        // on those copies.
        this.mainActivity = main;
        this.dives = new ArrayList<>();
        for(DiveDefinition dive : dives)
        {
            this.dives.add(dive.copy());
        }
        this.logger = logger;
        mergeGases();
    }

    private void mergeGases() {
        for(DiveDefinition dive : dives) {
            dive.mergeGases();
        }
    }

    /**
     * Create a deco plan (asynchronously). Results will be reported via the activity's planningComplete callback
     */
    public void createPlan() {
        // doInBackground plans off the UI thread, progress messages travel through publishProgress
        // to onProgressUpdate on the UI thread, and onPostExecute hands the result to
        // reportResults.
        new AsyncTask<Void, String, PlanResults>() {
            @Override
            protected PlanResults doInBackground(Void... params) {
                return runSync(new IProgress() {
                    @Override
                    public void progress(String message) {
                        publishProgress(message);
                    }
                });
            }

            @Override
            protected void onPostExecute(PlanResults planResults) {
                // A null result means planning threw a PlanException, so null is passed for both
                // plans and the screen clears its plans.
                reportResults(planResults != null ? planResults.plan : null,
                        planResults != null ? planResults.bailoutPlans : null);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);

                // Progress messages are always shown as normal, not red, status.
                mainActivity.setStatus(values[0], false);
            }
        }.execute();
    }

    public void reportResults(DivePlan primary, ArrayList<DivePlan> plans) {
        // The status fields set by runSync are shown first, whether or not planning produced a
        // plan.
        mainActivity.setStatus(status, redStatus);

        if (primary != null) {
            mainActivity.planningComplete(primary, plans, defaultBailout, planResult);
        } else {
            mainActivity.clearPlans();
        }
    }

    /**
     * Execute the plan in the current thread. Returns the plan results.
     * @return Plan results or null if planning failed.
     */
    public PlanResults runSync() {
        return runSync(new IProgress() {public void progress(String message) { }});
    }

    /**
     * Execute the plan in the current thread. Returns the plan results.
     * @return Plan results or null if planning failed.
     */
    @Nullable
    public PlanResults runSync(IProgress progress) {
        // Primary and bailouts are reassigned for every dive, so the results hold only the last
        // dive's plans while its tissue state reflects all earlier dives.
        DivePlan primary = null;
        ArrayList<DivePlan> bailouts = null;
        String bailoutStatus = null;

        OCGas surface = new OCGas(0.21, 0.0);
        logger.info(this, "Planning");
        try {
            // Tissues start from the ZH16C table and are replaced at the end of each dive by the
            // primary plan's tissues, carrying loading into the next dive.
            BuhlmannCompartment[] tissues = TissueTables.getZH16CTissues();

            for (DiveDefinition dive : dives) {
                // Bailout counter for this dive, used in log lines and progress text.
                int n = 1;

                // surface interval
                if (dive.getSurfaceInterval() > 0) {
                    // The surface interval is applied to every compartment as one segment at depth
                    // 0 for the interval's length on the surface gas built above.
                    for (BuhlmannCompartment tissue : tissues) {
                        tissue.addDepthChange(new DiveSegment(0, 0, dive.getSurfaceInterval(), surface, SegmentType.DECOSTOP));
                    }
                }

                primary = new DivePlan(tissues, logger.child(3, ""));

                primary.dumpTissues(new LogcatLogger(0, "GAS"), "AFTER SI");

                // add gases
                for (OCGas gas : dive.getDecoGases()) {
                    primary.addGas(gas);
                }

                // Bailouts are cleared per dive; the list is only created once a closed-circuit
                // section is found, so an all open-circuit dive leaves it null.
                bailouts = null;
                // Each dive picks its own worst bailout; a bailout error from an earlier dive stays.
                if (planResult != PlanResult.CC_NOBAILOUT)
                    bailoutStatus = null;
                boolean oog = false;
                for (DepthSection section : dive.getDepthSections()) {
                    if (planResult == PlanResult.OC_PLAN && section.getGas().isClosedCircuit())
                        planResult = PlanResult.CC_PLAN;

                    // Each section is added before any bailout is made, so the bailout copy starts
                    // at the end of this section.
                    primary.addUserSegment(section.getDepth(), section.getTime(), section.getGas());

                    if (section.getGas().isClosedCircuit()) {
                        if (bailouts == null) {
                            bailouts = new ArrayList<>();
                        }

                        try {
                            // this is a CC plan
                            logger.info(this, "------------------------------------");
                            logger.info(this, "Creating bailout plan %d", n);
                            // The bailout is a copy of the primary as it stands now, so a dive
                            // with three closed-circuit sections gives up to three bailouts, one
                            // from the end of each.
                            DivePlan bailout = primary.copy(true);
                            progress.progress(String.format(mainActivity.getString(R.string.msg_calcbailout), n, dive.getDepthSections().size()));
                            bailout.calculateDeco(true);
                            bailouts.add(bailout);
                            logger.info(this, "------------------------------------");
                            // The counter only moves on success, so after a failed bailout the
                            // next one reuses the same number.
                            n++;
                        } catch (PlanException ex) {
                            logger.info(this, "Bailout plan %d not possible %s", n, ex.getMessage());
                            // A failing bailout is recorded in the status but does not stop
                            // planning of the primary.
                            planResult = PlanResult.CC_NOBAILOUT;
                            bailoutStatus = mainActivity.getString(R.string.msg_bailoutprefix) + ex.getMessage();
                            redStatus = true;
                        }
                    }
                }

                // Only reached when no bailout failed. The longest deco time wins with a strict
                // comparison, so on a tie the earlier bailout stays the default; if every bailout
                // has zero deco time none is picked, the status stays empty and defaultBailout
                // keeps its previous value.
                if (bailouts != null && bailoutStatus == null) {
                    // get the worst bailout...
                    double maxDeco = 0.0;
                    int i = 0;
                    for (DivePlan bailout : bailouts) {
                        if (bailout.getDecoTime() > maxDeco) {
                            maxDeco = bailout.getDecoTime();
                            bailoutStatus = mainActivity.getString(R.string.msg_bailoutprefix) + Helper.formatTime(bailout.getRuntime());
                            defaultBailout = i;
                        }

                        oog |= bailout.isOOG();
                        i++;
                    }
                }


                progress.progress(mainActivity.getString(R.string.msg_calcprimary));
                logger.info(this, "------------------------------------");
                logger.info(this, "Calculating primary");
                // The primary is solved after the bailouts so its copies were taken before its own
                // deco stops were added.
                primary.calculateDeco(false);
                logger.info(this, "------------------------------------");
                oog |= primary.isOOG();

                if (bailoutStatus == null)
                    bailoutStatus = "";
                // Status reads as the runtime prefix and primary runtime, then the bailout text,
                // then " OOG!" if any checked plan reported OOG.
                setStatus(mainActivity.getString(R.string.msg_runtimeprefix) + Helper.formatTime(primary.getRuntime()) + " " + bailoutStatus + (oog ? " OOG!" : ""));

                if (oog) {
                    redStatus = true;
                }

                List<BuhlmannCompartment> primaryTissues = primary.getTissues();
                // The primary's tissue state becomes the starting state for the next dive's
                // surface interval.
                tissues = primaryTissues.toArray(new BuhlmannCompartment[primaryTissues.size()]);

                primary.dumpTissues(new LogcatLogger(0, "GAS"), "AFTER DIVE");
            }

            PlanResults results = new PlanResults();
            results.plan = primary;
            results.bailoutPlans = bailouts;
            return results;
        }
        catch (PlanException ex) {
            // Any PlanException outside the bailout block ends the run with its message as red
            // status and a null result.
            redStatus = true;
            setStatus(ex.getMessage());
            return null;
        }
    }

    private void setStatus(String msg) {
        this.status = msg;
    }
}
