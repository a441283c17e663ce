/*
 * Sets up the program's built-in pieces in three static steps. miscInit calls the static init of
 * several custom operation descriptors. instantiateBuiltinHandlers constructs one XML handler per
 * supported type. registerBuiltinOperations wraps JAI operation descriptors, both standard and
 * custom, in X_OperationJAI and registers them with X_PendingRenderedOp. A few wrappers are
 * adjusted first: one opens a parameter to external data and two fix and hide their interpolation.
 */
package org.telralio.MSS;

import javax.media.jai.InterpolationBilinear;
import javax.media.jai.operator.AddConstDescriptor;
import javax.media.jai.operator.AddDescriptor;
import javax.media.jai.operator.BandCombineDescriptor;
import javax.media.jai.operator.BandSelectDescriptor;
import javax.media.jai.operator.ClampDescriptor;
import javax.media.jai.operator.ConstantDescriptor;
import javax.media.jai.operator.CropDescriptor;
import javax.media.jai.operator.FormatDescriptor;
import javax.media.jai.operator.ImageFunctionDescriptor;
import javax.media.jai.operator.InvertDescriptor;
import javax.media.jai.operator.MaxDescriptor;
import javax.media.jai.operator.MinDescriptor;
import javax.media.jai.operator.MultiplyConstDescriptor;
import javax.media.jai.operator.MultiplyDescriptor;
import javax.media.jai.operator.OverlayDescriptor;
import javax.media.jai.operator.PatternDescriptor;
import javax.media.jai.operator.PeriodicShiftDescriptor;
import javax.media.jai.operator.RescaleDescriptor;
import javax.media.jai.operator.RotateDescriptor;
import javax.media.jai.operator.SubtractConstDescriptor;
import javax.media.jai.operator.ThresholdDescriptor;
import javax.media.jai.operator.TranslateDescriptor;

public class X_Builtins
{
  /*
   * Class static methods
   */

  public static void miscInit()
  {
    // Each call is a static init on a descriptor class, and its effect lies in that class.
    ZoneFeaturesImageOpDesc.init();
    Constant2OpDesc.init();
    Constant3OpDesc.init();
    FirstNonzeroOpDesc.init();
    GBlurOpDesc.init();
    ImageFunction2OpDesc.init();
    DirtOpDesc.init();
    ConvertToFloatOpDesc.init();
    PointModifyFunctionOpDesc.init();
    TiltOpDesc.init();
  }

  public static void instantiateBuiltinHandlers()
	 throws XMLUnhandledTypeException
  {
    // No reference to these handlers is kept, so any lasting effect comes from the constructors
    // themselves. A constructor that throws XMLUnhandledTypeException stops the sequence, and the
    // handlers after it are not built.
    new X_AngleBias();
    new X_BorderExtender();
    new X_CircleFeatureShapeFactory();
    new X_FeatureTextureDonut();
    new X_FeatureCharacteristics();
    new X_FeaturesIntensitiesImpl();
    new X_FeaturesSpecs();
    new X_FeatureTextureConst();
    new X_FeatureTextureFunction();
    new X_File();
    new X_FImageLayout();
    new X_FloatTiff();
    new X_GradientFunction();
    new X_GrayscaleTiffs();
    new X_GridFeaturesIntensities();
    new X_GridMaLayout();
    new X_IFunctionFromName();
    new X_IntensitiesFileReader();
    new X_Jpeg();
    new X_MaDimensions();
    new X_NumberOfChannels();
    new X_Packed2ZonesMaLayout();    
    new X_PolynomialNoiseFunction();
    new X_PolynomialNoiseTerm();
    new X_PendingRenderedOp();
    new X_Properties();
    new X_Random();
    new X_RawIntensitiesData();
    new X_RawIntensitiesRecord();
    new X_RenderedImage();
    new X_RImageFileLibrary();
    new X_Scan();
    new X_Scanner();
    new X_SpotterTipConst();
    new X_SpotterTipFunction();
    new X_SpotterTipLocationEffects();
    new X_SquareFeatureShapeFactory();
    new X_ZoneCharacteristics();
    new X_ZonesInfoImpl();
  }

  public static void registerBuiltinOperations()
	 throws XMLUnhandledTypeException
  {
    X_OperationJAI o;
    // Each line wraps a descriptor in a new X_OperationJAI and passes it to registerOperation.
    // Standard JAI descriptors and the program's own OpDesc classes go through the same path.
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new AddConstDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new AddDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new BandCombineDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new BandSelectDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new ClampDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new ConstantDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new Constant2OpDesc()));
    // Held in o so it can be configured before registration: setAllowExternalData marks its
    // "intensity" parameter as one that may take external data.
    o = new X_OperationJAI(new Constant3OpDesc());
    o.setAllowExternalData("intensity", true);
    X_PendingRenderedOp.registerOperation(o);
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new ConvertToFloatOpDesc()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new CropDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new DirtOpDesc()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new FirstNonzeroOpDesc()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new FeaturesImageOpDesc()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new FormatDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new GBlurOpDesc()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new ImageFunction2OpDesc()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new ImageFunctionDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new InvertDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new MaxDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new MinDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new MultiplyDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new MultiplyConstDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new OverlayDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new PatternDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new PeriodicShiftDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new PointModifyFunctionOpDesc()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new RescaleDescriptor()));
    // setDefaultValue supplies an InterpolationBilinear for rotate and setHide marks that
    // parameter hidden; translate below gets the same treatment.
    X_OperationJAI rotate = new X_OperationJAI(new RotateDescriptor());
    rotate.setDefaultValue("interpolation", new InterpolationBilinear());
    rotate.setHide("interpolation", true);
    X_PendingRenderedOp.registerOperation(rotate);
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new SubtractConstDescriptor()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new TiltOpDesc()));
    X_PendingRenderedOp.registerOperation(new X_OperationJAI(new ThresholdDescriptor()));
    X_OperationJAI translate = new X_OperationJAI(new TranslateDescriptor());
    translate.setDefaultValue("interpolation", new InterpolationBilinear());
    translate.setHide("interpolation", true);
    X_PendingRenderedOp.registerOperation(translate);
    X_PendingRenderedOp.registerOperation(translate);
  }
}
