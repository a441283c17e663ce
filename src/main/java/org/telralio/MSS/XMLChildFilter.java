package org.telralio.MSS;

import java.util.Vector;

import org.jdom.Element;
import org.jdom.filter.Filter;

//==============================================================================================
/**
* Class <B>XMLChildFilter</B>
* Filter Jdom tree elements based on matched text labels.
* <P>
* see also <B> XMLScanPlan </B>
* see also <B> XMLAltData </B>
*/
public class XMLChildFilter implements Filter
{
	/**
	 * Duplicates are kept, so repeated labels also repeat in labelList.
	 */
	private String[] matchLabels;
	//============================================================================================
	/**
	* Constructor for multiple labels to match.
	* @param labels list of element labels.
	* @param allowExternalData allow elements to refer to external data using keys
	* @param allowBackReference allow elements to reference earlier occurrence of an element
	*/
	public XMLChildFilter(
		final String[] labels,
		boolean allowExternalData,
		boolean allowBackReference )
	{
		// Each label adds its plain name, then ext_ and ref_ variants when allowed. "beam" with
		// both flags gives beam, ext_beam, ref_beam.
		Vector v = new Vector();
		for (int i=0; i<labels.length; i++)
			addMatchLabels(v, labels[i], allowExternalData, allowBackReference );
		matchLabels = (String[]) v.toArray(new String[v.size()]);
	}
	//============================================================================================
	/**
	* Constructor for single label to match
	*/
	public XMLChildFilter(
		final String label,
		boolean allowExternalData,
		boolean allowBackReference )
	{
		Vector v = new Vector();
		addMatchLabels(v, label, allowExternalData, allowBackReference );
		matchLabels = (String[]) v.toArray(new String[v.size()]);
	}
	//============================================================================================
	private void addMatchLabels(
		Vector v,
		final String label,
		boolean allowExternalData,
		boolean allowBackReference )
	{
		v.add(label);
		if (allowExternalData) v.add(XMLAltData.getAltLabel(true, label));
		if (allowBackReference) v.add(XMLAltData.getAltLabel(false, label));
	}
	//============================================================================================
	public boolean matches(Object o)
	{
	    // Text, comments and other non-element nodes never match.
	    if (!(o instanceof Element)) { return false; }
	    String eName = ((Element) o).getName ();
    	// Exact, case-sensitive comparison against every accepted label.
    	for (int i=0; i<matchLabels.length; i++)
			if (matchLabels[i].equals(eName)) return true;
		return false;
	}
	//============================================================================================
	public String labelList()
	{
		StringBuffer list = new StringBuffer("");
    	// Comma separated, no spaces. An empty label list gives an empty string.
    	for (int i=0; i<matchLabels.length; i++)
    	{
			list.append(matchLabels[i]);
			if (i < matchLabels.length-1) list.append(",");
    	}
    	return list.toString();
	}
	//============================================================================================
}
