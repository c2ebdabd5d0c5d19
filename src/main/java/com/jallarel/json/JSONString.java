package com.jallarel.json;

/******************************************************
 * Implemented by objects that can produce their own JSON text.
 ******************************************************/

public interface JSONString {
    /**
     * Interface for conversion to JSON text
     *
     * @return the JSON text of this object
     */
    String toJSONString();
}
