/*
 * Represents a tab-separated intensity data file as a list item, checking its contents once when
 * it is constructed. checkFile reads every line: lines starting with # are gathered as comment
 * text, the first other line fixes the channel count, and each data line must match a pattern
 * built from that count. The results stay in valid, errorStr, numChannels and commentStr. isValid,
 * errorString and getDescription report them without rereading the file.
 */
package org.telralio.MSS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledDocument;

public class DataListItem extends File implements ListItem {
    
    /**
     * Four tab-separated unsigned integers start every data line.
     */
    static final String startPatternStr =
	"\\d+\t\\d+\t\\d+\t\\d+";
    static final String intensityPatternStr =
	"(0|1(?:\\.0*)|0?\\.\\d*)";
    // a float in [0,1] 
    static final Pattern commentLinePattern = Pattern.compile("\\A#");
    
    private boolean valid  = true;
    private String errorStr  = null;
    
    private int numChannels  = 0;
    private String commentStr  = null;
    private String lineTerminator =
	System.getProperty("line.separator");
    
    /**
     * An IOException while reading marks the item invalid with that message instead of failing
     * construction.
     */
    public DataListItem(File file) {
	
	super(file.getPath());
	try {
	    checkFile();
	} catch (IOException e) {
	    this.errorStr = e.getMessage();
	    this.valid = false;
	}
    }
    
    public String toString()
    {
	return getName();
    }
    
    /**
     * Drops the text from the last dot on; a name with no dot makes lastIndexOf return -1 and
     * substring throw.
     */
    public String shortName()
    {
	String name = getName();
	return name.substring(0, name.lastIndexOf("."));
    }
    
    public boolean isValid()
    {
	return valid;
    }
    
    public String errorString()
    {
	return errorStr;
    }
    
    /**
     * Holds the name and channel count, then a blank line, then any collected comment text; each
     * insert lands at the running offset, so the pieces append in order.
     */
    public StyledDocument getDescription()
    {
	DefaultStyledDocument sDoc  = new DefaultStyledDocument();
	
	String s  = "(" + numChannels + " channels)\n";
	
	int offset  = 0;
	try {
	    s  = getName() + " " + s + "\n";
	    sDoc.insertString(offset, s, null);   
	    offset += s.length();
	    
	    if (this.commentStr != null) {
		sDoc.insertString(offset, this.commentStr, null);
		offset += this.commentStr.length();
	    }
	} catch (BadLocationException e) {
	}
	
	return sDoc;
    }
    
    private void checkFile()
	throws IOException
    {
	Pattern pDataString  = null;
	
	LineNumberReader r  = null;
	
	try {
	    r  = new LineNumberReader(new FileReader(this));
	} catch (FileNotFoundException e) {
	    throw new RuntimeException("Shouldn't get here");
	}
	StringBuffer cs  = new StringBuffer();
	String s;
	while ((s  = r.readLine())!=null) {
	    
	    Matcher m  = commentLinePattern.matcher(s);
	    
	    if (m.find()) {
		cs.append(
			 commentLinePattern.matcher(s)
			   .replaceFirst("").trim())
		    
		    .append(lineTerminator);
		
		
		
	    } else {
		// The first data line sets the channel count to its column count minus the four leading
		// integers. For example, four integers plus one value make five columns and one channel.
		// Only 1 or 2 channels are accepted.
		if (this.numChannels == 0) {
		    String[] items  = s.split("\t");
		    
		    this.numChannels  = items.length - 4;
		    if (!(1<=numChannels && numChannels <= 2)) {
			this.errorStr = "Syntax error: unexpected number of columns";
			this.valid = false;
			r.close();
			return;
		    }
		    
		    // Because matches() requires the whole line to fit, every later line must have this
		    // same column count.
		    pDataString = Pattern.compile(startPatternStr + "\t" + intensityPatternStr
						  + ((numChannels == 2) ? "\t" + intensityPatternStr : ""));
		    
		}
		
		////////// Now, check data 
		
		if(!(pDataString.matcher(s).matches())) {
		    // After readLine the reader's line number equals the count of lines read, so this is
		    // the 1-based number of the failing line.
		    this.errorStr  = "Line #" + r.getLineNumber() + ": syntax error";
		    this.valid = false;
		    r.close();
		    return;
		}
	    }
	}
	
	r.close();
	// Comment text is stored only when every line passed; the early returns leave it null.
	this.commentStr = cs.toString();
    }
}
