/*
 * Turns one biopattern sum of positive, negative, question-mark and unknown counts into two
 * percentages and two typicities, with index 0 for negative and index 1 for positive. All the work
 * runs in the constructor. Question marks join their side, unknowns are added to both sides,
 * calcPcts gives the shares, calcTypicities scales them, and min and max corrections then clamp
 * the values. The getters round the stored floats to ints. Null or all-zero input leaves both
 * arrays at zero and sets status 'N'.
 */
package com.melvetor.ren.bs.srf;

/*DUP_DETECTION_OK*/
public class TypicityCalculationElement  {
    
    private int taxon_know_id;
    private int bioch_test_id;
    /**
     * Stays 'Y' unless the constructor returns early on null or all-zero input. In that case both
     * arrays below keep their initial zeros, so every getter returns 0.
     */
    private char statusAttr = 'Y';
    final private int MODALITIES=2;
    private float typicities[] = new float[MODALITIES];
    private float pcts[] = new float[MODALITIES];
    private boolean undecided = false;
    public static final String CLASS_NAME = TypicityMatrixBSImpl.class.getName();

    public TypicityCalculationElement(BiopatternSumElement result) {

        if (result == null) {

            this.statusAttr = 'N';
            return;
        }

        // CONSTANTS USED FOR DEBUG OR TOGGLING OPERATION
        final boolean CONVERT_QUESTION_MARKS = true;  //used for debug
        final boolean ADJUST_FOR_NUMBER_OF_STRAINS = false; //used for debug
        final boolean APPLY_MIN_MAX_CORRECTION = true;
        boolean isOffline = result.isOffline(); //offline results use a different minimum correction

        this.taxon_know_id = result.getTaxonKnowId();
        this.bioch_test_id = result.getBiochemTestId();

        int positive = result.getPositive();
        int negative = result.getNegative();
        int posQuestion = result.getPosQuestion();
        int negQuestion = result.getNegQuestion();
        int unknown = result.getUnknown();

        // This check runs before the merging, so a result made only of unknowns passes it. For
        // example, 2 unknowns give 2 positive and 2 negative, which is 50/50 with typicities
        // 100/100.
        if ((positive + negative + posQuestion + negQuestion + unknown) == 0) { // then don't bother with anything else

            this.statusAttr = 'N';
            return;
        }

        if (CONVERT_QUESTION_MARKS) {
            positive += posQuestion;
            negative += negQuestion;
        }

        // Unknowns count on both sides. For example, 3 positive, 1 negative and 1 unknown become 4
        // and 2, which gives percentages 33.3/66.7 and typicities 50/100.
        positive += unknown;
        negative += unknown;

        int strainsAnalyzed = positive + negative;




        if (strainsAnalyzed == 0) { // we can't do much with this info

            this.undecided = true;
        } else {

            pcts = calcPcts(positive, negative);

            if (ADJUST_FOR_NUMBER_OF_STRAINS) {
                pcts = adjustForNumberStrains(pcts, strainsAnalyzed);
            }

            typicities = calcTypicities(pcts);

            // Online, any value that rounds to 0 is raised to 1; offline, values under 0.1 become
            // 0. Only the percentages get the max correction, so the leading typicity stays 100.
            // For example, 5 positive and 0 negative online turn percentages 0/100 into 1/99 and
            // typicities 0/100 into 1/100.
            if (APPLY_MIN_MAX_CORRECTION) {

                if (isOffline == true) {
                    this.typicities = applyMinCorrectionsOffline(this.typicities);
                    this.pcts = applyMinCorrectionsOffline(this.pcts);
                } else {
                    this.typicities = applyMinCorrections(this.typicities);
                    this.pcts = applyMinCorrections(this.pcts);
                }
                this.pcts = applyMaxCorrections(this.pcts);
            }
        }

    }

    /**
     * Each value strictly between 0 and 100 is folded to its smaller side e. It is divided by f =
     * 100/(e·√n) when f > 1, so it becomes e²·√n/100, and is then rounded. For e = 10 and n = 25,
     * f = 2, so 10% becomes 5% and 90% becomes 95%. The array is changed in place.
     */
    private float[] adjustForNumberStrains(float[] pcts, int strainsAnalyzed) {

        float sumPct = 0.0f;

        for (int i = 0; i < MODALITIES; i++) {

            if (pcts[i] > 0.0001 && pcts[i] < 99.9999) {

                float e = pcts[i];

                if (e > 50f) {
                    e = 100 - e;
                }

                float f = (float) (100 / (e * Math.sqrt(strainsAnalyzed)));

                if (f > 1) {

                    e /= f;

                    if (pcts[i] > 50f) {
                        pcts[i] = 100 - Math.round(e);
                    } else {
                        pcts[i] = Math.round(e);
                    }
                }

            }

            sumPct += pcts[i];
        }



        // Rescales the two values to add up to 100 again, because each side was adjusted on its
        // own. The tolerance keeps float rounding from triggering it.
        if (sumPct < 99.9999 || sumPct > 100.0001) {//adjust only if sum is < 99.99 or > 100.0001 to avoid rounding errors to be out of range
            for (int i = 0; i < MODALITIES; i++) {
                pcts[i] = (pcts[i] * 100f) / sumPct;

            }
        }

        return pcts;
    }

    protected float[] applyMinCorrections(float anArray[]) {

        for (int i = 0;
            i < MODALITIES;
            i++) {

            // Compares the rounded value, so anything below 0.5, including 0, is raised to 1.
            if (Math.round(anArray[i]) <= 0) {

                anArray[i] = 1.0f;
            }
        }

        return anArray;
    }

    protected float[] applyMinCorrectionsOffline(float anArray[])
    {

            final float THRESHOLD = 0.1f;

            //*** anArray can have decimals;
             for (int i = 0; i < MODALITIES; i++) {

                float value = anArray[i];

                // Values in [0, 0.1) are zeroed and larger ones keep their decimals. A negative
                // value aborts the construction with a RuntimeException.
                if (value >= 0f) /* guard against negative values */ {
                    if (value < THRESHOLD) {
                    anArray[i] = 0.0f;
                }//if
                }
                else
                    throw new RuntimeException("unexpected negative value! value = " + value);

            }//for

            return anArray;
    }


    private float[] applyMaxCorrections(float anArray[]) {

        for (int i = 0;
                i < MODALITIES;
                i++) {

            // Anything that rounds to 100, meaning 99.5 or more, is capped at 99.
            if (Math.round(anArray[i]) >= 100) {

                anArray[i] = 99.0f;
            }
        }

        return anArray;
    }

    /**
     * Returns {negative, positive} as percent shares of their sum. With a zero sum both stay 0.
     */
    private float [] calcPcts(int positive, int negative) {
        float pcts[] = new float[2];

        int sum = negative + positive;
        if (sum != 0) {
            float negPct = (negative * 100f) / sum;
            float posPct = (positive * 100f) / sum;

            pcts[0] = negPct;
            pcts[1] = posPct;
        }
        return pcts;
    }

    private float[] calcTypicities(float[] pcts) {
        float [] typicities = new float[2];
        
        // The larger percentage becomes 100 and the other scales with it. For example, 20/80 gives
        // 25/100.
        float maxPct = -1f;
        for (int i = 0; i < MODALITIES; i++) {
            if (pcts[i] > maxPct) {
                maxPct = pcts[i];
            }
        }
        for (int i = 0; i < MODALITIES; i++) {
            typicities[i] = (pcts[i] * 100f) / maxPct;
        }
        return typicities;
    }

    public int getNegTypicity() {
        return Math.round(typicities[0]);
    }

    public int getPosTypicity() {
        return Math.round(typicities[1]);
    }

    public int getPosPercent() {
        return Math.round(pcts[1]);
    }

    public int getTaxonKnowId() {
        return this.taxon_know_id;
    }

    public int getBiochTestId() {
        return this.bioch_test_id;
    }

    public char getStatusAttr() {
        return this.statusAttr;
    }
}
