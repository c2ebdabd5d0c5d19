/*
 * Holds only a message id, visible within this package.
 */
package com.app.touchtalent.webobject;

public class Inspiration {
    String messageId;
}
