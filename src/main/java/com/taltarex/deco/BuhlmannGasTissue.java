/*
 * Tracks one inert gas's tissue pressure, using its own half-time and a/b coefficients. Across a
 * segment the pressure is updated either by the Schreiner formula, which addDepthChange uses, or
 * by one-second exponential steps.
 */
package com.taltarex.deco;

public abstract class BuhlmannGasTissue
{
    private final double halfTime;
    private final double aValue;
    private final double bValue;
    /**
     * Current inert-gas tissue pressure in bar, replaced on each depth change.
     */
    private double pTissue;
    public double getpTissue()
    {
        return pTissue;
    }

    private final double timeConstant;

    protected BuhlmannGasTissue(final double halfTime, final double aValue, final double bValue, final double initialTissuePressure)
    {
        this.halfTime = halfTime;
        this.aValue = aValue;
        this.bValue = bValue;
        pTissue = initialTissuePressure;
        // Rate constant k = ln 2 / half-time; a 5-minute half-time gives about 0.139 per minute.
        timeConstant = Math.log(2) / halfTime;
    }

    protected  BuhlmannGasTissue(final BuhlmannGasTissue gasTissue)
    {
        halfTime = gasTissue.halfTime;
        aValue   = gasTissue.aValue;
        bValue   = gasTissue.bValue;
        pTissue = gasTissue.pTissue;
        timeConstant = gasTissue.timeConstant;
    }

    /**
     * Used by BuhlmannCompartment to copy its gas tissues.
     */
    public abstract BuhlmannGasTissue clone();

    public void addDepthChange(final double startDepth, final double endDepth, final IGasModel gasModel, final double timeInMinutes)
    {
        addDepthChangeSchreiner(startDepth, endDepth, gasModel, timeInMinutes);
    }

    public void addDepthChangeSchreiner(final double startDepth, final double endDepth, final IGasModel gasModel, final double time)
    {
        final double rate = gasModel.getGasRateInBarsPerMinute(startDepth, endDepth, time);
        // Inspired pressure at the start depth; the rate carries it across the rest of the
        // segment.
        final double pI = gasModel.gasPressureBreathingInBars(startDepth);

        pTissue = schreinerEquation(pTissue, pI, time, rate);
    }

    public void addDepthChangeInstantaneous(final double startDepth, final double endDepth, final IGasModel gasModel, final double time)
    {
        // One step per second: a 2-minute segment runs 120 steps. The last step sits just short of
        // endDepth, because i stops before 60 * time.
        for (int i = 0; i < 60 * time; i++)
        {
            final double percentageChange = (double) i / (60d * time);
            final double depthChange = ((endDepth - startDepth) * percentageChange);
            final double depth = startDepth + depthChange;
            final double pI = gasModel.gasPressureBreathingInBars(depth);
            pTissue = instantaneousEquation(pTissue, pI, 1d / 60d);
        }
    }

    private double schreinerEquation(final double pT, final double pI, final double time, final double rate)
    {
        // Schreiner equation. With rate 0 it reduces to pI - (pI - pT) * e^(-k t), matching
        // instantaneousEquation.
        return (rate * (time - (1d / timeConstant))) + pI - ((pI - pT - (rate / timeConstant)) * Math.exp(-timeConstant * time));
    }

    private double instantaneousEquation(final double pT, final double pI, final double timeInMinutes)
    {
        return (pT) + (pI - pT) * (1 - Math.exp(-timeConstant * timeInMinutes));
    }

    public double calculateA()
    {
        // Pressure-weighted a value; BuhlmannCompartment sums these and divides by the total
        // pressure.
        return pTissue * aValue;
    }

    public double calculateB()
    {
        return pTissue * bValue;
    }
}
