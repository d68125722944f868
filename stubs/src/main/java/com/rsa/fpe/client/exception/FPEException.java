/*
 * Stand-in, written for this project: not the vendor's FPE client. It holds only what
 * src/main/java calls, and takes its keys from the Key Manager stand-in (see README.md, "Stand-ins").
 */
package com.rsa.fpe.client.exception;

/** The FPE client can't do the work: not initialized, or a key it can't have. */
public class FPEException extends Exception {

    public FPEException(String message, Throwable cause) {
        super(message, cause);
    }
}
