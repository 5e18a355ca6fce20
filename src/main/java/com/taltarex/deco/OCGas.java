/*
 * Describes a breathing gas that is never closed circuit, sized by cylinder volume, cylinder
 * count, fill pressure and reserve, and it tracks volume drawn through consume and reset. canMerge
 * and merge combine matching mixes by folding another gas's usable volume into a copy. getModels
 * splits the mix into a nitrogen and a helium OcGasModel. Depth limits come from the base class,
 * an optional override and a gas density limit.
 */
package com.taltarex.deco;

import java.util.Arrays;
import java.util.List;

public class OCGas extends BaseGas implements IGasChoice {
    public static int nextGas;
    private Cylinder cylinder = Cylinder.ALI80;

    private double cylinderVolume = 0;
    private int quantity = 1;
    /**
     * Field initializers run before the constructor body, so the constructor's setFillPressure
     * call always replaces this float-based value.
     */
    private double fillPressure = 30 * 6.9f;
    private double reserve = 50;
    private double additionalCapacity = 0;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getFillPressure() {
        return fillPressure;
    }

    public void setFillPressure(double fillPressure) {
        this.fillPressure = fillPressure;
    }

    public double getReserve() {
        return reserve;
    }

    public double getAvailable() {
        // Usable pressure times total cylinder volume, plus any capacity merged in. With the
        // constructor defaults, (about 207 - 50) * 1 * 11.11 gives roughly 1744.
        return additionalCapacity +  (fillPressure - reserve) * quantity * getCylinderVolume();
    }

    public void setReserve(double reserve) {
        this.reserve = reserve;
    }

    @Override
    public boolean isClosedCircuit() {
        return false;
    }

    public OCGas(double fO2, double fHe) {

        this.fO2 = fO2;
        this.fHe = fHe;
        setCylinderVolume(11.11);
        setReserve(50);
        setQuantity(1);
        setFillPressure(30 * 6.9);
    }

    public boolean canMerge(OCGas other) {
        // Fractions and override depth are compared with exact ==, so values that differ only by
        // rounding do not merge.
        return other.getfHe() == getfHe() && other.getfO2() == getfO2() && other.getOverrideDepth() == getOverrideDepth();
    }

    /**
     * Returns a copy and leaves both gases unchanged. Only the other gas's available volume is
     * added, not its usage.
     */
    public OCGas merge(OCGas other) {
        OCGas copy = copy();
        copy.additionalCapacity+=other.getAvailable();
        return copy;
    }

    public double getCylinderVolume() {
        // A volume of zero is resolved from the cylinder, or from ALI80 when no cylinder is set.
        // Both constructors assign a volume, so this runs only once a volume of 0 is in place.
        if (cylinderVolume==0) {
            if (cylinder == null) {
                cylinderVolume = Cylinder.ALI80.getVolume();
            } else {
                cylinderVolume = cylinder.getVolume();
            }
        }
        return cylinderVolume;
    }

    public OCGas(OCGas source) {
        this(source.fO2, source.fHe);
        this.cylinder = source.cylinder;
        this.cylinderVolume = source.cylinderVolume;
        this.fillPressure = source.fillPressure;
        this.reserve = source.reserve;
        this.quantity = source.quantity;
        this.usage = source.usage;
        this.additionalCapacity = source.additionalCapacity;
    }

    @Override
    public List<IGasModel> getModels() {
        // The nitrogen model comes first, then helium. Both components get the total inert
        // fraction fHe + fN2 as their second argument.
        return Arrays.asList(new IGasModel[]{
                new OcGasModel(new GasComponent(getFN2(), fHe + getFN2())),
                new OcGasModel(new GasComponent(fHe, fHe + getFN2()))});
    }

    /**
     * Each construction, copies included, takes the next value of the shared static counter.
     */
    private final int gasId = nextGas++;
    private double usage;

    
    @Override
    public String getName() {
        if (fHe>0) {
            return Helper.toWholePercent(fO2)+"/"+Helper.toWholePercent(fHe);
        }
        return "EAN"+Helper.toWholePercent(fO2);
    }

    @Override
    public OCGas copy() {
        return new OCGas(this);
    }

    @Override
    public void reset() {
        usage = 0D;
    }

    @Override
    public void consume(double volume) {
        usage += volume;
    }

    public double getUsage() {
        return usage;
    }

    @Override
    public double getMaxDepth() {
        if (modOverride) {
            // Takes the lower of the two limits and rounds up. An override of 21.4 against a base
            // limit of 30 gives 22.
            return Math.ceil(Math.min(overrideDepth, super.getMaxDepth()));
        }
        return super.getMaxDepth();
    }

    public double getDensityAtDepth(double depth) {
        double density = (getfHe() * DENSITY_He + getFN2() * DENSITY_N2 + getfO2() * DENSITY_O2);

        return density * Helper.getAmbient(depth);
    }

    @Override
    public double getMaxDensityDepth() {
        double maxGasDensity = ConfigSettings.getInstance().getMaxGasDensity();
        double density = (getfO2() * DENSITY_O2 + getfHe() * DENSITY_He + getFN2() * DENSITY_N2);

        // A configured density of 0 is replaced by 1000. The limit divided by the mix's density
        // per bar of ambient pressure gives the pressure at which the limit is reached, and that
        // pressure is converted to depth.
        return Helper.barToDepthInMeters((maxGasDensity==0 ? 1000.0 : maxGasDensity) / density);

    }
    
    @Override
    public String toString() {
        
        return getName();
    }
    private boolean modOverride;
    private double overrideDepth;
    public boolean isModOverride() {
        return modOverride;
    }

    public void setModOverride(boolean modOverride) {
        this.modOverride = modOverride;
    }
    public double getOverrideDepth() {
        
        return overrideDepth;
    }

    public void setOverrideDepth(double overrideDepth) {
        this.overrideDepth = overrideDepth;
    }

    public void setCylinderVolume(double cylinderVolume) {
        this.cylinderVolume = cylinderVolume;
    }
}
