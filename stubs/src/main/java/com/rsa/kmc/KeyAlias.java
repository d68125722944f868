/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

/** A name that identifies a key on the key server. */
public class KeyAlias {

    private final String name;

    public KeyAlias(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("A key alias must not be null or empty.");
        }
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
