package com.taltarex.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DivePlanTest {
    private final ILogger silent = new ILogger() {
        public ILogger child(int indent, String id) { return this; }
        public void object(Object self, String message, Object object) { }
        public void info(Object self, String message, Object... details) { }
        public void debug(Object self, String message, Object... details) { }
        public void warn(Object self, String message, Object... details) { }
        public void error(Object self, String message, Object... details) { }
        public void fatal(Object self, String message, Object... details) { }
    };

    @Before
    public void defaultSettings() {
        ConfigSettings.setInstance(null);
    }

    private DivePlan plan(double depth, double time, IGasChoice gas, OCGas... decoGases) throws PlanException {
        DivePlan plan = new DivePlan(TissueTables.getZH16CTissues(), silent);
        for (OCGas decoGas : decoGases) {
            plan.addGas(decoGas);
        }
        plan.addUserSegment(depth, time, gas);
        return plan;
    }

    private List<DiveSegment> stops(DivePlan plan) {
        List<DiveSegment> stops = new ArrayList<>();
        for (DiveSegment segment : plan.getSegments()) {
            if (segment.getType() == SegmentType.DECOSTOP) stops.add(segment);
        }
        return stops;
    }

    @Test
    public void noStopDiveAscendsStraightToTheSurface() throws PlanException {
        DivePlan plan = plan(18, 30, new OCGas(0.21, 0));
        plan.calculateDeco(false);

        assertTrue(stops(plan).isEmpty());
        List<DiveSegment> segments = plan.getSegments();
        assertEquals(SegmentType.DESCENT, segments.get(0).getType());
        assertEquals(0, segments.get(segments.size() - 1).getEnd(), 0);
        // 30 minutes at 18 m, descent included, then 18 m at 9 m/min.
        assertEquals(32, plan.getRuntime(), 1e-9);
    }

    @Test
    public void decoStopsLieOnTheDecoStepsAndEndOnWholeMinutes() throws PlanException {
        DivePlan plan = plan(30, 40, new OCGas(0.21, 0));
        plan.calculateDeco(false);

        List<DiveSegment> stops = stops(plan);
        assertFalse(stops.isEmpty());
        double previous = Double.MAX_VALUE;
        for (DiveSegment stop : stops) {
            assertEquals(0, stop.getEnd() % 3, 0);
            assertTrue(stop.getEnd() >= 6 && stop.getEnd() < previous);
            assertEquals(Math.rint(stop.getRunTime()), stop.getRunTime(), 1e-6);
            previous = stop.getEnd();
        }
        assertEquals(6, previous, 0);
        // The short last ascent from 6 m is still shown.
        List<DiveSegment> segments = plan.getSegments();
        assertEquals(0, segments.get(segments.size() - 1).getEnd(), 0);
        assertTrue(plan.getDecoTime() > 20);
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
            if (segment.getStart() <= 21 && segment.getType() != SegmentType.DESCENT) {
                assertEquals("EAN50", segment.getGas().getName());
            }
        }
        assertTrue(withDeco.getDecoTime() < air.getDecoTime());
        assertTrue(ean50.getUsage() > 0);
    }

    @Test
    public void lowerGradientFactorsGiveLongerDeco() throws PlanException {
        DivePlan standard = plan(30, 30, new OCGas(0.21, 0));
        standard.calculateDeco(false);
        ConfigSettings.getInstance().setGfLow(0.3);
        ConfigSettings.getInstance().setGfHigh(0.7);
        DivePlan conservative = plan(30, 30, new OCGas(0.21, 0));
        conservative.calculateDeco(false);

        assertTrue(conservative.getDecoTime() > standard.getDecoTime());
    }

    @Test
    public void ascentWithoutABreathableGasFails() throws PlanException {
        try {
            plan(30, 20, new OCGas(0.5, 0)).calculateDeco(false);
            fail("EAN50 can't be breathed at 30 m");
        } catch (NoSuitableGasException expected) {
        }
        try {
            plan(50, 30, new CCRDiluent(0.21, 0.35, 1.3)).copy(true).calculateDeco(true);
            fail("a bailout with no open circuit gas has nothing to breathe");
        } catch (NoSuitableGasException expected) {
        }
    }

    @Test
    public void bailoutLeavesTheLoopForOpenCircuitAndRunsOutOfGas() throws PlanException {
        DivePlan primary = plan(50, 30, new CCRDiluent(0.21, 0.35, 1.3), new OCGas(0.18, 0.45));
        DivePlan bailout = primary.copy(true);
        bailout.calculateDeco(true);
        primary.calculateDeco(false);

        for (DiveSegment segment : primary.getSegments()) {
            assertTrue(segment.getGas().isClosedCircuit());
        }
        List<DiveSegment> ascent = bailout.getSegments().subList(2, bailout.getSegments().size());
        for (DiveSegment segment : ascent) {
            assertEquals("18/45", segment.getGas().getName());
        }
        assertTrue(bailout.getDecoTime() > primary.getDecoTime());
        assertTrue(bailout.isOOG());
        assertFalse(primary.isOOG());
    }

    @Test
    public void maxDepthIsTheTightestLimitAndAnOverrideOnlyLowersIt() {
        OCGas air = new OCGas(0.21, 0);
        // Oxygen counts as narcotic by default, so air's END limit of 30 m binds.
        assertEquals(30, air.getMaxDepth(), 0);
        ConfigSettings.getInstance().setMaxEND(0);
        ConfigSettings.getInstance().setMaxGasDensity(0);
        assertEquals(Math.floor(Helper.barToDepthInMeters(1.6 / 0.21)), air.getMaxDepth(), 0);

        OCGas ean32 = new OCGas(0.32, 0);
        ean32.setModOverride(true);
        ean32.setOverrideDepth(21);
        assertEquals(21, ean32.getMaxDepth(), 0);
        ean32.setOverrideDepth(60);
        assertEquals(new OCGas(0.32, 0).getMaxDepth(), ean32.getMaxDepth(), 0);
    }
}
