/*
 * Bundles a pending microarray image with the scanner, output file stem and gain, so saveImages
 * can later hand them all to the scanner in one call.
 */
package org.telralio.MSS;

public class Scan {
    private final PendingRenderedOp microarray;
    private final Scanner scanner;
    private final String fileStem;
    private final float gain;

    public Scan(PendingRenderedOp microarray,
                Scanner scanner,
                String fileStem,
                float gain) {
        this.microarray = microarray;
        this.scanner = scanner;
        this.fileStem = fileStem;
        this.gain = gain;
    }

    public void saveImages() {
        scanner.saveImages(microarray, fileStem, gain);
    }
}
