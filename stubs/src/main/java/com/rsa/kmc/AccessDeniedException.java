/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

/** The key server refused this client. */
public class AccessDeniedException extends KMException {

    public AccessDeniedException(String message) {
        super(message);
    }
}
