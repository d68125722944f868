/*
 * Stand-in, written for this project: not the vendor's Key Manager 1.5 client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmclient;

/** A refused or failed Key Manager 1.5 operation. */
public class KMSException extends Exception {

    public KMSException(String message) {
        super(message);
    }

    public KMSException(String message, Throwable cause) {
        super(message, cause);
    }
}
