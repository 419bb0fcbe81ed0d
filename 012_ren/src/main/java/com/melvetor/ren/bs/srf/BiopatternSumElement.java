package com.melvetor.ren.bs.srf;

import com.melvetor.ren.common.enums.WellResultEnum;

/**
 * BiopatternSumElement holds biopattern information for a particular biochemical test for a particular taxon. Each individual well
 * result inserted into the object increments the corresponding count that is retrieved by the various getters: positive,
 * positiveQuestion, etc.
 *
 */
public class BiopatternSumElement
{
    private Integer taxonKnowId;
    private Long biochemTestId;

    private int positive;
    private int negative;
    private int posQuestion;
    private int negQuestion;
    private int unknown;

    // Whether the well this data originates from holds offline information.
    private boolean isOffline;

    public static final String CLASS_NAME = BiopatternSumElement.class.getName();

    public BiopatternSumElement(Integer taxonKnowId, Long biochemTestId, boolean isOffline)
    {
        this.taxonKnowId = taxonKnowId;
        this.biochemTestId = biochemTestId;
        // Fixed at construction; later results do not change it.
        this.isOffline = isOffline;
    }

    public int getTaxonKnowId()
    {
        // Unboxes the Integer, so a null id throws NullPointerException here.
        return taxonKnowId;
    }

    public int getBiochemTestId()
    {
        // Narrows the Long to int, which keeps only the low 32 bits of larger ids.
        return biochemTestId.intValue();
    }

    public int getPositive()
    {
        return positive;
    }

    public int getNegative()
    {
        return negative;
    }

    public int getPosQuestion()
    {
        return posQuestion;
    }

    public int getNegQuestion()
    {
        return negQuestion;
    }

    public int getUnknown()
    {
        return unknown;
    }

    public boolean isOffline()
    {
        return isOffline;
    }

    /**
     * A null result is ignored and leaves every count unchanged. Any enum value not listed below
     * throws, so new WellResultEnum values must be added here.
     */
    public void addResult(WellResultEnum result)
    {
        if (result != null)
        {
            if (result.equals(WellResultEnum.NORMAL_NEGATIVE))
            {
                negative++;
            }
            else if (result.equals(WellResultEnum.NORMAL_POSITIVE))
            {
                positive++;
            }
            else if (result.equals(WellResultEnum.QUESTION_NEGATIVE))
            {
                negQuestion++;
            }
            else if (result.equals(WellResultEnum.QUESTION_POSITIVE))
            {
                posQuestion++;
            }
            else if (result.equals(WellResultEnum.QUESTION))
            {
                // A plain QUESTION result counts as unknown.
                unknown++;
            }
            else
            {
                throw new IllegalArgumentException("Unexpected well result enum type: " + result);
            }
        }
    }
}
