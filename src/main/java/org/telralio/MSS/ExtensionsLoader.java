/*
 * Loads every class in a jar and hooks the recognized ones into the application. loadClasses turns
 * each .class entry into a class name, loads it through a class loader over the jar, and hands it
 * to processClass. processClass instantiates XMLHandler subclasses and passes JAI operation
 * classes, wrapped if needed, to X_PendingRenderedOp.registerOperation. Other classes are only
 * loaded. A failure to instantiate or register throws RuntimeException("ABORT").
 */
package org.telralio.MSS;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.media.jai.OperationDescriptorImpl;

public class ExtensionsLoader {

    static void loadClasses(JarFile jar) {

	ClassLoader loader  = null;    
	try {
	    loader  = new URLClassLoader
		(new URL[] {new URL("jar:file:" + jar.getName() + "!/")});
	} catch (MalformedURLException e) {
	    throw new RuntimeException("Shouldn't get here");
	}
	
	Enumeration e  = jar.entries();
	while (e.hasMoreElements()) {
	    JarEntry je  = (JarEntry) e.nextElement();
	    
	    String fname  = je.getName();
	    if (!fname.endsWith(".class")) {
		continue;
	    }
	    // entry paths use '/', class names use '.'
	    fname  = fname.substring(0, fname.length() - ".class".length())
		.replace('/', '.');
	    
	    Class cls;
	    try {
		// Passing true runs each class's static initializers as it loads.
		cls  = Class.forName(fname, true, loader
				     );
	    } catch (ClassNotFoundException ex) {
		throw new RuntimeException("Shouldn't get here");
	    }
	    
	    
	    processClass(cls);
	    
	    
	    
	}
    }
    
    /**
     * Needs a public no-argument constructor. Any failure prints the cause, or the error and class
     * name, and then aborts with a RuntimeException.
     */
    private static Object createInstance(Class cls) {
	
	try {
	    
	    return cls.getConstructor().newInstance();
	    
	} catch (InvocationTargetException e) {
	    System.out.println(
		     e.getCause()
		     );
	    throw new RuntimeException("ABORT");
	} catch (Throwable e) {
	    System.out.println(e);
	    System.out.println("Class " + cls.getName());
	    throw new RuntimeException("ABORT");
	}
	
    }
    
    private static void processClass(Class cls) {
	
	// This check comes first, so a class of both kinds is only instantiated and never registered;
	// the new instance is not kept.
	if (XMLHandler.class.isAssignableFrom(cls)) {
	    
	    createInstance(cls);
	    return;
	}
	
	if (X_OperationJAI.class.isAssignableFrom(cls) ||
	    OperationDescriptorImpl.class.isAssignableFrom(cls)) {
	    
	    try {
		// An X_OperationJAI subclass is registered as created, while a plain descriptor is first
		// wrapped in a new X_OperationJAI.
		X_PendingRenderedOp.registerOperation(
		    X_OperationJAI.class.isAssignableFrom(cls) ?
		    (X_OperationJAI)
		    createInstance(cls) :
		    new X_OperationJAI((OperationDescriptorImpl)
				       createInstance(cls))
							);
		
	    } catch (XMLUnhandledTypeException e) {
		System.out.print(cls.getName() + ":");
		System.out.println(e);
		throw new RuntimeException("ABORT");
	    }
	    return;
	}
	
  }

}
