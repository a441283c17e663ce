/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "PeriodicShift" operation (see StandardDescriptor).
 */
public class PeriodicShiftDescriptor extends StandardDescriptor {

    public PeriodicShiftDescriptor() {
        super("PeriodicShift");
    }
}
