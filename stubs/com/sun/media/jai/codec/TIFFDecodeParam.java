/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package com.sun.media.jai.codec;

/**
 * Options for reading TIFF files; none are offered, and the file reader ignores it.
 */
public class TIFFDecodeParam {

    public TIFFDecodeParam() {
    }
}
