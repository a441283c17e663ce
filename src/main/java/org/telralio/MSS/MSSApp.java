/*
 * Registers builtin handlers and operations once at class load, then opens the GUI when there are
 * no arguments or hands the arguments to command-line processing.
 */
package org.telralio.MSS;

public class MSSApp
{
	static {
		try {
			X_Builtins.instantiateBuiltinHandlers();
			X_Builtins.registerBuiltinOperations();
		}
		catch (Exception x) {
			throw new RuntimeException("error in: X_Builtins.registerBuiltinOperations();");
		}
    X_Builtins.miscInit();
	}

	public static void main(String args[]) throws Exception {
    if (args.length == 0) {
      // No arguments
      new MSSGUI();
    }
    else
    {
    	MSSCommandLine.processParams(args);
  	}
	}
  
}
