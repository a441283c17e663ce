/*
 * Wraps one JAI operation descriptor so it can be written into an XML schema and read back as a
 * PendingParameterBlockJAI. The constructor takes the lower-cased name, the description, the
 * source count and the rendered-mode parameter list. It builds one X_JAIParam per parameter and
 * indexes them by name in paramMap. opSchema and parseOp walk that parameter array in the same
 * order, then handle the children labelled source. The name-keyed setters adjust single
 * parameters. Each parameter builds its child filter from allowExternalData on its first parse, so
 * that flag should be set before any parsing.
 */
package org.telralio.MSS;

import java.util.HashMap;

/**
* An encapsulator for a <code>javax.media.jai.OperationDescriptor</code>.
*/
public class X_OperationJAI
{
	private static final String sourceLabel = "source";
	private static HashMap jaiOps = new HashMap();
	/**
	 * Shared by every instance, built with the source label on the first parseOp call and reused
	 * afterwards.
	 */
	static XMLChildFilter sourceFilter = null;
	protected final String opName;
	private javax.media.jai.ParameterListDescriptor paramsDesc;
	private final int numSources;
	private X_JAIParam params[];
	private HashMap paramMap = new HashMap();
	private final String description;

    public X_OperationJAI( javax.media.jai.OperationDescriptorImpl opDesc )
		throws XMLUnhandledTypeException
	{
		opName = opDesc.getName().toLowerCase();
		jaiOps.put(opName,this);
		description = opDesc.getResourceBundle(null)
						.getString("Description");
		numSources = opDesc.getNumSources();
		paramsDesc = opDesc.getParameterListDescriptor("Rendered");
		int numParams = paramsDesc.getNumParameters();
		params = new X_JAIParam[numParams];
		for (int i=0; i<numParams; i++)
		{
			params[i] = new X_JAIParam(i,paramsDesc);
			paramMap.put(params[i].getName(),params[i]);
		}
	}

    protected org.jdom.Element opSchema()
		throws XMLUnhandledTypeException
    {
        org.jdom.Element seq = XMLUtils.xsdGrouping("sequence",null);
		for (int i=0; i<params.length; i++)
		{ 
			if (!params[i].hide())
			{ seq.addContent(params[i].schemaParam()); }
		}
		if (numSources > 0)
		{
			org.jdom.Element sources = XMLHandler.getHandler(PendingRenderedOp[].class)
					.schemaInContext(sourceLabel,true,false);
			// The sources element must occur exactly numSources times, so for numSources 2 both
			// minOccurs and maxOccurs are 2.
			sources.setAttribute("minOccurs",String.valueOf(numSources));
			if (numSources > 0)
				{ sources.setAttribute("maxOccurs",String.valueOf(numSources)); }
			seq.addContent(sources);
		}
		org.jdom.Element opSchema = XMLUtils.xsdElement(opName);
		if (description!=null)
			{ opSchema.addContent( XMLUtils.xsdDocumentation(description) ); }
		opSchema.addContent( XMLUtils.xsdComplexType(null,seq) );
		return opSchema;
    }

    public PendingParameterBlockJAI parseOp( org.jdom.Element elem, XMLAltData extraInfo )
		throws XMLParseException, XMLUnhandledTypeException
    {
		PendingParameterBlockJAI pblock = new PendingParameterBlockJAI(opName);
		for (int i=0; i<params.length; i++)
		{
			X_JAIParam p = params[i];
			Object obj = p.parseParam( elem, extraInfo );
			pblock.setParameter(p.getName(),obj);
		}
		// Sources are required only when the descriptor declares at least one; each parsed source
		// is then added to the block in array order.
		boolean required = (numSources>0);
		XMLHandler handler = XMLHandler.getHandler(PendingRenderedOp[].class);
		if (sourceFilter==null)
			{ sourceFilter = new XMLChildFilter(sourceLabel,false,true); }
		PendingRenderedOp[] sources
			= (PendingRenderedOp[]) handler.parseChildren(elem,
													sourceFilter,
													extraInfo,required);
		if (sources != null)
			for (int j=0; j<sources.length; j++)
				{ pblock.addSource(sources[j]); }
		return pblock;
    }

	public void setRequired( String pName, boolean isRequired )
		{ ((X_JAIParam)paramMap.get(pName)).setRequired(isRequired); }
	public void setHide( String pName, boolean hide )
		{ ((X_JAIParam)paramMap.get(pName)).setHide(hide); }
	public void setAllowExternalData( String pName, boolean val )
		{ ((X_JAIParam)paramMap.get(pName)).setAllowExternalData(val); }
	public void setDefaultValue( String pName, Object defValue )
		{ ((X_JAIParam)paramMap.get(pName)).setDefaultValue(defValue); }

	/**
	 * One operation parameter. Its name, class and default come from the descriptor, and its flags
	 * decide whether it appears in the schema, whether it must be present and whether external
	 * data is allowed.
	 */
	public class X_JAIParam
	{
		private final String paramName;
		private final Class paramClass;
		private Object paramDefault = null;
		private boolean hide = false;
		private boolean required = false;
		private boolean allowExternalData = false;
		private XMLChildFilter filter = null;
		private XMLHandler handler = null;

        public X_JAIParam( int index,
							javax.media.jai.ParameterListDescriptor list )
			throws XMLUnhandledTypeException
        { this(list.getParamNames()[index],
				list.getParamClasses()[index],
				list.getParamDefaults()[index]); }

        public X_JAIParam( String parmName, Class parmClass, Object defParm )
			throws XMLUnhandledTypeException
        {
            paramName = parmName;
            paramClass = parmClass;
            paramDefault = defParm;
            // A parameter is required exactly when the descriptor gives it no default.
            required = (defParm == javax.media.jai.ParameterListDescriptor.NO_PARAMETER_DEFAULT);
		}

        public String getName() { return(paramName); }

        public org.jdom.Element schemaParam()
			throws XMLUnhandledTypeException
        {
            if (handler==null)
            {
                handler = XMLHandler.getHandler(paramClass);
                if (handler==null)
					{ throw new XMLUnhandledTypeException(paramClass); }
            }
            return handler.schemaInContext(paramName, required, allowExternalData);
        }

        public Object parseParam( org.jdom.Element elem, XMLAltData extra )
			throws XMLParseException, XMLUnhandledTypeException
        {
			// A hidden parameter never reads XML and yields the current default, which
			// setDefaultValue can replace.
			if (hide) { return paramDefault; }
            if (handler==null)
            {
                handler = XMLHandler.getHandler(paramClass);
                if (handler==null)
					{ throw new XMLUnhandledTypeException(paramClass); }
            }
            // The filter captures allowExternalData at first use, so later setAllowExternalData
            // calls do not change parsing, although they still change the schema.
            if (filter==null)
            { filter = handler.getXMLChildFilter(paramName,allowExternalData); }
            Object value = handler.parseChildren(elem,filter,extra,required);
            // An omitted parameter takes its default, as a hidden one does.
            return (value==null) ? paramDefault : value;
        }

        /**
         * Making a parameter required also unhides it, and setHide refuses to hide a required one,
         * so required and hidden are never both set after either setter.
         */
        public void setRequired( boolean isRequired )
		{	required = isRequired; if (required) { hide = false; } }

		public void setHide( boolean newVal ) {
			if (required && newVal)
				{ throw new RuntimeException("*******"); }
			hide = newVal;
		}

        public boolean hide() { return(hide); }

        public void setDefaultValue( Object defVal )
        { paramDefault = defVal; }

        public void setAllowExternalData( boolean val )
			{ allowExternalData = val; }
	}

} // end class X_OperationJAI
