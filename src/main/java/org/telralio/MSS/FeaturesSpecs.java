/*
 * Holds the global feature-drawing settings. getScaled returns a copy with the feature size and
 * both cell sizes divided by the factor (factor 2 turns 10 into 5) and shares the same shape
 * factory and texture.
 */
package org.telralio.MSS;

public class FeaturesSpecs implements SelfScaler {
    public final float featureSize;
    public final float featureCellSizeX;
    public final float featureCellSizeY;
    public final FeatureShapeFactory defaultShapeFactory;
    public final FeatureTexture defaultTexture;

    public FeaturesSpecs(float featureSize, float featureCellSizeX, float featureCellSizeY,
            FeatureShapeFactory defaultShapeFactory, FeatureTexture defaultTexture) {
        this.featureSize = featureSize;
        this.featureCellSizeX = featureCellSizeX;
        this.featureCellSizeY = featureCellSizeY;
        this.defaultShapeFactory = defaultShapeFactory;
        this.defaultTexture = defaultTexture;
    }

    public Object getScaled(float fSize) {
        return new FeaturesSpecs(
                featureSize / fSize, featureCellSizeX / fSize, featureCellSizeY / fSize,
                defaultShapeFactory, defaultTexture);
    }
}
