/*
 * Runs DivePlan end to end and checks its segment list, stop depths, run and deco time and gas
 * use. Each case builds a plan with the helpers below, which add every deco gas before the single
 * user segment, and then calls calculateDeco with or without bailout. Settings come from the
 * ConfigSettings singleton, which is reset before each case. A case that changes a setting does so
 * before the calculateDeco it is meant to affect. For the collapse-travel setting, the change is
 * made between two reads of getSegments instead. Expected numbers are the planner's outputs at
 * those settings, compared with small tolerances.
 */
package com.taltarex.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DivePlanTest {
    /**
     * Drops every message so plans run with no output; child returns this same instance, so nested
     * loggers stay silent too.
     */
    private final ILogger silent = new ILogger() {
        public ILogger child(int indent, String id) { return this; }
        public void object(Object self, String message, Object object) { }
        public void info(Object self, String message, Object... details) { }
        public void debug(Object self, String message, Object... details) { }
        public void warn(Object self, String message, Object... details) { }
        public void error(Object self, String message, Object... details) { }
        public void fatal(Object self, String message, Object... details) { }
    };

    /**
     * ConfigSettings is shared by every case and several change it; clearing it before each one
     * keeps a setting from leaking into the next case, whatever order they run in.
     */
    @Before
    public void defaultSettings() {
        ConfigSettings.setInstance(null);
    }

    /**
     * Gases are added before the segment is planned, and calculateDeco is left to the caller so
     * settings can still be changed in between. addUserSegment can already throw here, as the
     * zero-time descent case shows.
     */
    private DivePlan plan(BuhlmannCompartment[] tissues, double depth, double time, IGasChoice gas, OCGas... decoGases) throws PlanException {
        DivePlan plan = new DivePlan(tissues, silent);
        for (OCGas decoGas : decoGases) {
            plan.addGas(decoGas);
        }
        plan.addUserSegment(depth, time, gas);
        return plan;
    }

    private DivePlan plan(double depth, double time, IGasChoice gas, OCGas... decoGases) throws PlanException {
        return plan(TissueTables.getZH16CTissues(), depth, time, gas, decoGases);
    }

    /**
     * Keeps only DECOSTOP segments, in plan order, taking each one's end depth; a stop starts and
     * ends at the same depth, so this is the list of stop depths.
     */
    private List<Double> stops(DivePlan plan) {
        List<Double> stops = new ArrayList<>();
        for (DiveSegment segment : plan.getSegments()) {
            if (segment.getType() == SegmentType.DECOSTOP) stops.add(segment.getEnd());
        }
        return stops;
    }

    private DiveSegment last(List<DiveSegment> segments) {
        return segments.get(segments.size() - 1);
    }

    @Test
    public void noStopDiveAscendsStraightToTheSurfaceAndUsesGasByDepthAndTime() throws PlanException {
        OCGas air = new OCGas(0.21, 0);
        DivePlan plan = plan(18, 30, air);
        plan.calculateDeco(false);

        assertTrue(stops(plan).isEmpty());
        List<DiveSegment> segments = plan.getSegments();
        assertEquals(SegmentType.DESCENT, segments.get(0).getType());
        assertEquals(0, last(segments).getEnd(), 0);
        // 30 minutes at 18 m, descent included, then 18 m at 9 m/min.
        assertEquals(32, plan.getRuntime(), 1e-9);
        // 20 l/min at the ambient pressure of each segment's mean depth: just more than one
        // 11.1 l cylinder holds above its reserve.
        assertEquals(1761.1, air.getUsage(), 0.1);
        // isOOG is worked out from the gas's current settings when it is asked, not fixed by
        // calculateDeco: changing the reserve afterwards flips the answer without replanning.
        assertTrue(plan.isOOG());
        air.setReserve(40);
        assertFalse(plan.isOOG());
    }

    @Test
    public void stopsLieOnTheDecoStepsEndOnWholeMinutesAndTheLastStopRoundsUpToAStep() throws PlanException {
        // With 5 m steps, every stop falls on a multiple of 5; a last stop of 4 m is not on a
        // step, so the shallowest stop becomes 5 m.
        ConfigSettings.getInstance().setDecoSteps(5);
        ConfigSettings.getInstance().setLastStop(4);
        DivePlan plan = plan(45, 30, new OCGas(0.21, 0.35));
        plan.calculateDeco(false);

        List<Double> stops = stops(plan);
        assertEquals(List.of(20.0, 15.0, 10.0, 5.0), stops);
        for (DiveSegment segment : plan.getSegments()) {
            if (segment.getType() == SegmentType.DECOSTOP) {
                // Math.rint gives the nearest whole minute, so the 1e-6 tolerance allows only
                // floating-point error in each stop's run time.
                assertEquals(Math.rint(segment.getRunTime()), segment.getRunTime(), 1e-6);
            }
        }
        assertEquals(0, last(plan.getSegments()).getEnd(), 0);
    }

    @Test
    public void finalShortAscentIsListedAndTravelIsMergedIntoTheNextStop() throws PlanException {
        DivePlan plan = plan(30, 40, new OCGas(0.21, 0));
        plan.calculateDeco(false);

        for (boolean collapse : new boolean[]{true, false}) {
            // getSegments is read again after each change of the setting, so collapsing travel
            // takes effect when the list is fetched, not when the deco was calculated.
            ConfigSettings.getInstance().setCollapseTravel(collapse);
            List<DiveSegment> segments = plan.getSegments();
            DiveSegment ascent = last(segments);
            assertEquals(SegmentType.ASCENT, ascent.getType());
            // The final ascent is 6 m long; at 9 m/min that is 2/3 of a minute, shown as 0:40,
            // whichever setting is used.
            assertEquals(6, ascent.getStart(), 0);
            assertEquals(0, ascent.getEnd(), 0);
            assertEquals("0:40", ascent.getTimeFormatted());
            assertEquals("86:40", ascent.getRunTimeFormatted());
            // The 20 s travel from 12 m is shown as part of the 9 m stop only when collapsed.
            DiveSegment nineMetres = segments.get(collapse ? 4 : 5);
            assertEquals(9, nineMetres.getStart(), 0);
            assertEquals(collapse ? "5:00" : "4:40", nineMetres.getTimeFormatted());
            assertEquals(collapse ? 7 : 9, segments.size());
        }
    }

    @Test
    public void everyStopTakesEachStepThatTheDefaultAscentSkips() throws PlanException {
        // One-metre steps with gradient factors of 0.1 and 0.9.
        ConfigSettings.getInstance().setDecoSteps(1);
        ConfigSettings.getInstance().setLastStop(1);
        ConfigSettings.getInstance().setGfLow(0.1);
        ConfigSettings.getInstance().setGfHigh(0.9);
        DivePlan skipping = plan(21, 50, new OCGas(0.21, 0), new OCGas(0.5, 0), new OCGas(1, 0));
        skipping.calculateDeco(false);
        // everyStop is turned on only after the first plan has been calculated, so the two plans
        // differ in that setting alone.
        ConfigSettings.getInstance().setEveryStop(true);
        DivePlan every = plan(21, 50, new OCGas(0.21, 0), new OCGas(0.5, 0), new OCGas(1, 0));
        every.calculateDeco(false);

        // By default the ascent goes from 4 m to 2 m without stopping at 3 m; with everyStop a
        // stop is made at each step from the first stop to the last.
        assertEquals(List.of(5.0, 4.0, 2.0, 1.0), stops(skipping));
        assertEquals(List.of(5.0, 4.0, 3.0, 2.0, 1.0), stops(every));
    }

    @Test
    public void tablesAGiveTheLeastDecoAndCTheMost() throws PlanException {
        // The same 30 m, 60 minute air dive is planned on each table. Table B adds 7 minutes of
        // deco to A's 78.67, and table C adds 27.
        DivePlan a = plan(TissueTables.getZH16ATissues(), 30, 60, new OCGas(0.21, 0));
        a.calculateDeco(false);
        DivePlan b = plan(TissueTables.getZH16BTissues(), 30, 60, new OCGas(0.21, 0));
        b.calculateDeco(false);
        DivePlan c = plan(30, 60, new OCGas(0.21, 0));
        c.calculateDeco(false);

        assertEquals(15, stops(a).get(0), 0);
        assertEquals(78.67, a.getDecoTime(), 0.01);
        assertEquals(85.67, b.getDecoTime(), 0.01);
        assertEquals(105.67, c.getDecoTime(), 0.01);
    }

    @Test
    public void lowerGradientFactorsGiveLongerDecoAndBailoutUsesItsOwn() throws PlanException {
        DivePlan standard = plan(30, 30, new OCGas(0.21, 0));
        // The bailout copy is made before the bailout gradient factors are set, yet it uses them,
        // so they are read when calculateDeco(true) runs.
        DivePlan bailout = standard.copy(true);
        standard.calculateDeco(false);
        ConfigSettings.getInstance().setGfLowBailout(0.3);
        ConfigSettings.getInstance().setGfHighBailout(0.7);
        bailout.calculateDeco(true);
        // The normal gradient factors change only after standard has been calculated, so standard
        // keeps the defaults. The conservative plan's deco then equals the bailout's, because both
        // use 0.3 and 0.7.
        ConfigSettings.getInstance().setGfLow(0.3);
        ConfigSettings.getInstance().setGfHigh(0.7);
        DivePlan conservative = plan(30, 30, new OCGas(0.21, 0));
        conservative.calculateDeco(false);

        assertTrue(conservative.getDecoTime() > standard.getDecoTime());
        assertEquals(conservative.getDecoTime(), bailout.getDecoTime(), 1e-9);
    }

    @Test
    public void decoGasIsTakenAtItsMaxDepthAndShortensTheDeco() throws PlanException {
        DivePlan air = plan(30, 40, new OCGas(0.21, 0));
        air.calculateDeco(false);
        OCGas ean50 = new OCGas(0.5, 0);
        DivePlan withDeco = plan(30, 40, new OCGas(0.21, 0), ean50);
        withDeco.calculateDeco(false);

        assertEquals(21, ean50.getMaxDepth(), 0);
        for (DiveSegment segment : withDeco.getSegments()) {
            // The descent passes through the shallow depths before EAN50 is usable, so it is left
            // out; every other segment starting at 21 m or above must already be on EAN50.
            if (segment.getStart() <= 21 && segment.getType() != SegmentType.DESCENT) {
                assertEquals("EAN50", segment.getGas().getName());
            }
        }
        assertTrue(withDeco.getDecoTime() < air.getDecoTime());
        assertTrue(ean50.getUsage() > 0);
        // A plan holds one gas per name, so all its use is counted on one object.
        assertSame(ean50, withDeco.addGas(new OCGas(0.5, 0)));
    }

    @Test
    public void plansThatCantBeFlownFail() throws PlanException {
        // Either building the plan or calculating it may throw; the case passes as long as the
        // exception is NoSuitableGasException.
        try {
            plan(30, 20, new OCGas(0.5, 0)).calculateDeco(false);
            fail("EAN50 can't be breathed at 30 m");
        } catch (NoSuitableGasException expected) {
        }
        try {
            // This plan has only a diluent and no open circuit deco gas, so its bailout copy has
            // nothing to switch to.
            plan(50, 30, new CCRDiluent(0.21, 0.35, 1.3)).copy(true).calculateDeco(true);
            fail("a bailout with no open circuit gas has nothing to breathe");
        } catch (NoSuitableGasException expected) {
        }
        // At an infinite rate the descent to 30 m takes 30 / ∞ = 0 minutes. The segment is refused
        // while the plan is still being built, before any deco is calculated.
        ConfigSettings.getInstance().setDescentRate(Double.POSITIVE_INFINITY);
        try {
            plan(30, 20, new OCGas(0.21, 0));
            fail("a descent that takes no time is rejected");
        } catch (DiveSegmentException expected) {
            assertEquals("Cannot use zero time.", expected.getMessage());
        }
    }

    @Test
    public void bailoutLeavesTheLoopForOpenCircuitAndRunsOutOfGas() throws PlanException {
        // A 50 m closed circuit dive on a 21/35 diluent with a 1.3 setpoint, with 18/45 as its
        // only open circuit gas.
        DivePlan primary = plan(50, 30, new CCRDiluent(0.21, 0.35, 1.3), new OCGas(0.18, 0.45));
        DivePlan bailout = primary.copy(true);
        bailout.calculateDeco(true);
        primary.calculateDeco(false);

        for (DiveSegment segment : primary.getSegments()) {
            assertTrue(segment.getGas().isClosedCircuit());
        }
        // The first two segments stay on the loop; every segment after them is on 18/45.
        List<DiveSegment> ascent = bailout.getSegments().subList(2, bailout.getSegments().size());
        for (DiveSegment segment : ascent) {
            assertEquals("18/45", segment.getGas().getName());
        }
        assertTrue(bailout.getDecoTime() > primary.getDecoTime());
        // The bailout's open circuit use is more than the 18/45 has, while the loop plan draws
        // nothing from it.
        assertTrue(bailout.isOOG());
        assertFalse(primary.isOOG());
    }

    @Test
    public void timesAreShownInWholeSecondsWithoutASixtiethSecond() {
        assertEquals("2:30", Helper.formatTime(2.5));
        // Rounding is to the nearest second before splitting into minutes, so 18.999999999999996
        // minutes shows as 19:00 and never as 18:60.
        assertEquals("19:00", Helper.formatTime(18.999999999999996));
        // 2.508 minutes is 150.48 s, which rounds to 150 s, shown as 2:30.
        DiveSegment stop = new DiveSegment(6, 6, 2.508, new OCGas(0.21, 0), SegmentType.DECOSTOP, 29.999999999999993);
        assertEquals("2:30", stop.getTimeFormatted());
        assertEquals("30:00", stop.getRunTimeFormatted());
    }
}
