package org.telralio.MSS;

import java.util.Random;

/**
 * Adds noise to each value. The size of the noise comes from a sum of power terms of the value.
 */
public class PolynomialNoiseFunction extends PointModifyFunction {
    private Random rand;
    private PolynomialNoiseTerm[] terms;
    private boolean channelsIndependent;

    /**
     * @param rand random source; a new one is created if null
     * @param terms terms of noise polynomial
     */
    public PolynomialNoiseFunction(Random rand, PolynomialNoiseTerm[] terms) {
        this(rand, terms, true);
    }

    /**
     * @param rand random source; a new one is created if null
     * @param terms terms of noise polynomial
     * @param channelsIndependent if true, the same random value, computed
     * from the mean of the channels, is added to each of the channels;
     * if false, each channel gets its own random value.
     */
    public PolynomialNoiseFunction(Random rand,
                                   PolynomialNoiseTerm[] terms,
                                   boolean channelsIndependent) {
        if (rand == null)
            rand = new Random();

        this.rand = rand;
        this.terms = terms;
        this.channelsIndependent = channelsIndependent;
    }

    /**
     * Changes the values in place. The channelsIndependent flag decides whether one shared change
     * or a separate change per channel is added.
     */
    public void modifyValues(float[] values) {
        float change = 0;

        if (channelsIndependent) {
            float total = 0;
            for (int i = 0; i < values.length; i++)
                total += values[i];
            // Example: values {10, 20, 30} have mean 20, and the single change drawn from 20 is
            // added to all three.
            change = getDelta(total/values.length);
        }

        for (int i = 0; i < values.length; i++) {
            if (!channelsIndependent)
                change = getDelta(values[i]);

            values[i] += change;
        }
    }

    /**
     * Each term draws its own Gaussian value. With no terms the change is 0.
     */
    private float getDelta(float from) {
        float dev = 0f;
        for (int i = 0; i < terms.length; i++) {
            dev += terms[i].calc(from, rand);
        }

        return dev;
    }
}
