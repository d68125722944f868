/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

import java.util.Date;

/** What KMContext.createKey makes: aliases, key class, attributes, optional key data, activation date. */
public class KMKeySpec {

    final KeyAlias[] aliases;
    final String className;
    final Attribute[] attributes;
    final byte[] keyData;
    final Date activationDate;

    public KMKeySpec(KeyAlias[] aliases, String className, Attribute[] attributes, Date activationDate) {
        this(aliases, className, attributes, null, activationDate);
    }

    public KMKeySpec(KeyAlias[] aliases, String className, Attribute[] attributes, byte[] keyData,
            Date activationDate) {
        if (className == null || className.isEmpty()) {
            throw new IllegalArgumentException("A key class name must not be null or empty.");
        }
        this.aliases = aliases.clone();
        this.className = className;
        this.attributes = attributes.clone();
        this.keyData = keyData == null ? null : keyData.clone();
        this.activationDate = activationDate;
    }
}
