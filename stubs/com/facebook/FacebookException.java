// Stand-in for the Facebook Android SDK's FacebookException: a Facebook request that failed.
package com.facebook;

/**
 * Lacks the SDK's message and cause constructors.
 */
public class FacebookException extends RuntimeException {
}
