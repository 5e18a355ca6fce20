/*
 * Covers how gases are named, how their depth limits follow from ppO2, END, density and an
 * override, the inert pressure breathed on the loop, and when two gases merge. Each case starts
 * from fresh ConfigSettings. A gas reads the settings each time a limit is asked for, so a setting
 * changed midway alters a gas that was built before the change.
 */
package com.taltarex.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class GasTest {
    @Before
    public void defaultSettings() {
        ConfigSettings.setInstance(null);
    }

    @Test
    public void namesTruncateToWholePercent() {
        // Nitrox is named EAN and its oxygen percent, trimix is named oxygen/helium, and a diluent
        // adds its setpoint.
        assertEquals("EAN21", new OCGas(0.21, 0).getName());
        assertEquals("EAN32", new OCGas(0.329, 0).getName());
        assertEquals("18/45", new OCGas(0.18, 0.45).getName());
        assertEquals("21/35 1.3", new CCRDiluent(0.21, 0.35, 1.3).getName());
        assertEquals("EAN32 1.2", new CCRDiluent(0.32, 0, 1.2).getName());
        // 0.29 * 100 lands just below 29.
        assertEquals("EAN29", new OCGas(0.29, 0).getName());
        assertEquals("EAN29 1.2", new CCRDiluent(0.29, 0, 1.2).getName());
    }

    @Test
    public void maxDepthIsTheTightestOfPpO2EndAndDensityAndAnOverrideOnlyLowersIt() {
        // Oxygen counts as narcotic by default, so air's END limit of 30 m binds.
        assertEquals(30, new OCGas(0.21, 0).getMaxDepth(), 0);
        // A max END of 0 removes the END limit, leaving ppO2 and density to decide.
        ConfigSettings.getInstance().setMaxEND(0);
        OCGas ean32 = new OCGas(0.32, 0);
        // 5.2 g/l is reached at 29.3 m.
        assertEquals(30, ean32.getMaxDepth(), 0);
        // With density off as well, only ppO2 limits the depth, and EAN32 can go to 39 m.
        ConfigSettings.getInstance().setMaxGasDensity(0);
        assertEquals(39, ean32.getMaxDepth(), 0);
        assertEquals(21, new OCGas(0.5, 0).getMaxDepth(), 0);
        assertEquals(6, new OCGas(1, 0).getMaxDepth(), 0);
        // A lower maxppO2 lowers every oxygen-bound depth: pure oxygen goes from 6 m to 3 m, and
        // EAN50 from 21 m to 17 m.
        ConfigSettings.getInstance().setMaxppO2(1.4);
        assertEquals(3, new OCGas(1, 0).getMaxDepth(), 0);
        assertEquals(17, new OCGas(0.5, 0).getMaxDepth(), 0);

        // An override shallower than the computed limit is used, but one deeper, such as 60 m, is
        // ignored and the computed limit is returned.
        ean32.setModOverride(true);
        ean32.setOverrideDepth(21);
        assertEquals(21, ean32.getMaxDepth(), 0);
        ean32.setOverrideDepth(60);
        assertEquals(new OCGas(0.32, 0).getMaxDepth(), ean32.getMaxDepth(), 0);
    }

    @Test
    public void endCountsOxygenOnlyWhenItIsNarcoticAndZeroMeansNoLimit() {
        // While oxygen counts as narcotic it adds to the END; turning that off raises the max END
        // of both gases.
        assertEquals(51, new OCGas(0.21, 0.35).getMaxEND(), 0);
        assertEquals(30, new CCRDiluent(0.21, 0, 1.3).getMaxEND(), 1e-6);
        ConfigSettings.getInstance().setO2Narcotic(false);
        assertEquals(61, new OCGas(0.21, 0.35).getMaxEND(), 0);
        assertEquals(34.46, new CCRDiluent(0.21, 0, 1.3).getMaxEND(), 0.01);
        ConfigSettings.getInstance().setMaxEND(0);
        // With a max END of 0 there is no limit, which shows as a depth beyond 1000 m.
        assertTrue(new OCGas(0.21, 0.35).getMaxEND() > 1000);
        assertTrue(new CCRDiluent(0.21, 0, 1.3).getMaxEND() > 1000);
    }

    @Test
    public void inertPressureOnTheLoopIsWhatTheSetpointLeaves() {
        // At 30 m in salt water the ambient pressure is 4.044 bar, less 0.0627 bar of water vapour.
        assertEquals(0.79 * 3.9816, new OCGas(0.21, 0).getModels().get(0).gasPressureBreathingInBars(30), 1e-3);
        // The setpoint takes 1.3 bar, and the diluent's inert gas gets what is left: 3.9816 − 1.3
        // = 2.6816 bar. The next line gives the second model 0.35 of the 0.79 inert fraction.
        assertEquals(3.9816 - 1.3, new CCRDiluent(0.21, 0, 1.3).getModels().get(0).gasPressureBreathingInBars(30), 1e-3);
        assertEquals(0.35 / 0.79 * 2.6816, new CCRDiluent(0.21, 0.35, 1.3).getModels().get(1).gasPressureBreathingInBars(30), 1e-3);
        // At 1 m the ambient pressure is below the setpoint, so the inert pressure is held at 0
        // rather than going negative.
        assertEquals(0, new CCRDiluent(0.21, 0, 1.3).getModels().get(0).gasPressureBreathingInBars(1), 0);
        // The loop's density reaches the limit at its max density depth.
        CCRDiluent diluent = new CCRDiluent(0.21, 0.35, 1.3);
        assertEquals(5.2, diluent.getDensityAtDepth(diluent.getMaxDensityDepth()), 1e-9);
    }

    @Test
    public void equalGasesMergeTheirCylinders() {
        OCGas first = new OCGas(0.5, 0);
        first.setCylinderVolume(7);
        OCGas second = new OCGas(0.5, 0);
        second.setCylinderVolume(7);
        assertTrue(first.canMerge(second));
        // Merging adds the available gas of both: each 7 l cylinder counts 157 × 7 = 1099 l, 2198
        // l together.
        assertEquals(2 * 157 * 7, first.merge(second).getAvailable(), 1e-6);
        // Gases with different override depths are not merged, even with the same mix and
        // cylinders.
        second.setModOverride(true);
        second.setOverrideDepth(18);
        assertFalse(first.canMerge(second));
    }

    @Test
    public void cylindersAreFoundByTheirShownName() {
        // The name must match in full; an unknown name throws NullPointerException instead of
        // returning null.
        assertEquals(Cylinder.S12L, Cylinder.getByName("12l 232"));
        try {
            Cylinder.getByName("12l");
            fail("no such cylinder");
        } catch (NullPointerException expected) {
        }
    }
}
