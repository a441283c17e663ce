package org.telralio.MSS;

import java.util.Random;

public class PolynomialNoiseTerm {
    private final float exponent;
    private final float stddev;
    /**
     * @param exponent the value in the terms is taken to this power.
     * @param stddev standard deviation multiplier.
     */
    public PolynomialNoiseTerm(float exponent, float stddev) {
        this.exponent = exponent;
        this.stddev = stddev;
    }

    /**
     * Returns a normally distributed random number scaled by
     * (stddev * value ** exponent).
     */
    public float calc(float value, Random rand) {
        // Example: exponent 0.5, stddev 2 and value 100 give 20 times a Gaussian draw. A negative
        // value with a fractional exponent gives NaN.
        return (float)
            (Math.pow(value, exponent) * rand.nextGaussian() * stddev);
    }
}
