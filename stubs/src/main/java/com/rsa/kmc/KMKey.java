/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.spec.SecretKeySpec;

/** A key on the key server: an AES secret, and an RSA key pair made on first use for signatures. */
public class KMKey {

    private final int id;
    private final String className;
    final KeyAlias[] aliases;
    private final Attribute[] attributes;
    private final Date activationDate;
    private final byte[] secret;
    private String state = "ACTIVE";
    private KeyPair keyPair;

    KMKey(int id, String className, KeyAlias[] aliases, Attribute[] attributes, byte[] secret,
            Date activationDate) {
        this.id = id;
        this.className = className;
        this.aliases = aliases;
        this.attributes = attributes;
        this.activationDate = activationDate;
        if (secret == null) {
            secret = new byte[32];
            new SecureRandom().nextBytes(secret);
        }
        this.secret = secret;
    }

    /**
     * DEACTIVATE and COMPROMISE stop new encryption, MACs and signatures; ACTIVATE undoes
     * DEACTIVATE; DESTROY ends all use. A COMPROMISED key can only be destroyed.
     */
    public synchronized void changeState(StateAction action) {
        if (state.equals("DESTROYED") || state.equals("COMPROMISED") && action != StateAction.DESTROY) {
            throw new IllegalArgumentException("Key " + id + " is " + state + " and can't take " + action + ".");
        }
        state = action.state;
    }

    /** Whether the state allows making new data (encrypt, MAC, sign), or else reading data. */
    synchronized boolean allows(boolean make) {
        return make ? state.equals("ACTIVE") : !state.equals("DESTROYED");
    }

    synchronized KeyPair keyPair() throws NoSuchAlgorithmException {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        }
        return keyPair;
    }

    public int getId() {
        return id;
    }

    public String getKeyClassName() {
        return className;
    }

    public Key getKey() throws InvalidKeyException {
        if (!allows(false)) {
            throw new InvalidKeyException(this + " is destroyed.");
        }
        return new SecretKeySpec(secret, "AES");
    }

    public byte[] getKeyData() throws InvalidKeyException {
        return getKey().getEncoded();
    }

    public Encrypter getEncrypter() throws KMException {
        if (!allows(true)) {
            throw new KMException(this + " can't encrypt.");
        }
        return new Encrypter(this);
    }

    public Decrypter getDecrypter() throws KMException {
        if (!allows(false)) {
            throw new KMException(this + " can't decrypt.");
        }
        return new Decrypter(null, this);
    }

    public KMMac getMac() throws KMException, InvalidKeyException, NoSuchAlgorithmException {
        if (!allows(false)) {
            throw new KMException(this + " can't compute or verify MACs.");
        }
        return new KMMac(this);
    }

    public KMSignVerifier getSignVerifier() throws KMException {
        try {
            return getSignVerifier(DigestAlgorithm.RSA_WITH_SHA256);
        } catch (NoSuchAlgorithmException ex) {
            throw new KMException(ex.getMessage(), ex);
        }
    }

    public KMSignVerifier getSignVerifier(DigestAlgorithm digestAlgorithm) throws KMException, NoSuchAlgorithmException {
        if (!allows(false)) {
            throw new KMException(this + " can't sign or verify.");
        }
        return new KMSignVerifier(this, digestAlgorithm);
    }

    @Override
    public synchronized String toString() {
        return "KMKey[id=" + id + ", class=" + className + ", aliases=" + Arrays.toString(aliases)
            + ", attributes=" + attributes.length + ", activation=" + activationDate + ", state=" + state + "]";
    }
}
