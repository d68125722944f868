/*
 * Stand-in, written for this project: not the vendor's FPE client. It holds only what
 * src/main/java calls, and takes its keys from the Key Manager stand-in (see README.md, "Stand-ins").
 */
package com.rsa.fpe.client.exception;

/** The data or lengths given to the FPE client break its rules. Not an FPEException. */
public class FPEInvalidDataException extends Exception {

    public FPEInvalidDataException(String message) {
        super(message);
    }
}
