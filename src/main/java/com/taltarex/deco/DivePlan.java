/*
 * Builds a decompression schedule by stepping Buhlmann compartments through a list of dive legs.
 * User legs come in through addUserSegment, then calculateDeco ascends stop by stop. getCeiling
 * runs trial ascents on copies of the plan, chopStop finds each stop's length with test stops on
 * more copies, and addDecoDepthChange moves up, switching to richer open-circuit gases. Every
 * recorded leg goes through addDiveSegment. Copies share the deepest-ceiling holder unless made
 * with copy(true), so any trial can raise it for the whole plan.
 */
package com.taltarex.deco;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DivePlan {

    private ConfigSettings configSettings = ConfigSettings.getInstance();
    /**
     * Legs in order; only addDiveSegment appends, and getSegments may hand out this list itself.
     */
    private ArrayList<DiveSegment> segments = new ArrayList<DiveSegment>();
    private List<OCGas> gases = new ArrayList<OCGas>();
    /**
     * Only ever rises, from 2.013, as getCeiling finds deeper compartment ceilings; plans made by
     * copy() share this holder.
     */
    private DoubleContainer deepestCeilingThisDive = new DoubleContainer (2.013);
    private List<BuhlmannCompartment> tissues;
    private double currentDepth;
    private double runtime;

    /**
     * Runtime at the end of the last user leg; getDecoTime counts from here.
     */
    private double userRuntime;
    private IPlanParameters planParameters;
    ILogger logger;

    public List<BuhlmannCompartment> getTissues() {
        return tissues;
    }

    /**
     * Gases are copied before segments because each segment copy looks up its gas by name in this
     * new plan's list, so gas use on the copy stays off this plan. With reset false the
     * deepest-ceiling holder is shared, so a ceiling a trial finds raises the parent's too.
     */
    public DivePlan (DivePlan divePlan, boolean reset) {
        tissues = new ArrayList<BuhlmannCompartment>();
        for (BuhlmannCompartment tissue: divePlan.tissues) {
            tissues.add(tissue.clone());
        }

        currentDepth = divePlan.currentDepth;
        runtime = divePlan.runtime;
        userRuntime = divePlan.userRuntime;
        planParameters = divePlan.planParameters.copy();
        logger = divePlan.logger.child(3, "");
        if (reset) {
            deepestCeilingThisDive = divePlan.deepestCeilingThisDive.copy();
        } else {
            deepestCeilingThisDive = divePlan.deepestCeilingThisDive;
        }

        gases = new ArrayList<OCGas>();

        for (OCGas gas : divePlan.gases) {
            gases.add(gas.copy());
        }

        segments = new ArrayList<DiveSegment>();
        for (DiveSegment segment : divePlan.segments) {
            segments.add(segment.copy(this));
        }
    }

    /**
     * The plan starts at depth 0 with zero runtime and no gases; the tissue list is a fixed-size
     * view over the given array.
     */
    public DivePlan(BuhlmannCompartment[] tissues, ILogger logger) {
        this.logger = logger;
        logger.object(this, "Settings: ", ConfigSettings.getInstance());

        this.tissues = Arrays.asList(tissues);

        dumpTissues("STA");

        planParameters = new PlanParameters(
                ConfigSettings.getInstance().getGfLow(),
                ConfigSettings.getInstance().getGfHigh(),
                ConfigSettings.getInstance().isEveryStop());
    }

    public double getRuntime() {
        return runtime;
    }

    /**
     * A runtime of 52.5 with the last user leg ending at 30 gives 22.5.
     */
    public double getDecoTime() {
        return runtime - userRuntime;
    }

    /**
     * With collapse-travel on, returns a new list in which an ascent under one minute is folded
     * into the next leg if that leg is a flat deco stop on an equal gas. For example, 21 to 18 m
     * in 0.3 min followed by 2 min at 18 m becomes one 2.3 min stop with the stop's runtime. An
     * ascent that can't be folded is kept as it is.
     */
    public ArrayList<DiveSegment> getSegments() {
        if (configSettings.isCollapseTravel()) {
            ArrayList<DiveSegment> collapsed = new ArrayList<DiveSegment>();
            DiveSegment shortAscent = null;
            for (DiveSegment segment : segments) {
                // A short ascent is only held when none is already held; one that follows a held
                // ascent is emitted unchanged.
                if (shortAscent == null && segment.getTime() < 1 && segment.getEnd() < segment.getStart()) {
                    shortAscent = segment;
                    continue;
                }
                if (shortAscent != null) {
                    if (segment.getStart() == segment.getEnd()
                            && segment.getGas().equals(shortAscent.getGas())
                            && segment.getType() == SegmentType.DECOSTOP) {

                        collapsed.add(new DiveSegment(
                                segment.getStart(),
                                segment.getEnd(),
                                segment.getTime() + shortAscent.getTime(),
                                segment.getGas(),
                                segment.getType(),
                                segment.getRunTime()));
                        shortAscent = null;
                        continue;
                    } else {
                        collapsed.add(shortAscent);
                        shortAscent = null;
                    }
                }
                collapsed.add(segment);
            }
            if (shortAscent != null) {
                collapsed.add(shortAscent);
            }

            return collapsed;
        }
        return segments;
    }

    /**
     * Keeps one instance per name so every leg on a gas charges the same usage total. A duplicate
     * name returns the listed instance and leaves the argument unused.
     */
    public OCGas addGas(OCGas foundGas) {
        logger.object(this, "Adding gas: ", foundGas);
        for (OCGas gas : gases) {
            if (foundGas.getName().equals(gas.getName())) {
                return gas;
            }
        }

        foundGas.reset();
        gases.add(foundGas);
        return foundGas;
    }

    public List<OCGas> getGases() {
        return gases;
    }

    /**
     * Descent time counts inside the requested time: 30 m for 20 min from the surface at 20 m/min
     * gives 1.5 min down and 18.5 min flat. Going shallower first runs calculateDeco with the new
     * depth as its floor, inserting any stops on the way up. The flat leg is at least 1 min.
     */
    public void addUserSegment(double depth, double time, IGasChoice gas) throws PlanException {
        IGasChoice foundGas = gas.isClosedCircuit() ? gas : addGas((OCGas) gas);

        SegmentType type = SegmentType.USERSTOP;

        double descentTime = 0;
        if (depth > currentDepth) {
            descentTime = addDepthChange(depth, foundGas, false);
        }

        if (depth < currentDepth) {
            calculateDeco(false, depth);
            type = SegmentType.MIXED;
        }

        addDiveSegment(new DiveSegment(depth, depth, Math.max(1, time - descentTime), foundGas, type), false);
        userRuntime = runtime;
    }

    public void calculateDeco(boolean didBailOut) throws PlanException {
        logger.info(this, "Starting calculation");
        calculateDeco(didBailOut, 0);
        for (DiveSegment segment : getSegments()) {
            logger.info(this, "Start: " + segment.getStart() + " end: " +  segment.getEnd() +
                    " time: " + segment.getTimeFormatted()
                    + " run: " + segment.getRunTimeFormatted()
                    + " gas: " + segment.getGas());
        }
    }

    /**
     * Bailout replaces the gradient factors for the rest of this plan's life. With no legs nothing
     * happens.
     */
    public void calculateDeco(boolean didBailOut, double minStop) throws PlanException {
        if (didBailOut) {
            planParameters = new PlanParameters(
                    configSettings.getGfLowBailout(),
                    configSettings.getGfHighBailout(),
                    configSettings.isEveryStop());
        }

        if (segments.isEmpty())
            return;

        IGasChoice currentGas = segments.get(segments.size() - 1).getGas();

        double ceiling = getCeiling(currentGas, didBailOut);
        // Goes straight up to the first stop, or to minStop if that is deeper.
        if (ceiling < currentDepth) {
            logger.info(this, "Straight to first stop at %f current depth %f", ceiling, currentDepth);
            currentGas = addDecoDepthChange(
                    Math.max(ceiling, minStop),
                    currentGas,
                    didBailOut);
        }
        
        while (ceiling > minStop) {
            logger.info(this, "Calculating stop for " + ceiling);
            // The minimum ceil(runtime) - runtime makes a stop end on a whole minute: at runtime
            // 23.4 it is 0.6.
            addSegment(
                    ceiling,
                    chopStop(ceiling, currentGas, Math.ceil(runtime) - runtime, didBailOut),
                    currentGas,
                    didBailOut);

            double laterCeiling = getCeiling(currentGas, didBailOut);
            // With every-stop on, the next stop is always one step up; otherwise the shallower of
            // the fresh ceiling and the next step is taken. Clamping to minStop below also ends
            // the loop.
            if (planParameters.getEveryStop()) {
                ceiling = getNextStop();
            } else {
                ceiling = Math.min(laterCeiling, getNextStop());
            }
            ceiling = Math.max(ceiling, minStop);

            currentGas = addDecoDepthChange(ceiling, currentGas, didBailOut);
        }
    }

    /**
     * Travel to the stop is taken out of the given time, so travel plus stop equals it.
     */
    private void addSegment(double depth, double time, IGasChoice usingGas, boolean bailoutState) throws DiveSegmentException {
        IGasChoice foundGas = usingGas.isClosedCircuit() ? usingGas : addGas((OCGas) usingGas);
        double descentTime = depth == currentDepth ? 0 : addDepthChange(depth, foundGas, bailoutState);
        addDiveSegment(new DiveSegment(depth, depth, time - descentTime, foundGas, SegmentType.DECOSTOP), bailoutState);
    }

    /**
     * Callers must not pass the current depth: the leg would have zero time and addDiveSegment
     * throws.
     */
    private double addDepthChange(double depth, IGasChoice foundGas, boolean bailoutState) throws DiveSegmentException {
        double time = getAscentDescentTime(currentDepth, depth);
        DiveSegment diveSegment = new DiveSegment(
                currentDepth,
                depth,
                time,
                foundGas,
                (depth > currentDepth) ? SegmentType.DESCENT : SegmentType.ASCENT);
        addDiveSegment (diveSegment, bailoutState);
        return time;
    }

    /**
     * Always non-negative: 30 to 21 m at a 9 m/min ascent rate is 1 min.
     */
    private double getAscentDescentTime(double startDepth, double endDepth) {
        if (startDepth < endDepth) {
            return (endDepth - startDepth) / configSettings.getDescentRate();
        } else {
            return (startDepth - endDepth) / configSettings.getAscentRate();
        }
    }

    /**
     * Loads the tissues with a flat exposure without recording a leg, runtime or gas use, then
     * records the move to the next stop. Only chopStop calls it, on copies.
     */
    private void testStop(double testTime, IGasChoice usingGas, boolean bailoutState) throws PlanException {
        for (BuhlmannCompartment tissue : tissues) {
            tissue.addDepthChange(new DiveSegment(currentDepth, currentDepth, testTime, usingGas, null));
        }

        addDecoDepthChange(getNextStop(), usingGas, bailoutState);
    }

    /**
     * Tissues, leg list, depth, gas use and runtime change together here, and the leg is stamped
     * with the runtime at its end.
     */
    private void addDiveSegment(DiveSegment diveSegment, boolean bailoutState) throws DiveSegmentException {
        logger.object(this, "Adding segment: ", diveSegment);

        if (diveSegment.getTime() == 0) {
            throw new DiveSegmentException ("Cannot use zero time.");
        }

        logger.info(this, "Adding segment " + diveSegment.getStart() + " to " + diveSegment.getEnd() + " time " + diveSegment.getTimeFormatted());
        for (BuhlmannCompartment tissue : tissues) {
            tissue.addDepthChange(diveSegment);
        }

        dumpTissues("ASG");

        segments.add(diveSegment);
        currentDepth = diveSegment.getEnd();

        // Minutes times the RMV for the circuit state times ambient pressure at the mean depth; a
        // 30 to 10 m ascent uses 20 m.
        double volume = diveSegment.getTime() * configSettings.getRmv(bailoutState) * Helper.getAmbient((diveSegment.getStart() + diveSegment.getEnd()) / 2);
        diveSegment.getGas().consume(volume);

        runtime += diveSegment.getTime();
        diveSegment.setRunTime(runtime);
    }

    /**
     * A trial still held at targetCeiling raises low, while any other ceiling lowers high. Until a
     * trial succeeds, the time doubles from 16; after that it is bisected until high and low are
     * at most 1 apart. The result is high plus minTime.
     */
    private double chopStop(double targetCeiling, IGasChoice currentGas, double minTime, boolean bailoutState) throws PlanException {

        double current = 16;
        double low = 0, high = 0;
        do {
            DivePlan testPlan = this.copy();
            testPlan.dumpTissues("BEF");

            logger.info(this, ">Trying time: " + (current + minTime) + " high:" + high + " low: " + low);
            testPlan.testStop(current + minTime, currentGas, bailoutState);
            testPlan.dumpTissues("CSM");
            double testCeiling = testPlan.getCeiling();
            logger.info(this, "<Trying time: " + (current + minTime) + " high:" + high + " low: " + low + " ceiling:" + testCeiling);
            if (testCeiling == targetCeiling) {
                low = current;
            } else {
                high = current;
            }
            if (high < low) {
                current = current * 2;
            } else {
                current = (low + high) / 2;
            }

            // Successes at 16, 8, 4, 2 and 1 lead here. If minTime alone already clears the
            // target, only minTime is returned.
            if (high == 1 && low == 0 && current == .5) {
                DivePlan testPlanZ = this.copy();

                logger.info(this, "Trying time: " + minTime);
                testPlanZ.testStop(minTime, currentGas, bailoutState);
                testPlanZ.dumpTissues("CSZ");
                logger.info(this, "Ceiling: " + testPlanZ.getCeiling() + " offset: " + minTime);

                if (testPlanZ.getCeiling() < targetCeiling) {
                    return minTime;
                }
            }
        } while (high < low || high - low > 1);

        logger.info(this, "high: " + high + " low: " + low + " offset " + minTime);
        return high + minTime;
    }

    /**
     * A closed-circuit gas with no bailout simply travels. Otherwise the starting gas is ignored:
     * the gas list is sorted in place, deepest maximum depth first, and the walk starts from its
     * first gas.
     */
    private IGasChoice addDecoDepthChange(double nextDepth, IGasChoice startingGas, boolean bailoutState) throws PlanException {

        logger.info(this, "Moving from " + currentDepth + " to " + nextDepth);

        if (startingGas.isClosedCircuit() && !bailoutState) {
            logger.info(this, "CCR, easy, just move");
            addDepthChange(nextDepth, startingGas, bailoutState);
            return startingGas;
        }

        double depth = currentDepth;
        Collections.sort(gases, new Comparator<IGasChoice>() {
            @Override
            public int compare(IGasChoice gas1, IGasChoice gas2) {
                // The int cast makes maximum depths less than 1 m apart compare equal.
                return (int)(gas2.getMaxDepth() - gas1.getMaxDepth());
            }
        });

        Iterator<OCGas> gasIter = gases.iterator();
        if (!gasIter.hasNext()) {
            throw new NoSuitableGasException();
        }

        IGasChoice currentGas = gasIter.next();

        while (gasIter.hasNext()) {
            IGasChoice otherGas = gasIter.next();

            if (otherGas.getfO2() < currentGas.getfO2()) {
                continue;
            }

            double otherMax = otherGas.getMaxDepth();
            // From 40 m heading to 21 m, with fO2 0.21, 0.50 and 1.0 at maximum depths 66, 22 and
            // 6: ascend to 22 on the first gas and switch, then the last gas ends the walk.
            if (otherMax >= depth) {
                logger.object(this, "Better gas: ", otherGas);
                currentGas = otherGas;
            } else if (otherMax >= nextDepth) {
                logger.object(this, "Better gas @ " + otherMax + " : ", otherGas);
                addDepthChange(otherMax, currentGas, bailoutState);
                depth = otherMax;
                currentGas = otherGas;
            } else {
                break;
            }
        }


        // Checked at the depth reached after any switch; an empty gas list has already thrown.
        if (currentGas.getMaxDepth() < currentDepth) {
            logger.error(this, "No suitable gas");
            throw new NoSuitableGasException();
        }

        // Skipped when already there, since a zero-time leg would throw.
        if (currentDepth != nextDepth) {
            addDepthChange(nextDepth, currentGas, bailoutState);
        }

        return currentGas;
    }

    /**
     * Trial ascents on a copy, each going one step up or to the last ceiling found, whichever is
     * shallower; travel and gas changes load the copy's tissues. With 3 m steps from 30: 27 gives
     * ceiling 15, so it tries 15; 15 gives 15; 12 gives 15, which is deeper, so 15 is returned. A
     * ceiling of 0 returns 0.
     */
    private double getCeiling(IGasChoice currentGas, boolean bailoutState) throws PlanException {
        DivePlan probePlan = copy();
        double stopCeiling = currentDepth;

        logger.info(this, "Running trial ascents to get ceiling");
        double ceiling = stopCeiling;

        while (true) {

            double nextDepth = probePlan.getNextStop();
            nextDepth = Math.min(nextDepth, ceiling);

            logger.info(this, "Trial ascent to: " + nextDepth);
            probePlan.addDecoDepthChange(nextDepth, currentGas, bailoutState);
            ceiling = probePlan.getCeiling();

            if (ceiling <= nextDepth && ceiling > 0) {
                stopCeiling = nextDepth;
                continue;
            }

            break;
        }

        logger.info(this, "Got ceiling at " + currentDepth + " is " + stopCeiling);
        return Math.min(stopCeiling, ceiling);
    }

    /**
     * With 3 m steps and a 6 m last stop, 20 gives 18, 18 gives 15 and 6 gives 0.
     */
    public double getNextStop() {
        double nextDepth = Math.floor(currentDepth / configSettings.getDecoSteps()) * configSettings.getDecoSteps();
        if (nextDepth == currentDepth)
            nextDepth -= configSettings.getDecoSteps();

        if (nextDepth < configSettings.getLastStop())
            return 0;

        return nextDepth;
    }

    /**
     * The deepest compartment ceiling first raises the shared holder, and each compartment's
     * tolerance is then computed against it; the largest tolerance wins.
     */
    private double getCeiling() {
        dumpTissues("CEI");
        double potentialStopDepth = 0;
        for (BuhlmannCompartment tissue : tissues ) {
            potentialStopDepth = Math.max(potentialStopDepth, tissue.calculateDeepestCeiling(planParameters));
        }
        if (potentialStopDepth > deepestCeilingThisDive.value) {
            logger.info(this, "Updating deepest ceiling " + deepestCeilingThisDive.value + " to " + potentialStopDepth);
            deepestCeilingThisDive.value = Math.max(potentialStopDepth, deepestCeilingThisDive.value);
        }

        double ceiling = 0;

        StringBuilder level = new StringBuilder();
        level.append("Tolerances: (" + deepestCeilingThisDive.value + ") ");

        for (BuhlmannCompartment tissue : tissues ) {
            double tolerance = tissue.calculateCeiling(deepestCeilingThisDive.value, planParameters, logger);

            ceiling = Math.max(ceiling, tolerance);

            level.append("\t" + tolerance);

        }
        logger.info(this, level.toString());

        logger.info(this, "(" + "configSettings.getDecoSteps() %f * (Math.ceil(ceiling %f / configSettings.getDecoSteps()))", configSettings.getDecoSteps(),  ceiling);
        // Never negative, rounded up to a whole step, then lifted to the last stop if positive:
        // with 3 m steps and 6 m, 7.1 gives 9 and 2.2 gives 6.
        ceiling = Math.max(0, configSettings.getDecoSteps() * Math.ceil(ceiling / configSettings.getDecoSteps()));
        logger.info(this, "Last stop %f", configSettings.getLastStop());
        if (ceiling > 0 && ceiling < configSettings.getLastStop())
            ceiling = configSettings.getLastStop();

        logger.info(this, "--Got ceiling at " + currentDepth + " is " + ceiling);
        return ceiling;
    }

    public DivePlan copy() {
        return copy(false);
    }
    /**
     * With reset true the copy gets its own deepest-ceiling holder at the current value.
     */
    public DivePlan copy(boolean reset) {
        return new DivePlan(this, reset);
    }

    public void dumpTissues(String logType) {
        dumpTissues(logger, logType);
    }

    /**
     * Reads each compartment's gas tissues at the GasIndex positions.
     */
    public void dumpTissues(ILogger logger, String logType) {

        StringBuilder line = new StringBuilder();

        line.append(logType + " N2 Tissues: ");
        for (BuhlmannCompartment tissue: tissues) {
            line.append("\t" + String.format("%3.4f", tissue.getGasTissues().get(GasIndex.NITROGEN).getpTissue()));
        }

        logger.info(this, line.toString());

        line = new StringBuilder();

        line.append(logType + " He Tissues: ");
        for (BuhlmannCompartment tissue: tissues) {
            line.append("\t" + String.format("%3.4f", tissue.getGasTissues().get(GasIndex.HELIUM).getpTissue()));
        }

        logger.info(this, line.toString());
    }

    /**
     * True at the first listed gas used beyond what is available; closed-circuit gases aren't
     * listed, and an empty list gives false.
     */
    public boolean isOOG() {
        for (OCGas gas : getGases()) {
            logger.info(this, String.format("Gas: %s Available %d Used %d", gas.getName(), (int)gas.getAvailable(), (int)gas.getUsage()));
            if (gas.getAvailable() < gas.getUsage()) {
                return true;
            }
        }
        return false;
    }
}
