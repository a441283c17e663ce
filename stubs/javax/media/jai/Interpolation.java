/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.io.Serializable;

/**
 * How resampling operations take values between pixels.
 */
public abstract class Interpolation implements Serializable {
}
