/*
 * Serves images by key from a map of names to files, loading each one through JAI's "FileLoad"
 * operation on every request, with no caching. The map can be supplied directly or built from the
 * files in one directory, optionally filtered by a regular expression or a list of extensions.
 * Keys are bare file names.
 */
package org.telralio.MSS;

import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.util.HashMap;

import javax.media.jai.JAI;

public class RImageFileLibrary
implements RImageLibrary
{
    private final HashMap fileMap;

    public RImageFileLibrary(HashMap fileMap)
    {
        this.fileMap = fileMap;
    }

    public RImageFileLibrary(File rootDir)
    {
        this(buildMap(rootDir, null));
    }

    public RImageFileLibrary(File rootDir, String pattern)
    {
        this(buildMap(rootDir, pattern));
    }

    public RImageFileLibrary(File rootDir, String[] imageExtensions)
    {
        this(buildMap(rootDir, makePattern(imageExtensions)));
    }

    /**
     * An unknown key yields a null file, so getPath throws NullPointerException.
     */
    public RenderedImage getImage(String key) {
        File f = (File) fileMap.get(key);

        ParameterBlock params = new ParameterBlock();
        params.add(f.getPath());

        return JAI.create("FileLoad", params);
    }

    private static HashMap buildMap(File rootDir, String pattern) {
        HashMap map = new HashMap();

        File[] files;
        if (!rootDir.isDirectory());
        files = (pattern == null)? rootDir.listFiles() :
            rootDir.listFiles(new PatternFileFilter(pattern));

        // Only the directory's direct entries are added, keyed by bare name.
        for (int fileCtr = 0; fileCtr < files.length; fileCtr++)
            map.put(files[fileCtr].getName(), files[fileCtr]);

        return map;
    }

    // builds a regex matching any of the given file extensions
    private static String makePattern(String[] exts) {
        // {"tif", "png"} becomes ".*\.(tif|png)$"; an empty array throws, and extensions are
        // inserted unescaped, so any regex characters in them keep their regex meaning.
        StringBuffer sb = new StringBuffer(exts[0]);
        for (int i = 1; i < exts.length; i++) {
            sb.append("|");
            sb.append(exts[i]);
        }

        return ".*\\.(" + sb + ")$";
    }
}
