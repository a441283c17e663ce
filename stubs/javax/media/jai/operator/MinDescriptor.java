/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Min" operation (see StandardDescriptor).
 */
public class MinDescriptor extends StandardDescriptor {

    public MinDescriptor() {
        super("Min");
    }
}
