package org.telralio.MSS;

import java.io.File;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * A caller of the public ImagesRequest call, and of nothing else, run by RenderTest in a fresh
 * JVM: args are the description and the gain.
 */
public class ImagesRequestMain {
    public static void main(String[] args) throws Exception {
        Document doc = new SAXBuilder().build(new File(args[0]));
        HashMap data = new HashMap();
        data.put("gain", args[1]);
        ImagesRequest request = new ImagesRequest(doc);
        request.addExternalDataFactory(new ExternalDataFactoryImpl(data));
        request.generateImages();
    }
}
