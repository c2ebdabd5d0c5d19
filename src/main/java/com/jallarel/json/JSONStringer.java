package com.jallarel.json;

import java.io.StringWriter;

/********************************************************
 * A JSONWriter that builds its JSON text into a String.
 *******************************************************/

public class JSONStringer extends JSONWriter{
    /**
     * Make a fresh JSONStringer. It can be used to build one JSON text.
     */
    public JSONStringer() {
        // Each instance writes into its own StringWriter, so one stringer builds exactly one JSON
        // text.
        super(new StringWriter());
    }
    /**
     * Return the JSON text. This method is used to obtain the JSONStringer instance's result in the form of a String.
     * @return The JSON text, or null if the text is not yet complete.
     */
    @Override
    public String toString() {
        // Mode 'd' is taken as the finished state; before that the partial text is withheld and
        // null is returned.
        return this.mode == 'd' ? this.writer.toString() : null;
    }
}
