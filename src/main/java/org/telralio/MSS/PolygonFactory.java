/*
 * Generates random irregular polygons around the origin by stepping once round the circle in
 * randomly sized angular steps and giving each vertex a randomly perturbed radius. Radial
 * deviations are pulled toward the previous one by the stickiness factor, and any registered angle
 * biases scale each radius by its angle. The no-argument builders use the default radius, which is
 * zero until setDefaultRadius is called.
 */
package org.telralio.MSS;

import java.awt.Polygon;
import java.util.Random;
import java.util.Vector;

public class PolygonFactory {
    private Random rand;

    /**
     * Preset tables indexed by roughness minus one; all four tables hold seven entries, lower
     * roughness giving more vertices and less variation.
     */
    private static float[]
        radVar = {0.06f, 0.1f, 0.2f, 1.5f, 4, 7, 8},
        radStick = {0.6f, 0.4f, 0.4f, 0.2f, 15f, 1f, -0.4f},
        angVar = {0.1f, 0.2f, 0.3f, 0.4f, 0.6f, 0.8f, 0.5f};

    private static int[]
        numVert = {19, 14, 10, 8, 7, 6, 7};

    public PolygonFactory(Random rand,
                          float radVariability,
                          float radStickiness,
                          // this is approx number;
                          // could actually be off by a bit.
                          int approxNumVertices,
                          float angVariability) {
        this.rand = rand;
        this.radiusVariability = radVariability;
        this.radiusStickiness = radStickiness;

        this.approxNumVertices = approxNumVertices;

        this.angleVariability = angVariability;
    }
    private final float radiusVariability, radiusStickiness;
    private final int approxNumVertices;
    private final float angleVariability;

    // roughness selects a preset from 1 to 7
    public PolygonFactory(Random r, int roughness) {
        // Roughness outside 1 to 7 throws ArrayIndexOutOfBoundsException; roughness 1 gives radius
        // variability 0.06, stickiness 0.6, about 19 vertices and angle variability 0.1.
        this(r, radVar[roughness-1],
             radStick[roughness-1],
             numVert[roughness-1],
             angVar[roughness-1]);
    }

    private Vector angleBiases = new Vector();

    public void addAngleBias(AngleBias ab) {
        angleBiases.add(ab);
    }

    /**
     * With no biases the radius is left as is; otherwise the biases are copied into an array and
     * AngleBias.getMultiple combines them for the angle.
     */
    private float getRadiusMultiple(float angle) {
        if (angleBiases.size() == 0)
            return 1.0f;
        else {
            AngleBias[] anb = new AngleBias[angleBiases.size()];
            angleBiases.toArray(anb);
            return AngleBias.getMultiple(anb, angle);
        }
    }

    private float defaultRadius;

    public void setDefaultRadius(float radius) {
        this.defaultRadius = radius;
    }

    public PolarCoords[] createPolygonPolar() {
        return createPolygonPolar(defaultRadius);
    }

    public PolarCoords[] createPolygonPolar(float radius)
    {
        // Floors for both deviations: a radial deviation never drops below -0.9, and the angle
        // step multiplier 1+dev never drops below 0.1, so the angle always grows and the loop
        // ends. With 10 vertices the nominal step is 0.628 rad and the smallest is 0.0628 rad.
        float minRadius = -0.9f;
        float minAngle = -0.9f;
        float prevDev = 0.0f, thisDev;

        float currAngle = 0;

        boolean first = true;

        Vector points = new Vector();

        for (;;) {
            // radial deviation, smoothed towards the previous deviation
            thisDev = (radiusVariability * (float) rand.nextGaussian()
                       + prevDev * radiusStickiness)
                / (1.0f + radiusStickiness);

            if (thisDev < minRadius)
                thisDev = minRadius;

            // Stored before the radius is added, so the smoothing works on the deviation alone,
            // not on the full radius.
            prevDev = thisDev;
            thisDev += radius;

            // The first vertex sits at angle 0 with no step; each later step is checked against a
            // full turn before its vertex is added, so the vertex count varies around
            // approxNumVertices.
            if (!first) {
                float dev = angleVariability *
                    (float) rand.nextGaussian();
                if (dev < minAngle)
                   dev = minAngle;

                currAngle += (1.0f + dev) *
                    (2 * (float) Math.PI / approxNumVertices);

                // stop once a full turn has been made
                if (currAngle >= 2 * (float) Math.PI)
                    break;
            }
            else
                first = false;

            // The bias multiplier scales the whole perturbed radius, not just the deviation.
            thisDev *= getRadiusMultiple(currAngle);

            points.add(new PolarCoords(currAngle, thisDev));
        }

        PolarCoords[] pcs = new PolarCoords[points.size()];
        points.toArray(pcs);

        return pcs;
    }

    public Polygon createPolygon() {
        return createPolygon(defaultRadius);
    }

    public Polygon createPolygon(float radius) {
        PolarCoords[] pcs = createPolygonPolar(radius);
        Polygon toReturn = new Polygon();

        // Coordinates are truncated to int, so radii below 1 collapse onto the origin and nearby
        // vertices may coincide.
        for (int i = 0; i < pcs.length; i++)
            toReturn.addPoint
                ((int) (Math.cos(pcs[i].angle) * pcs[i].radius),
                 (int) (Math.sin(pcs[i].angle) * pcs[i].radius));

        return toReturn;
    }
}
