/*
 * Models one tissue compartment as a list of per-gas tissues whose pressures add up to a total.
 * Each dive segment updates every gas tissue using the gas model at the same list index, and then
 * the total is recomputed. The compartment's a and b coefficients are pressure-weighted averages
 * of the per-gas values. These feed the gradient-factor ceiling formulas.
 */
package com.taltarex.deco;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BuhlmannCompartment
{
    /**
     * Sum of the gas tissues' pressures, kept current by updateTotal.
     */
    double pTissue;
    /**
     * Last ceiling depth from calculateCeiling; it is not updated when that method returns 0.
     */
    double ceiling;
    private List<BuhlmannGasTissue> gasTissues;


    public BuhlmannCompartment(BuhlmannGasTissue[] gasTissues)
    {
        // Arrays.asList keeps the caller's array as its backing, so the list is fixed-size.
        this.gasTissues = Arrays.asList(gasTissues);
        updateTotal();
    }

    public List<BuhlmannGasTissue> getGasTissues() 
    {
        return gasTissues;
    }
    
    private  BuhlmannCompartment(final BuhlmannCompartment bc)
    {
        pTissue = bc.pTissue;
        ceiling = bc.ceiling;
        // Copies each gas tissue so the clone changes independently of the source.
        gasTissues = new ArrayList<>();

        for (BuhlmannGasTissue gasTissue : bc.gasTissues)
        {
            gasTissues.add(gasTissue.clone());
        }


    }

    public BuhlmannCompartment clone()
    {
        return new BuhlmannCompartment(this);
    }


    public  double addDepthChange(final DiveSegment diveChange)
    {
        double oldPTissue = pTissue;
        for (int i = 0; i < gasTissues.size(); i++)
        {
            BuhlmannGasTissue gasTissue = gasTissues.get(i);
            // Tissue i is paired with model i, so the gas must list its models in the same order
            // and have at least as many models as there are tissues.
            IGasModel gasModel = diveChange.getGas().getModels().get(i);
            gasTissue.addDepthChange(diveChange.getStart(), diveChange.getEnd(), gasModel, diveChange.getTime());
        }

        updateTotal();

        // Returns the change in total tissue pressure over the segment.
        return pTissue - oldPTissue;
    }

    private  void updateTotal()
    {
        pTissue = 0;
        for (final BuhlmannGasTissue gasTissue : gasTissues)
        {
            pTissue += gasTissue.getpTissue();
        }
    }

    public double calculateDeepestCeiling(final IPlanParameters planParameters)
    {
        final double gf = planParameters.getGfLow();
        final ABValues abValues = getABValues();
        final double a = abValues.getA();
        final double b = abValues.getB();

        // Ambient pressure tolerated at gfLow, left in pressure units, unlike calculateCeiling.
        return (pTissue - a * gf) / (gf / b + 1 - gf);
    }

    private ABValues getABValues()
    {
        double a = 0;
        double b = 0;
        for (final BuhlmannGasTissue gasTissue : gasTissues)
        {
            a += gasTissue.calculateA();
            b += gasTissue.calculateB();
        }

        // Weights each gas's coefficients by that gas's pressure; a zero total pressure yields NaN
        // or infinite values.
        return new ABValues(a / pTissue, b / pTissue);
    }

    public class ABValues
    {
        private double a;
        private double b;

        public double getA()
        {
            return a;
        }

        public double getB()
        {
            return b;
        }

        public ABValues(final double a, final double b)
        {
            this.a = a;
            this.b = b;
        }
    }


    public  double calculateCeiling(double ambient, final IPlanParameters planParameters, final ILogger logger)
    {
        final ABValues abValues = getABValues();
        final double a = abValues.getA();
        final double b = abValues.getB();

        final double gfHigh = planParameters.getGfHigh();
        final double gfLow = planParameters.getGfLow();

        final double surfaceFactor = Helper.surfacePressure / b + a - Helper.surfacePressure;
        final double depthFactor = ambient / b + a - ambient;
        final double surfaceCeil = surfaceFactor * gfHigh + Helper.surfacePressure;
        final double diveCeil = depthFactor * gfLow + ambient;
        // If the surface limit at gfHigh is at least the limit at this ambient with gfLow, no
        // ceiling is reported.
        if (surfaceCeil >= diveCeil)
        {
            return 0;
        }

        // Solves for the ceiling pressure with the gradient factor varying linearly from gfLow at
        // this ambient to gfHigh at the surface.
        double numerator = -a * b * ((gfHigh * ambient) - (gfLow * Helper.surfacePressure)) - ((1 - b) * (gfHigh - gfLow) * ambient * Helper.surfacePressure) + pTissue * (b * (ambient - Helper.surfacePressure));
        double denominator = (-a * b * (gfHigh - gfLow)) + ((1 - b) * ((gfLow * ambient) - (gfHigh * Helper.surfacePressure))) + b * (ambient - Helper.surfacePressure);


        ceiling = Helper.barToDepthInMeters(numerator / denominator);
        return ceiling;
    }
}
