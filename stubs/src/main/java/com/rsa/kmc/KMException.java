/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

/** A refused or failed key manager operation. */
public class KMException extends Exception {

    public KMException(String message) {
        super(message);
    }

    public KMException(String message, Throwable cause) {
        super(message, cause);
    }
}
