/*
 * Supplies three fixed sets of tissue compartments. Each call builds a new array of new
 * compartment and tissue objects, so no two calls share any object. Every compartment pairs one
 * NitrogenTissue, listed first, with one HeliumTissue, and the rows run from the shortest to the
 * longest nitrogen half-time. Because the C set starts one row later, positions shift: the 38.3
 * row is index 6 in the A and B sets but index 5 in the C set.
 */
package com.taltarex.deco;

/**
 * Holds no state. The three static methods build their results only from literals. Within every
 * table, from one row to the next, the nitrogen a values never rise and the b values never fall,
 * and the same holds for the helium a and b values. In every row the helium tissue's first value
 * is below the paired nitrogen half-time. The 635 row is identical in all three tables.
 */
public class TissueTables {
    /**
     * 17 compartments, with nitrogen half-times rising from 4 to 635 minutes.
     */
    public static BuhlmannCompartment[] getZH16ATissues() {
        // The first two rows share nitrogen a 1.2599 and b .505 and differ only in half-time, 4
        // against 5, while their helium values differ. Index 0 holds the 4 row and index 16 the
        // 635 row. The trailing comma after the last element is legal Java and adds no further
        // entry.
        return new BuhlmannCompartment[]{
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(4D, 1.2599D, .505),
                                new HeliumTissue(1.51D, 1.7424D, .4245)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(5D, 1.2599D, .505),
                                new HeliumTissue(1.88D, 1.6189D, .477)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(8D, 1D, .6514),
                                new HeliumTissue(3.02D, 1.383D, .5747)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(12.5D, .8618D, .7222),
                                new HeliumTissue(4.72D, 1.1919D, .6527)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(18.5D, .7562D, .7725),
                                new HeliumTissue(6.99D, 1.0458D, .7223)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(27D, .6667D, .8125),
                                new HeliumTissue(10.21D, .922D, .7582)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(38.3D, .5933D, .8434),
                                new HeliumTissue(14.48D, .8205D, .7957)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(54.3D, .5282D, .8693),
                                new HeliumTissue(20.53D, .7305D, .8279)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(77D, .4701D, .891),
                                new HeliumTissue(29.11D, .6502D, .8553)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(109D, .4187D, .9092),
                                new HeliumTissue(41.2D, .595D, .8757)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(146D, .3798D, .9222),
                                new HeliumTissue(55.19D, .5545D, .8903)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(187D, .3497D, .9319),
                                new HeliumTissue(70.69D, .5333D, .8997)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(239D, .3223D, .9403),
                                new HeliumTissue(90.34D, .5189D, .9073)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(305D, .2971D, .9477),
                                new HeliumTissue(115.29D, .5181D, .9122)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(390D,  .2737D, .9544),
                                new HeliumTissue(147.42D, .5176D, .9171)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(498D,  .2523D, .9602),
                                new HeliumTissue(188.24D, .5172D, .9217)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(635D,  .2327D, .9653),
                                new HeliumTissue(240.03D, .5119D, .9267)
                        }
                ),


        };
    }

    /**
     * Identical to the A table except the nitrogen a value of the 38.3, 54.3 and 77 rows, which is
     * lower here: .56, .4947 and .45. The helium rows are unchanged.
     */
    public static BuhlmannCompartment[] getZH16BTissues() {
        // Apart from the three nitrogen a values listed above, every argument matches the A table
        // row for row, so index i in both arrays holds the same half-time and helium values. At
        // index 6, for example, the A table gives nitrogen a .5933 and this table .56, with b
        // .8434 in both. The 498 row writes .2523 without the D suffix. An unsuffixed decimal
        // literal is already a double in Java, so the value equals the A table's. Each row is
        // written out separately, so editing a shared row in one table does not change the other.
        return new BuhlmannCompartment[]{
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(4D, 1.2599D, .505),
                                new HeliumTissue(1.51D, 1.7424D, .4245)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(5D, 1.2599D, .505),
                                new HeliumTissue(1.88D, 1.6189D, .477)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(8D, 1D, .6514),
                                new HeliumTissue(3.02D, 1.383D, .5747)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(12.5D, .8618D, .7222),
                                new HeliumTissue(4.72D, 1.1919D, .6527)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(18.5D, .7562D, .7725),
                                new HeliumTissue(6.99D, 1.0458D, .7223)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(27D, .6667D, .8125),
                                new HeliumTissue(10.21D, .922D, .7582)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(38.3D, .56D, .8434),
                                new HeliumTissue(14.48D, .8205D, .7957)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(54.3D, .4947D, .8693),
                                new HeliumTissue(20.53D, .7305D, .8279)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(77D, .45D, .891),
                                new HeliumTissue(29.11D, .6502D, .8553)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(109D, .4187D, .9092),
                                new HeliumTissue(41.2D, .595D, .8757)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(146D, .3798D, .9222),
                                new HeliumTissue(55.19D, .5545D, .8903)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(187D, .3497D, .9319),
                                new HeliumTissue(70.69D, .5333D, .8997)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(239D, .3223D, .9403),
                                new HeliumTissue(90.34D, .5189D, .9073)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(305D, .2971D, .9477),
                                new HeliumTissue(115.29D, .5181D, .9122)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(390D,  .2737D, .9544),
                                new HeliumTissue(147.42D, .5176D, .9171)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(498D, .2523, .9602),
                                new HeliumTissue(188.24D, .5172D, .9217)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(635D,  .2327D, .9653),
                                new HeliumTissue(240.03D, .5119D, .9267)
                        }
                ),


        };
    }

    /**
     * Only 16 compartments: there is no row starting at 4, and the first row's nitrogen values
     * differ from the A table's 5 row. Code that indexes compartments by position must not assume
     * 17 here. Helium rows match the A table from its second row on. Several nitrogen a and b
     * values differ from the A and B tables.
     */
    public static BuhlmannCompartment[] getZH16CTissues() {
        // Index i here holds the same nitrogen half-time as index i + 1 in the A table. Against
        // those A rows, these nitrogen values differ: the 5 row has a 1.1696 and b .5578 instead
        // of 1.2599 and .505. The 18.5 row has b .7825 instead of .7725. The 27 row has a .62 and
        // b .8126. From the 38.3 row through the 498 row only a differs, falling from .5043 to
        // .248 while b is unchanged. The 8, 12.5 and 635 rows match the A table exactly.
        return new BuhlmannCompartment[]{
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(5D, 1.1696D, .5578),
                                new HeliumTissue(1.88D, 1.6189D, .477)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(8D, 1D, .6514),
                                new HeliumTissue(3.02D, 1.383D, .5747)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(12.5D, .8618D, .7222),
                                new HeliumTissue(4.72D, 1.1919D, .6527)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(18.5D, .7562D, .7825),
                                new HeliumTissue(6.99D, 1.0458D, .7223)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(27D, .62D, .8126),
                                new HeliumTissue(10.21D, .922D, .7582)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(38.3D, .5043D, .8434),
                                new HeliumTissue(14.48D, .8205D, .7957)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(54.3D, .441D, .8693),
                                new HeliumTissue(20.53D, .7305D, .8279)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(77D, .4D, .891),
                                new HeliumTissue(29.11D, .6502D, .8553)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(109D, .375D, .9092),
                                new HeliumTissue(41.2D, .595D, .8757)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(146D, .35D, .9222),
                                new HeliumTissue(55.19D, .5545D, .8903)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(187D, .3295D, .9319),
                                new HeliumTissue(70.69D, .5333D, .8997)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(239D, .3065D, .9403),
                                new HeliumTissue(90.34D, .5189D, .9073)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(305D, .2835D, .9477),
                                new HeliumTissue(115.29D, .5181D, .9122)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(390D,  .261D, .9544),
                                new HeliumTissue(147.42D, .5176D, .9171)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(498D, .248, .9602),
                                new HeliumTissue(188.24D, .5172D, .9217)
                        }
                ),
                new BuhlmannCompartment(
                        new BuhlmannGasTissue[]{
                                new NitrogenTissue(635D,  .2327D, .9653),
                                new HeliumTissue(240.03D, .5119D, .9267)
                        }
                ),


        };
    }

}
