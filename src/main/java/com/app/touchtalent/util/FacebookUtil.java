/*
 * Declares an empty public class with no fields or methods.
 */
package com.app.touchtalent.util;

public class FacebookUtil {
}
