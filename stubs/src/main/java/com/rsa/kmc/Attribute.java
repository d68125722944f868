/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

/** An application-defined name and value held by a key. */
public class Attribute {

    private final String name;
    private final String value;

    public Attribute(String name, String value) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("An attribute name must not be null or empty.");
        }
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValueAsString() {
        return value;
    }
}
