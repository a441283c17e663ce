/*
 * Turns an XML request into saved images: the document is parsed into scans with the help of any
 * added external data factories, and each scan then writes its images.
 */
package org.telralio.MSS;

import java.util.Vector;

import org.jdom.Document;

public class ImagesRequest {
	static {
		// Loading MSSApp registers the builtin handlers and operations.
		new MSSApp();
	}
	private Document xmlDoc;
	private Vector dataFactories = new Vector();
	public ImagesRequest(Document xmlDoc) {
		this.xmlDoc = xmlDoc;
	}
	
	public void addExternalDataFactory(ExternalDataFactory dFactory) {
		dataFactories.add(dFactory);
	}
	
	public void generateImages() {
		
		try {
			// Factories are copied only at this call, so they must be added before generateImages
			// runs.
			ExternalDataFactory[] dFactories = (ExternalDataFactory[])
				dataFactories.toArray(new ExternalDataFactory[dataFactories.size()]);
			Scan[] scans = XMLHandler.parseXMLDocument(xmlDoc, dFactories);
			for (int i=0; i<scans.length; i++) scans[i].saveImages();
			}
		catch (XMLParseException x) {
			System.out.println(x);
			x.printStackTrace();
			Throwable cause = x.getCause();
			if (cause != null) {
				cause.printStackTrace();
			}
			// Details go only to standard output and error; callers get a RuntimeException with no
			// message or cause.
			throw new RuntimeException();
		}
		catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			throw new RuntimeException();
		}
	}
}
