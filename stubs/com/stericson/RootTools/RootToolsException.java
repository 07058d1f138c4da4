/*
 * Stand-in for RootTools' exception (the library is not served on Maven Central): thrown when a
 * root shell command fails.
 */
package com.stericson.RootTools;

public class RootToolsException extends Exception {

    public RootToolsException(String message) {
        super(message);
    }
}
