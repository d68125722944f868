/*
 * Stand-in, written for this project: not the vendor's Key Manager 1.5 client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmclient;

/** A copy of a key: its id and secret; the setters change this copy only. */
public class KMSKey {

    private String keyID;
    private byte[] keyData;

    KMSKey(String keyID, byte[] keyData) {
        this.keyID = keyID;
        this.keyData = keyData;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    public String getKeyID() {
        return keyID;
    }

    /** The key's length in bits. */
    public int getKeyLength() {
        return keyData.length * 8;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }
}
