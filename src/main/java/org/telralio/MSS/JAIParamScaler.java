/*
 * Contract for producing a copy of a parameter scaled by a factor.
 */
package org.telralio.MSS;

public interface JAIParamScaler {
	public Object getScaledParameter(final float factor, final Object origObject);
}
