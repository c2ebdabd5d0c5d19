package com.jallarel.appiteratesdk.compileconf;

/** Constants used throughout the SDK **/

public final class compileconf {
	
    /**
     * Compile-time constant, so code guarded by it is fixed when the SDK is built.
     */
    public final static boolean is_wysiwyg = true;

}
