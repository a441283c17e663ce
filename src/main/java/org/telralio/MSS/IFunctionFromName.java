/*
 * Wraps an ImageFunction whose class is picked at run time by its fully qualified name. The
 * constructor builds one instance through the public no-argument constructor, and every
 * ImageFunction method then forwards its arguments unchanged to that instance.
 */
package org.telralio.MSS;

import java.lang.reflect.InvocationTargetException;

import javax.media.jai.ImageFunction;

public class IFunctionFromName implements ImageFunction {

	private ImageFunction iFunction;
	
	public IFunctionFromName(final String functionClassName)
	throws ClassNotFoundException, InvocationTargetException,
	NoSuchMethodException, InstantiationException, IllegalAccessException {
		// Lookup or construction failures surface as the declared reflection exceptions; a class
		// that is not an ImageFunction fails the cast with ClassCastException.
		iFunction = (ImageFunction) Class.forName(functionClassName)
						.getConstructor().newInstance();
	}
	
	public void getElements(double startX, double startY, double stepX,
			double stepY, int numElementsPerHorizontalLine,
			int numHorizontalLines, int numBands, double[] interleavedRasterData,
			double[] tempRowData)
	{
		iFunction.getElements(startX, startY, stepX, stepY,
				numElementsPerHorizontalLine, numHorizontalLines, numBands,
				interleavedRasterData, tempRowData);
		}

	public void getElements(float startX, float startY, float stepX,
			float stepY, int numElementsPerHorizontalLine,
			int numHorizontalLines, int numBands, float[] interleavedRasterData,
			float[] tempRowData)
			{
		iFunction.getElements(startX, startY, stepX, stepY,
				numElementsPerHorizontalLine, numHorizontalLines, numBands,
				interleavedRasterData, tempRowData);
			}

	public int getNumElements() {
		return iFunction.getNumElements();
		}

	public boolean isComplex() {
		return iFunction.isComplex();
		}
	
}
