/* Stand-in for the Zalo SDK's not-initialised error. */
package com.zing.zalo.zalosdk.core.exception;

public class InitializedException extends RuntimeException {
}
