package org.telralio.MSS;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the rendering rests on, through the program's XML handlers, operations, scanner and
 * save types.
 *
 * The shared description: one zone of 2 x 2 round features (size 80, cells 100, margins 100),
 * two channels, intensities on the 0..255 scale. At pixel size 5 the image is 80 x 80 and the
 * feature (row r, col c) is centred on pixel (30 + 20c, 30 + 20r).
 */
public class OperationsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void registerOperations() throws Exception {
        Class.forName("org.telralio.MSS.MSSApp"); // registers handlers and operations
    }

    // (0,0): 1.0 / 0.2   (0,1): 2.0 / 0   (1,0): 0.2 / 1.0   (1,1): 0.4 / 0.4
    static final String RECORDS =
        rec(0, 0, "255 51") + rec(0, 1, "510 0") + rec(1, 0, "51 255") + rec(1, 1, "102 102");

    static final String SPECS = "<featuresSpecs id=\"specs\"><featureSize>80</featureSize>"
        + "<featureCellSizeX>100</featureCellSizeX><featureCellSizeY>100</featureCellSizeY>"
        + "<defaultShapeFactory><circleFeatureShapeFactory/></defaultShapeFactory></featuresSpecs>";

    static final String LAYOUT = "<gridMaLayout id=\"layout\"><leftMargin>100</leftMargin>"
        + "<rightMargin>100</rightMargin><topMargin>100</topMargin><bottomMargin>100</bottomMargin>"
        + "<gapBetweenZonesX>200</gapBetweenZonesX><gapBetweenZonesY>200</gapBetweenZonesY>"
        + "<ref_featuresSpecs id=\"specs\"/><ref_gridFeaturesIntensities id=\"ints\"/></gridMaLayout>";

    static String rec(int row, int col, String values) {
        return "<rawIntensitiesRecord><coordinates zoneIndex=\"0\" row=\"" + row + "\" col=\"" + col
            + "\"/><intensities>" + values + "</intensities></rawIntensitiesRecord>";
    }

    /** The defs: specs, intensities (records or a reader), layout. */
    static String defs(String intensities) {
        return SPECS + "<gridFeaturesIntensities id=\"ints\"><rawIntensitiesData>"
            + "<numberOfChannels>2</numberOfChannels>" + intensities
            + "</rawIntensitiesData></gridFeaturesIntensities>" + LAYOUT;
    }

    /** The featuresimage operation over the defs, with extra zone children. */
    static String features(String zoneExtra) {
        return "<featuresimage><numberOfChannels>2</numberOfChannels>"
            + "<maDimensions><maLayout><ref_gridMaLayout id=\"layout\"/></maLayout></maDimensions>"
            + "<ref_featuresSpecs id=\"specs\"/><zonesInfo><zonesInfoImpl>"
            + "<featuresIntensities><ref_gridFeaturesIntensities id=\"ints\"/></featuresIntensities>"
            + "<maLayout><ref_gridMaLayout id=\"layout\"/></maLayout>" + zoneExtra
            + "</zonesInfoImpl></zonesInfo></featuresimage>";
    }

    static final String FEATURES = features("");

    static String constant3(String layout, String intensity, int channels) {
        return "<constant3><fImageLayout>" + layout + "</fImageLayout>" + intensity
            + "<numberOfChannels>" + channels + "</numberOfChannels></constant3>";
    }

    static Document doc(String xml) throws Exception {
        return new SAXBuilder().build(new StringReader(xml));
    }

    /**
     * Parses a request whose defs end with a pendingRenderedOp "op" and returns that op, taken
     * from the defs cache the way a ref_ element takes it.
     */
    static PendingRenderedOp op(String defs, ExternalDataFactory[] factories) throws Exception {
        XMLAltData alt = new XMLAltData(factories);
        Scan[] scans = XMLHandler.parseRequest(
            doc("<microarrayRequest><defs>" + defs + "</defs></microarrayRequest>").getRootElement(), alt);
        assertEquals(0, scans.length);
        Element ref = new Element("ref_op");
        ref.setAttribute("id", "op");
        return (PendingRenderedOp) alt.parseAltElement(ref, PendingRenderedOp.class);
    }

    static Raster render(String defs, String opXml, float pixelSize) throws Exception {
        return op(defs + "<pendingRenderedOp id=\"op\">" + opXml + "</pendingRenderedOp>",
                  new ExternalDataFactory[0]).manifestResolution(pixelSize).getData();
    }

    static Raster render(String opXml, float pixelSize) throws Exception {
        return render(defs(RECORDS), opXml, pixelSize);
    }

    /** Parses a whole description (the features at pixel size 5) and saves its scans. */
    void scan(String stem, String scannerExtra, String saveTypes, String gain) throws Exception {
        String xml = "<microarrayRequest><defs>" + defs(RECORDS) + "</defs><scan><microarray>"
            + FEATURES + "</microarray><scanner><pixelSize>5</pixelSize>" + scannerExtra + saveTypes
            + "</scanner>" + gain + "<fileStem>" + stem + "</fileStem></scan></microarrayRequest>";
        Scan[] scans = XMLHandler.parseXMLDocument(doc(xml), new ExternalDataFactory[0]);
        assertEquals(1, scans.length);
        scans[0].saveImages();
    }

    String saveType(String type, String children) {
        return "<scanSaveType><" + type + ">" + children + "<outputDirectory>"
            + tmp.getRoot().getPath() + "</outputDirectory></" + type + "></scanSaveType>";
    }

    Raster read(String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        assertTrue("missing " + name, f.isFile());
        return RenderTest.raster(f);
    }

    static int countValue(Raster r, int band, float value) {
        int n = 0;
        for (int y = r.getMinY(); y < r.getMinY() + r.getHeight(); y++)
            for (int x = r.getMinX(); x < r.getMinX() + r.getWidth(); x++)
                if (r.getSampleFloat(x, y, band) == value) n++;
        return n;
    }

    static void assertSameBounds(Raster a, Raster b) {
        assertEquals(a.getBounds(), b.getBounds());
    }

    static final float EPS = 1e-4f;

    // ---------------------------------------------------------------------------------------
    // zone and feature characteristics, operations in defs, the mark, byte images

    /** An image function of 0.5 everywhere. */
    static final String HALF = "<gradientFunction><gradientAngle>0</gradientAngle>"
        + "<centerIntensity>0.5</centerIntensity><rateOfIntensityChange>0</rateOfIntensityChange>"
        + "</gradientFunction>";

    /** A zone with a spotterTipFunction tip renders, and the tip's mark multiplies the features. */
    @Test
    public void spotterTipFunctionMarksTheFeatures() throws Exception {
        String tip = "<zoneCharacteristics><spotterTip><spotterTipFunction><tipTexture>" + HALF
            + "</tipTexture></spotterTipFunction></spotterTip></zoneCharacteristics>";
        Raster plain = render(FEATURES, 5);
        Raster tipped = render(features(tip), 5);
        assertSameBounds(plain, tipped);
        assertEquals(1.0f, plain.getSampleFloat(30, 30, 0), EPS);
        // under every tip the mark (0.5) halves the feature, in each channel
        assertEquals(0.5f, tipped.getSampleFloat(30, 30, 0), EPS);
        assertEquals(0.1f, tipped.getSampleFloat(30, 30, 1), EPS);
        assertEquals(0.5f, tipped.getSampleFloat(30, 50, 1), EPS);
        assertEquals(0.2f, tipped.getSampleFloat(50, 50, 0), EPS);
        // away from the features the image stays black
        assertEquals(0f, tipped.getSampleFloat(5, 5, 0), 0f);
    }

    /**
     * A featureTextureFunction on one feature multiplies that feature alone, to its edge pixels
     * at a pixel size (3) that puts the edges between pixels; a featureTextureDonut there changes
     * every pixel of its feature, edges too.
     */
    @Test
    public void featureTextureFunctionTexturesItsFeatureOnly() throws Exception {
        String texture = "<zoneCharacteristics><featureCharacteristics><row>1</row><col>1</col>"
            + "<featureTexture><featureTextureFunction><imageFunction>" + HALF + "</imageFunction>"
            + "</featureTextureFunction></featureTexture></featureCharacteristics></zoneCharacteristics>";
        Raster plain = render(FEATURES, 3);
        Raster textured = render(features(texture), 3);
        assertSameBounds(plain, textured);
        // feature (1,1) spans 210 to 290 on both axes, pixels 70 to 96; the others end by 190
        for (int y = plain.getMinY(); y < plain.getMinY() + plain.getHeight(); y++)
            for (int x = plain.getMinX(); x < plain.getMinX() + plain.getWidth(); x++) {
                float k = (x >= 66 && y >= 66) ? 0.5f : 1f;
                assertEquals(x + "," + y, k * plain.getSampleFloat(x, y, 1),
                             textured.getSampleFloat(x, y, 1), EPS);
            }
        Raster ringed = render(features(texture.replace("<featureTextureFunction><imageFunction>"
            + HALF + "</imageFunction></featureTextureFunction>", "<featureTextureDonut><widthFraction>"
            + "0.5</widthFraction><intensityRatio>0.5</intensityRatio></featureTextureDonut>")), 3);
        for (int y = 66; y < plain.getMinY() + plain.getHeight(); y++)
            for (int x = 66; x < plain.getMinX() + plain.getWidth(); x++)
                if (plain.getSampleFloat(x, y, 1) > 0)
                    assertNotEquals(x + "," + y, plain.getSampleFloat(x, y, 1),
                                    ringed.getSampleFloat(x, y, 1), EPS);
    }

    /** A gblur operation inside defs renders from the command line, before any Scanner exists. */
    @Test
    public void gblurInDefsRenders() throws Exception {
        File xml = write("blur.xml", "<microarrayRequest><defs><pendingRenderedOp id=\"blurred\"><gblur><Size>5</Size>"
            + "<StdDev>1.5</StdDev><source>"
            + constant3("<width>200</width><height>100</height>", "<intensity>0.5</intensity>", 1)
            + "</source></gblur></pendingRenderedOp></defs><scan><ref_microarray id=\"blurred\"/>"
            + "<scanner><pixelSize>2</pixelSize><scanSaveType><floatTiff/></scanSaveType></scanner>"
            + "<fileStem>blurred</fileStem></scan></microarrayRequest>");
        // a fresh JVM, so no earlier test has loaded Scanner (whose static block also registers GBlur)
        MSSRun run = MSSRun.run(tmp.getRoot(), xml.getPath());
        assertEquals(run.toString(), 0, run.exitCode);
        Raster r = read("blurred.tif");
        assertEquals(100, r.getWidth());
        assertEquals(50, r.getHeight());
        assertEquals(0.5f, r.getSampleFloat(50, 25, 0), EPS);
    }

    /** With the mark switched off, the saved image is the rendering alone. */
    @Test
    public void telralioMarkCanBeSwitchedOff() throws Exception {
        PendingRenderedOp black = op("<pendingRenderedOp id=\"op\">"
            + constant3("<minX>10</minX><minY>20</minY><width>100</width><height>20</height>",
                        "<intensity>0</intensity>", 2)
            + "</pendingRenderedOp>", new ExternalDataFactory[0]);
        CommonScanSaveParams params = new CommonScanSaveParams(null, "tif", tmp.getRoot());
        Scanner plain = new Scanner(new ScanSaveType[] { new FloatTiff(params) }, 1f);
        plain.setIncludeTelralioMark(false);
        plain.saveImages(black, "plain", 1f);
        Raster unmarked = read("plain.tif");
        assertEquals(100 * 20, countValue(unmarked, 0, 0f));
        assertEquals(100 * 20, countValue(unmarked, 1, 0f));
    }

    /** An 8-bit image through converttofloat comes out in 0..1 (255 maps to 1.0). */
    @Test
    public void byteImageConvertsToUnitRange() throws Exception {
        BufferedImage gray = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < 10; y++)
            for (int x = 0; x < 10; x++)
                gray.getRaster().setSample(x, y, 0, 255);
        File f = new File(tmp.getRoot(), "gray.tif");
        assertTrue(ImageIO.write(gray, "tiff", f));

        Raster r = render("", "<converttofloat><originalImage><imageFile>" + f.getPath()
            + "</imageFile></originalImage><fImageLayout><width>20</width><height>10</height>"
            + "</fImageLayout></converttofloat>", 1);
        assertEquals(DataBuffer.TYPE_FLOAT, r.getDataBuffer().getDataType());
        assertEquals(20, r.getWidth());
        assertEquals(1.0f, r.getSampleFloat(3, 5, 0), EPS);
        assertEquals(0f, r.getSampleFloat(15, 5, 0), EPS);
    }

    /** An image's multiplyBy multiplies each of its bands, and keeps them all. */
    @Test
    public void multiplyByKeepsEveryBand() throws Exception {
        BufferedImage rgb = new BufferedImage(20, 10, BufferedImage.TYPE_3BYTE_BGR);
        rgb.getRaster().setSample(3, 5, 2, 100);
        File f = new File(tmp.getRoot(), "rgb.tif");
        assertTrue(ImageIO.write(rgb, "tiff", f));

        Raster r = render("", "<converttofloat><originalImage><imageFile>" + f.getPath()
            + "</imageFile><multiplyBy>2</multiplyBy></originalImage><fImageLayout><width>20</width>"
            + "<height>10</height></fImageLayout></converttofloat>", 1);
        assertEquals(3, r.getNumBands());
        assertEquals(200f, r.getSampleFloat(3, 5, 2), EPS);
    }

    // ---------------------------------------------------------------------------------------
    // operations

    /** The same description at twice the pixel size gives half the image, features in place. */
    @Test
    public void pixelSizeScalesTheImage() throws Exception {
        Raster fine = render(FEATURES, 5);
        Raster coarse = render(FEATURES, 10);
        assertEquals(80, fine.getWidth());
        assertEquals(80, fine.getHeight());
        assertEquals(40, coarse.getWidth());
        assertEquals(40, coarse.getHeight());
        // feature (1,0): 0.2 / 1.0, at (30,50) and (15,25); the space between features is black
        assertEquals(1.0f, fine.getSampleFloat(30, 50, 1), EPS);
        assertEquals(0.2f, fine.getSampleFloat(30, 50, 0), EPS);
        assertEquals(1.0f, coarse.getSampleFloat(15, 25, 1), EPS);
        assertEquals(0f, fine.getSampleFloat(40, 40, 1), 0f);
        assertEquals(0f, coarse.getSampleFloat(20, 20, 1), 0f);
    }

    /** constant3 and constant2 take the bounds of their fImageLayout, scaled by the pixel size. */
    @Test
    public void constantOpsTakeTheLayoutBounds() throws Exception {
        String layout = "<minX>10</minX><minY>20</minY><width>100</width><height>50</height>";
        Raster c3 = render("", constant3(layout, "<intensity>0.75</intensity>", 2), 5);
        Raster c2 = render("", "<constant2><fImageLayout>" + layout + "</fImageLayout>"
            + "<bandValues>0.25 0.5</bandValues></constant2>", 5);
        java.awt.Rectangle expected = new java.awt.Rectangle(2, 4, 20, 10);
        assertEquals(expected, c3.getBounds());
        assertEquals(expected, c2.getBounds());
        assertEquals(2, c3.getNumBands());
        assertEquals(0.75f, c3.getSampleFloat(2, 4, 1), EPS);
        assertEquals(0.75f, c3.getSampleFloat(21, 13, 0), EPS);
        assertEquals(0.25f, c2.getSampleFloat(10, 8, 0), EPS);
        assertEquals(0.5f, c2.getSampleFloat(10, 8, 1), EPS);
    }

    /** tilt turns the image about its centre and keeps its bounds. */
    @Test
    public void tiltKeepsTheBounds() throws Exception {
        Raster plain = render(FEATURES, 5);
        Raster tilted = render("<tilt><tiltAngle>0.4</tiltAngle><source>" + FEATURES
            + "</source></tilt>", 5);
        assertSameBounds(plain, tilted);
        // the centre stays, the features at the corners move off their cell centres
        assertEquals(plain.getSampleFloat(40, 40, 0), tilted.getSampleFloat(40, 40, 0), EPS);
        assertEquals(1.0f, plain.getSampleFloat(30, 30, 0), EPS);
        assertTrue(tilted.getSampleFloat(24, 24, 0) < 0.5f);
        assertTrue(countValue(tilted, 0, 0f) > 0);
    }

    /** dirt blackens some pixels (specks), leaves the rest and the bounds. */
    @Test
    public void dirtDarkensSomePixels() throws Exception {
        Raster r = render("", "<dirt><random><seed>3</seed></random><numSpecks>10</numSpecks>"
            + "<speckSize>3</speckSize><source>"
            + constant3("<width>50</width><height>40</height>", "<intensity>1</intensity>", 1)
            + "</source></dirt>", 1);
        assertEquals(new java.awt.Rectangle(0, 0, 50, 40), r.getBounds());
        int black = countValue(r, 0, 0f);
        assertTrue("specks: " + black, black >= 4 && black <= 90);
        assertEquals(50 * 40 - black, countValue(r, 0, 1f));
    }

    // ---------------------------------------------------------------------------------------
    // the scanner's steps and the save types

    /** The scanner's gBlur smooths the features' edges into the black around them. */
    @Test
    public void scannerBlurSmoothsEdges() throws Exception {
        scan("blur", "<gBlur><kernelSize>7</kernelSize><stdDev>2</stdDev></gBlur>",
             saveType("floatTiff", ""), "");
        Raster plain = render(FEATURES, 5);
        Raster blurred = read("blur.tif");
        // just outside feature (0,0), whose radius is 8 pixels
        assertEquals(0f, plain.getSampleFloat(39, 30, 0), 0f);
        float outside = blurred.getSampleFloat(39, 30, 0);
        assertTrue("outside edge " + outside, outside > 0.02f && outside < 0.5f);
        float inside = blurred.getSampleFloat(37, 30, 0);
        assertTrue("inside edge " + inside, inside > 0.5f && inside < 0.98f);
        assertEquals(1f, blurred.getSampleFloat(30, 30, 0), 0.02f);
    }

    /** The noise function changes pixels; a seeded random repeats the same noise. */
    @Test
    public void noiseFunctionChangesPixels() throws Exception {
        String noise = "<noiseFunction><polynomialNoiseFunction><rand><seed>7</seed></rand>"
            + "<term><exponent>1</exponent><stddev>0.1</stddev></term>"
            + "</polynomialNoiseFunction></noiseFunction>";
        scan("noise1", noise, saveType("floatTiff", ""), "");
        scan("noise2", noise, saveType("floatTiff", ""), "");
        Raster plain = render(FEATURES, 5);
        Raster n1 = read("noise1.tif");
        Raster n2 = read("noise2.tif");
        int changed = 0;
        for (int y = 22; y < 39; y++)
            for (int x = 22; x < 39; x++) {
                float v = n1.getSampleFloat(x, y, 0);
                assertEquals(v, n2.getSampleFloat(x, y, 0), 0f);
                if (Math.abs(v - plain.getSampleFloat(x, y, 0)) > 1e-3) changed++;
            }
        assertTrue("changed " + changed, changed > 100);
        // noise in proportion to the value (exponent 1): black stays black
        assertEquals(0f, n1.getSampleFloat(40, 40, 0), 0f);
    }

    /**
     * grayscaleTiffs: one file per channel (_1, _2), an intensity of 1.0 at full scale (255 for 8
     * bits), above it clamped.
     */
    @Test
    public void grayscaleTiffsFullScalePerChannel() throws Exception {
        scan("g", "", saveType("grayscaleTiffs", "<numBits>8</numBits>"), "");
        Raster b1 = read("g_1.tif"), b2 = read("g_2.tif");
        assertEquals(DataBuffer.TYPE_BYTE, b1.getDataBuffer().getDataType());
        assertEquals(1, b1.getNumBands());
        assertEquals(255, b1.getSample(30, 30, 0));
        assertEquals(51, b2.getSample(30, 30, 0), 1);
        // feature (0,1) has 2.0 in channel 1
        assertEquals(255, b1.getSample(50, 30, 0));
    }

    /** 32-bit grayscale TIFFs keep the data's ratios up to full scale. */
    @Test
    public void grayscaleTiffs32BitKeepTheRatio() throws Exception {
        scan("g", "", saveType("grayscaleTiffs", "<numBits>32</numBits>"), "");
        Raster r = read("g_1.tif");
        // channel 1: feature (0,0) 1.0, feature (1,1) 0.4
        assertEquals(2.5, r.getSampleDouble(30, 30, 0) / r.getSampleDouble(50, 50, 0), 1e-6);
    }

    /**
     * jpeg: one channel is gray, three put channel 1 in green, 2 in red and 3 in blue;
     * resizeFactor scales the picture.
     */
    @Test
    public void jpegChannelMappingAndResizeFactor() throws Exception {
        CommonScanSaveParams params = new CommonScanSaveParams(null, "jpeg", tmp.getRoot());
        Scanner scanner = new Scanner(new ScanSaveType[] { new Jpeg(params, 0.5f) }, 1f);
        scanner.setIncludeTelralioMark(false);
        scanner.saveImages(op("<pendingRenderedOp id=\"op\"><constant2><fImageLayout><width>40</width>"
            + "<height>20</height></fImageLayout><bandValues>0.6</bandValues></constant2>"
            + "</pendingRenderedOp>", new ExternalDataFactory[0]), "one", 1f);
        scanner.saveImages(op("<pendingRenderedOp id=\"op\"><constant2><fImageLayout><width>40</width>"
            + "<height>20</height></fImageLayout><bandValues>0.2 0.6 1.0</bandValues></constant2>"
            + "</pendingRenderedOp>", new ExternalDataFactory[0]), "three", 1f);
        Raster one = read("one.jpeg"), three = read("three.jpeg");
        assertEquals(20, one.getWidth());
        assertEquals(10, one.getHeight());
        // (JPEG is lossy: margins)
        for (int b = 0; b < 3; b++)
            assertEquals(153, one.getSample(10, 5, b), 4);
        int[] rgb = three.getPixel(10, 5, (int[]) null);
        assertEquals(153, rgb[0], 4);
        assertEquals(51, rgb[1], 4);
        assertEquals(255, rgb[2], 4);
    }

    // ---------------------------------------------------------------------------------------
    // intensities files

    /**
     * The intensities file reader, tab-separated with named columns or through a regex pattern,
     * comment lines skipped, feeds featuresimage the same values as inline records; so do records
     * without numberOfChannels, which the schema leaves optional (two channels).
     */
    @Test
    public void intensitiesFileFeedsFeaturesImage() throws Exception {
        File tabs = write("tabs.txt", "# metarow metacol row col ch1 ch2\n"
            + "0\t0\t0\t0\t255\t51\n0\t0\t0\t1\t510\t0\n0\t0\t1\t0\t51\t255\n0\t0\t1\t1\t102\t102\n");
        File free = write("free.txt", "# zone row col: ch1 ch2\n"
            + "z0 r0 c0: 255 51\nz0 r0 c1: 510 0\nz0 r1 c0: 51 255\nz0 r1 c1: 102 102\n");
        Raster inline = render(FEATURES, 5);
        Raster fromTabs = render(defs(reader(tabs, "<columns>Metarow Metacol Row Col</columns>")),
                                 FEATURES, 5);
        Raster fromPattern = render(defs(reader(free,
                "<pattern>z(\\d+) r(\\d+) c(\\d+): (\\S+) (\\S+)</pattern>")), FEATURES, 5);
        Raster noCount = render(defs(RECORDS).replace("<numberOfChannels>2</numberOfChannels>", ""),
                                FEATURES, 5);
        assertSameBounds(inline, fromTabs);
        assertSameBounds(inline, fromPattern);
        assertSameBounds(inline, noCount);
        int[][] centres = { {30, 30}, {50, 30}, {30, 50}, {50, 50} };
        for (int i = 0; i < centres.length; i++)
            for (int b = 0; b < 2; b++) {
                float v = inline.getSampleFloat(centres[i][0], centres[i][1], b);
                assertEquals(v, fromTabs.getSampleFloat(centres[i][0], centres[i][1], b), EPS);
                assertEquals(v, fromPattern.getSampleFloat(centres[i][0], centres[i][1], b), EPS);
                assertEquals(v, noCount.getSampleFloat(centres[i][0], centres[i][1], b), EPS);
            }
    }

    /**
     * Without onlyOneZone the columns must name ZoneIndex or both Metarow and Metacol; otherwise
     * the description fails with DatMissingColumn.
     */
    @Test
    public void intensitiesColumnsWithoutZoneFail() throws Exception {
        File tabs = write("tabs.txt", "0\t0\t0\t255\t51\n");
        String[] bad = { "<columns>Row Col</columns>", "<columns>Metarow Row Col</columns>" };
        for (int i = 0; i < bad.length; i++) {
            try {
                render(defs(reader(tabs, bad[i])), FEATURES, 5);
                fail("accepted " + bad[i]);
            } catch (XMLParseException e) {
                assertTrue(bad[i] + ": " + e, causedBy(e, DatMissingColumn.class));
            }
        }
        // the same columns are enough for a single zone
        Raster one = render(defs("<intensitiesReader><intensitiesFileReader onlyOneZone=\"true\">"
            + "<inputFile>" + write("one.txt", "0\t0\t255\t51\n").getPath()
            + "</inputFile><columns>Row Col</columns></intensitiesFileReader></intensitiesReader>"),
            FEATURES, 5);
        assertNotNull(one);
    }

    static String reader(File f, String columnsOrPattern) {
        return "<intensitiesReader><intensitiesFileReader><inputFile>" + f.getPath() + "</inputFile>"
            + columnsOrPattern + "</intensitiesFileReader></intensitiesReader>";
    }

    File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    static boolean causedBy(Throwable t, Class c) {
        for (; t != null; t = t.getCause())
            if (c.isInstance(t)) return true;
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // ext_ and ref_

    static final String EXT_OP = "<pendingRenderedOp id=\"op\">"
        + constant3("<width>10</width><height>10</height>", "<ext_intensity key=\"level\"/>", 1)
        + "</pendingRenderedOp>";

    static ExternalDataFactoryImpl factory(String key, String value) {
        return new ExternalDataFactoryImpl(Collections.singletonMap(key, value));
    }

    /** The factories are asked in order; the first that has the key gives the value. */
    @Test
    public void extValueFromFirstFactoryThatAnswers() throws Exception {
        ExternalDataFactory[] factories = {
            new ExternalDataFactoryImpl(), factory("level", "0.5"), factory("level", "0.25") };
        Raster r = op(EXT_OP, factories).manifestResolution(1).getData();
        assertEquals(0.5f, r.getSampleFloat(5, 5, 0), EPS);
    }

    /** An ext_ key no factory holds, and a ref_ to an id no def has, fail naming the key / id. */
    @Test
    public void missingExtOrRefFails() throws Exception {
        try {
            op(EXT_OP, new ExternalDataFactory[] { factory("other", "1") });
            fail("missing ext_ value accepted");
        } catch (XMLMissingAltData e) {
            assertTrue(e.getMessage(), e.getMessage().contains("\"level\""));
        }
        try {
            op("<pendingRenderedOp id=\"op\"><invert><ref_source id=\"nowhere\"/></invert>"
               + "</pendingRenderedOp>", new ExternalDataFactory[0]);
            fail("ref_ to an undefined id accepted");
        } catch (XMLMissingAltData e) {
            assertTrue(e.getMessage(), e.getMessage().contains("\"nowhere\""));
        }
    }
}
