/*
 * Adapts a two-variable real function to JAI's ImageFunction interface: subclasses supply
 * calcValue, and both getElements overloads sample it on a regular x-y grid.
 */
package org.telralio.MSS;

import javax.media.jai.ImageFunction;

public abstract class SimpleFunction implements ImageFunction
{
    /** Fetch multiple function values, stored row by row. */
    public void getElements(double x0, double y0, double deltaX, double deltaY,
                            int xSteps, int ySteps, int element,
                            double[] data, double[] imagData)
    {
        for (int i = 0; i < xSteps; i++)
        {
            double x = x0 + deltaX * i;
            for (int j = 0; j < ySteps; j++)
            {
                // Index j*xSteps+i stores row j contiguously; for example xSteps 3, i 1, j 2 gives
                // index 7. The element and imagData arguments are ignored.
                data[j * xSteps + i] = calcValue(x, y0 + deltaY * j);
            }
        }
    }

    /** Fetch multiple function values, stored row by row. */
    public void getElements(float x0, float y0, float deltaX, float deltaY,
                            int xSteps, int ySteps, int element,
                            float[] data, float[] imagData)
    {
        for (int i = 0; i < xSteps; i++)
        {
            float x = x0 + deltaX * i;
            for (int j = 0; j < ySteps; j++)
            {
                data[j * xSteps + i] = (float)calcValue(x, y0 + deltaY * j);
            }
        }
    }

    public abstract double calcValue(double x, double y);
    /**
     * One real element per sample, so imagData is never written.
     */
    public int getNumElements() {return 1;}
    public boolean isComplex() {return false;}
}
