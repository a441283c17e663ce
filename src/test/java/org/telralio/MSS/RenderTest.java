/*
 * Runs the renderer on the README example description and checks the images it writes, pixel by
 * pixel. MSSRun runs the command line in a given folder, and runMain runs a named main class
 * there. cx, cy and DATA locate each feature. mean and assertInProportion check that each
 * feature's value is proportional to its data value, with one factor per raster. Each test writes
 * into its own folder, so the exact lists of files can be compared.
 */
package org.telralio.MSS;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.media.jai.TiledImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rendering and saving scans from the command line and the public calls, on the README's
 * example: the images, the mark, external values from -D and -D:, a missing element.
 */
public class RenderTest {

    /**
     * JUnit gives each test a fresh, empty root and deletes it afterwards. The tests that compare
     * directory listings rely on the root starting empty.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The records of example/example.xml: zone, row, col, channel 1, channel 2. Zone 1, row 0,
     * col 1 has none. At pixelSize 5 a feature's centre is at x = 30 + 100 zone + 20 col,
     * y = 30 + 20 row, and its radius is 8 pixels (margins 100, cells 100, features 80, gap 200).
     */
    static final int[][] DATA = {
        {0, 0, 0, 250, 25}, {0, 0, 1, 200, 50}, {0, 0, 2, 150, 75},
        {0, 1, 0, 100, 100}, {0, 1, 1, 50, 150}, {0, 1, 2, 25, 200},
        {1, 0, 0, 125, 125}, {1, 0, 2, 225, 0}, {1, 1, 1, 0, 225}};

    /**
     * For example, cx(1, 1) = 30 + 100 + 20 = 150 and cy(0) = 30, the centre of the record that
     * DATA lacks.
     */
    static int cx(int zone, int col) { return 30 + 100 * zone + 20 * col; }
    static int cy(int row) { return 30 + 20 * row; }

    static File example() {
        // Falls back to the working directory when the basedir property is unset, so the example
        // resolves either way.
        String base = System.getProperty("basedir", System.getProperty("user.dir"));
        return new File(base, "example/example.xml").getAbsoluteFile();
    }

    static Raster raster(File f) throws Exception {
        // ImageIO.read returns null when no reader accepts the file; the assertion then fails and
        // names the file.
        BufferedImage im = ImageIO.read(f);
        assertNotNull(f.getName(), im);
        return im.getRaster();
    }

    static float[] readFloat(File f, int x, int y) throws Exception {
        // Reads the whole file again on every call and returns every band of one pixel.
        return raster(f).getPixel(x, y, (float[]) null);
    }

    /** Mean of band b over the 9 x 9 square at (x, y), well inside a feature. */
    static double mean(Raster r, int x, int y, int b) {
        // The square spans offsets of -4 to +4. Its farthest corner is sqrt(32), about 5.7 pixels
        // from the centre, which is inside the 8-pixel radius, so no edge pixels are averaged.
        double sum = 0;
        for (int j = y - 4; j <= y + 4; j++)
            for (int i = x - 4; i <= x + 4; i++) sum += r.getSampleDouble(i, j, b);
        return sum / 81;
    }

    /** Every feature's mean is k times its data value, with one k for the raster's bands. */
    static void assertInProportion(String what, Raster r, int[] channels) {
        // k comes from the first feature in the first checked channel, for example 250 for channel
        // 1 or 25 for channel 2. Neither is zero, so the division is defined.
        double k = mean(r, cx(0, 0), cy(0), 0) / DATA[0][3 + channels[0]];
        assertTrue(what, k > 0);
        for (int b = 0; b < channels.length; b++) {
            for (int i = 0; i < DATA.length; i++) {
                int[] d = DATA[i];
                // The tolerance is 1.5 data units scaled by k, applied to every feature in every
                // band.
                assertEquals(what + " band " + b + " feature " + Arrays.toString(d),
                             k * d[3 + channels[b]], mean(r, cx(d[0], d[2]), cy(d[1]), b), k * 1.5);
            }
            // (150, 30) is zone 1, row 0, col 1, which has no record, so its whole square must
            // average exactly 0.
            assertEquals(what + ": no record, no feature", 0, mean(r, cx(1, 1), cy(0), b), 0);
            // 10 pixels right of the first centre is past its radius of 8 and before the next
            // feature's left edge at 50 - 8 = 42.
            assertEquals(what + ": between features", 0, r.getSampleDouble(cx(0, 0) + 10, cy(0), b), 0);
            // Row 12 lies above the first row of features, whose top edge is at 30 - 8 = 22.
            assertEquals(what + ": margin", 0, r.getSampleDouble(cx(0, 0), 12, b), 0);
        }
    }

    @Test
    public void readmeExampleWritesItsImagesWithFeaturesInPlaceAndTheMark() throws Exception {
        File dir = tmp.getRoot();
        // "-D:gain 1" gives the external gain value directly on the command line.
        MSSRun r = MSSRun.run(dir, "-D:gain", "1", example().getPath());
        assertEquals(r.toString(), 0, r.exitCode);
        String[] files = dir.list();
        Arrays.sort(files);
        // The exact set is a combined float TIFF, one 16-bit TIFF per channel and a JPEG, with
        // nothing else in the folder.
        assertEquals(Arrays.asList(new String[] {"example.jpeg", "example.tif", "example_1.tif", "example_2.tif"}),
                     Arrays.asList(files));

        Raster f = raster(new File(dir, "example.tif"));
        assertEquals(200, f.getWidth());
        assertEquals(80, f.getHeight());
        assertEquals(2, f.getNumBands());
        assertEquals(DataBuffer.TYPE_FLOAT, f.getDataBuffer().getDataType());
        assertInProportion("float", f, new int[] {0, 1});
        // the TelralioMark at the top-left, in every band: its first pixels of rows 1 and 2
        for (int b = 0; b < 2; b++) {
            // Mark pixels are compared exactly: 1 where the mark is drawn, 0 beside it.
            assertEquals(1f, f.getSampleFloat(2, 1, b), 0);
            assertEquals(1f, f.getSampleFloat(4, 1, b), 0);
            assertEquals(1f, f.getSampleFloat(1, 2, b), 0);
            assertEquals(0f, f.getSampleFloat(1, 1, b), 0);
        }

        for (int ch = 0; ch < 2; ch++) {
            Raster g = raster(new File(dir, "example_" + (ch + 1) + ".tif"));
            assertEquals(1, g.getNumBands());
            assertEquals(DataBuffer.TYPE_USHORT, g.getDataBuffer().getDataType());
            assertEquals(200, g.getWidth());
            assertInProportion("16-bit channel " + (ch + 1), g, new int[] {ch});
        }

        // JPEG: channel 1 is green, channel 2 red (lossy, so compare them only)
        Raster j = raster(new File(dir, "example.jpeg"));
        assertEquals(200, j.getWidth());
        assertEquals(3, j.getNumBands());
        // In the JPEG's RGB, band 0 is red and band 1 is green, so channel 1's green must clearly
        // outweigh channel 2's red.
        assertTrue(mean(j, cx(0, 0), cy(0), 1) > 3 * mean(j, cx(0, 0), cy(0), 0)); // 250 vs 25
        assertTrue(mean(j, cx(0, 2), cy(1), 0) > 3 * mean(j, cx(0, 2), cy(1), 1)); // 25 vs 200
        assertTrue(mean(j, cx(1, 1), cy(1), 0) > 150); // 225 in channel 2
        // The threshold is 10 rather than 0 because lossy compression can leave small nonzero
        // values near the neighbouring features.
        assertTrue(mean(j, cx(1, 1), cy(0), 0) + mean(j, cx(1, 1), cy(0), 1) < 10); // no record
    }

    @Test
    public void extValueFromPropertiesFileAndCommandLineTheCommandLineWins() throws Exception {
        // The file sets gain to 0.5. In the second run, the later "-D:gain 0.25" must override it.
        File props = tmp.newFile("gain.properties");
        FileWriter w = new FileWriter(props);
        w.write("# external data\ngain=0.5\n");
        w.close();
        File a = tmp.newFolder("a");
        File b = tmp.newFolder("b");
        MSSRun r = MSSRun.run(a, "-D", props.getPath(), example().getPath());
        assertEquals(r.toString(), 0, r.exitCode);
        r = MSSRun.run(b, "-D", props.getPath(), "-D:gain", "0.25", example().getPath());
        assertEquals(r.toString(), 0, r.exitCode);
        // The expected float is gain times the data value over 255, here 0.5 * 250 / 255, about
        // 0.490.
        assertEquals(0.5f * 250 / 255, readFloat(new File(a, "example.tif"), cx(0, 0), cy(0))[0], 1e-4);
        assertEquals(0.25f * 250 / 255, readFloat(new File(b, "example.tif"), cx(0, 0), cy(0))[0], 1e-4);
        // (150, 50) is zone 1, row 1, col 1, whose channel 2 value of 225 appears in band 1.
        assertEquals(0.25f * 225 / 255, readFloat(new File(b, "example.tif"), cx(1, 1), cy(1))[1], 1e-4);
    }

    @Test
    public void missingRequiredElementEndsInXMLParseExceptionNamingIt() throws Exception {
        String xml = new String(Files.readAllBytes(example().toPath()), "UTF-8");
        // Ensures the replace below really strips the element, so the failure comes from the
        // missing pixelSize.
        assertTrue(xml.contains("<pixelSize>5</pixelSize>"));
        File desc = tmp.newFile("nopixelsize.xml");
        Files.write(desc.toPath(), xml.replace("<pixelSize>5</pixelSize>", "").getBytes("UTF-8"));
        MSSRun r = MSSRun.run(tmp.getRoot(), "-D:gain", "1", desc.getPath());
        assertTrue(r.toString(), r.exitCode != 0);
        assertTrue(r.out, r.out.startsWith("org.telralio.MSS.XMLParseException: Missing required element: pixelSize"));
        // The message also locates the missing element by the path of its enclosing elements.
        assertTrue(r.out, r.out.contains("@ microarrayRequest:scan:scanner"));
        // Only the input file remains, so the failed parse wrote no images at all.
        assertEquals(Arrays.asList(new String[] {"nopixelsize.xml"}), Arrays.asList(tmp.getRoot().list()));
    }

    /** The public call, alone in a fresh JVM, writes what the command line writes. */
    @Test
    public void imagesRequestWritesWhatTheCommandLineWrites() throws Exception {
        File cli = tmp.newFolder("cli");
        File call = tmp.newFolder("call");
        assertEquals(0, MSSRun.run(cli, "-D:gain", "1", example().getPath()).exitCode);
        MSSRun r = MSSRun.runMain(call, "org.telralio.MSS.ImagesRequestMain", example().getPath(), "1");
        assertEquals(r.toString(), 0, r.exitCode);
        String[] names = cli.list();
        Arrays.sort(names);
        String[] got = call.list();
        Arrays.sort(got);
        assertEquals(Arrays.asList(names), Arrays.asList(got));
        for (int i = 0; i < names.length; i++) {
            // JPEGs are lossy and are skipped here; their names were already matched above.
            if (!names[i].endsWith(".tif")) continue;
            Raster a = raster(new File(cli, names[i]));
            Raster b = raster(new File(call, names[i]));
            // The delta is 0, so every sample of all 200 x 80 pixels in every band must be
            // identical.
            assertArrayEquals(names[i], a.getPixels(0, 0, 200, 80, (double[]) null),
                              b.getPixels(0, 0, 200, 80, (double[]) null), 0);
        }
    }

    @Test
    public void tifferSaveTempWritesOneBandScaledToBytes() throws Exception {
        // A 4 x 3 two-band float image in one tile at the origin, so tile (0, 0) covers every
        // pixel.
        TiledImage im = new TiledImage(0, 0, 4, 3, 0, 0, new FloatSampleModel(4, 3, 2), null);
        WritableRaster w = im.getWritableTile(0, 0);
        w.setSample(0, 0, 0, 0.2f);
        w.setSample(1, 0, 0, 2f);   // clamped to 255
        w.setSample(2, 0, 0, -1f);  // clamped to 0
        w.setSample(0, 0, 1, 0.3f);
        // Pairs with getWritableTile above, ending the write before the image is saved.
        im.releaseWritableTile(0, 0);
        String root = new File(tmp.getRoot(), "band").getPath();
        // The two-argument call writes band 0 scaled by 255. The second call writes band 1 scaled
        // by 100.
        Tiffer.saveTemp(im, root);
        Tiffer.saveTemp(im, root + "2", 100f, 1);

        Raster a = raster(new File(root + ".tif"));
        assertEquals(1, a.getNumBands());
        assertEquals(DataBuffer.TYPE_BYTE, a.getDataBuffer().getDataType());
        assertEquals(4, a.getWidth());
        // 0.2 * 255 = 51; 2 * 255 = 510 clamps to 255; -1 clamps to 0; the fourth pixel was never
        // set and stays 0.
        assertArrayEquals(new int[] {51, 255, 0, 0}, a.getSamples(0, 0, 4, 1, 0, (int[]) null));
        Raster b = raster(new File(root + "2.tif"));
        // 0.3 * 100 = 30 from band 1; the other band-1 samples were never set, so they are 0.
        assertArrayEquals(new int[] {30, 0, 0, 0}, b.getSamples(0, 0, 4, 1, 0, (int[]) null));
    }
}
