package org.telralio.MSS;

import java.io.File;

import org.jdom.Element;

/**
   Schema and parsing of the parameters shared by the scan save types: optional filenameSuffix,
   filenameExtension and outputDirectory. Not a handler; the save type handlers call it.<p>
*/
public class X_CommonScanSaveParams {

    /**
     Adds the common elements to the save type's sequence. defaultExt is shown as the
     filenameExtension default and must be the one given to parseCommonParams.
    */
    public static void addSchemaCommonParams(Element sequence, String defaultExt) {
        sequence.addContent(XMLUtils.xsdElement("filenameSuffix", "xsd:string", false));
        Element ext = XMLUtils.xsdElement("filenameExtension", "xsd:string", false);
        ext.setAttribute("default", defaultExt);
        sequence.addContent(ext);
        Element dir = XMLUtils.xsdElement("outputDirectory", "xsd:string", false);
        dir.addContent(XMLUtils.xsdDocumentation("Directory for the image files; a relative path is "
            + "taken against the working directory, which is also the default."));
        sequence.addContent(dir);
    }

    /**
       Texts are trimmed. A missing suffix stays null, a missing extension is defaultExt, and a
       missing or empty directory means the working directory.
    */
    public static CommonScanSaveParams parseCommonParams(Element elem, String defaultExt,
                                                         XMLAltData alt) {
        String suffix = elem.getChildTextTrim("filenameSuffix");
        String ext = elem.getChildTextTrim("filenameExtension");
        if (ext == null)
            ext = defaultExt;
        String dir = elem.getChildTextTrim("outputDirectory");
        if (dir == null || dir.length() == 0)
            return new CommonScanSaveParams(suffix, ext);
        return new CommonScanSaveParams(suffix, ext, new File(dir));
    }
}
