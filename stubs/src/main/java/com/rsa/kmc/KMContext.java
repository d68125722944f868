/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.IllegalBlockSizeException;

/** Works with the keys of the key server, which lives as long as the JVM. */
public class KMContext {

    /** The key server: every key made in this JVM, the key of id n at index n - 1. */
    private static final List<KMKey> SERVER = new ArrayList<KMKey>();

    private final KMConfig config;
    /** The keys this context has looked up, by id. */
    private final Map<Integer, KMKey> cache = new HashMap<Integer, KMKey>();

    KMContext(KMConfig config) {
        this.config = config;
    }

    private List<KMKey> server() throws KMException {
        config.check();
        return SERVER;
    }

    private void checkLive() {
        try {
            config.check();
        } catch (KMException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    private void checkServed(String className) throws FailException {
        if (!config.keyClasses.contains(className)) {
            throw new FailException("The key server does not serve the key class " + className + ".");
        }
    }

    private KMKey cached(KMKey key) {
        cache.put(key.getId(), key);
        return key;
    }

    private KMKey add(String className, KeyAlias[] aliases, Attribute[] attributes, byte[] secret,
            Date activationDate) {
        KMKey key = new KMKey(SERVER.size() + 1, className, aliases, attributes, secret, activationDate);
        SERVER.add(key);
        return cached(key);
    }

    private KMKey findAlias(String alias) {
        for (KMKey key : SERVER) {
            for (KeyAlias keyAlias : key.aliases) {
                if (keyAlias.toString().equals(alias)) {
                    return key;
                }
            }
        }
        return null;
    }

    public KMKey createKey(KMKeySpec spec) throws KMException {
        synchronized (SERVER) {
            server();
            checkServed(spec.className);
            for (KeyAlias alias : spec.aliases) {
                if (findAlias(alias.toString()) != null) {
                    throw new FailException("The alias " + alias + " is taken.");
                }
            }
            if (spec.keyData != null && !Arrays.asList(16, 24, 32).contains(spec.keyData.length)) {
                throw new FailException("Key data must be 16, 24 or 32 bytes long.");
            }
            return add(spec.className, spec.aliases, spec.attributes, spec.keyData, spec.activationDate);
        }
    }

    public KMKey getKeyById(int keyId) throws KMException {
        synchronized (SERVER) {
            List<KMKey> keys = server();
            if (!cache.containsKey(keyId)) {
                if (keyId < 1 || keyId > keys.size()) {
                    throw new KMException("No key has the id " + keyId + ".");
                }
                cached(keys.get(keyId - 1));
            }
            return cache.get(keyId);
        }
    }

    public KMKey getKeyByAlias(KeyAlias alias) throws KMException {
        synchronized (SERVER) {
            server();
            KMKey key = findAlias(alias.toString());
            if (key == null) {
                throw new KMException("No key has the alias " + alias + ".");
            }
            return cached(key);
        }
    }

    /** The newest ACTIVE key of the class; a new one when the class has none. */
    public KMKey getKeyByKeyClassName(String className) throws KMException {
        synchronized (SERVER) {
            List<KMKey> keys = server();
            checkServed(className);
            for (int i = keys.size() - 1; i >= 0; i--) {
                KMKey key = keys.get(i);
                if (key.getKeyClassName().equals(className) && key.allows(true)) {
                    return cached(key);
                }
            }
            return add(className, new KeyAlias[0], new Attribute[0], null, new Date());
        }
    }

    public KMKey updateKey(KMKey key) throws KMException {
        return getKeyById(key.getId());
    }

    /** The key named in the header of data of the given kind. */
    KMKey keyOf(byte[] data, char kind) throws KMException {
        byte[] header = HeaderFormat.read(data, kind);
        if (header == null) {
            throw new KMException("The data has no key manager header.");
        }
        return getKeyById(HeaderFormat.keyId(header));
    }

    public byte[] encrypt(String className, byte[] plaintext, HeaderFormat headerFormat) throws KMException {
        Encrypter encrypter = getKeyByKeyClassName(className).getEncrypter();
        encrypter.setHeaderFormat(headerFormat);
        try {
            return encrypter.doFinal(plaintext);
        } catch (IllegalBlockSizeException ex) {
            throw new KMException(ex.getMessage(), ex);
        }
    }

    public byte[] decrypt(byte[] ciphertext) throws KMException {
        try {
            return new Decrypter(this, null).doFinal(ciphertext);
        } catch (GeneralSecurityException ex) {
            throw new KMException(ex.getMessage(), ex);
        }
    }

    public Decrypter getDecrypter() {
        checkLive();
        return new Decrypter(this, null);
    }

    public byte[] computeMAC(String className, byte[] data, HeaderFormat headerFormat) throws KMException {
        try {
            KMMac mac = getKeyByKeyClassName(className).getMac();
            mac.update(data);
            return mac.computeFinal(headerFormat);
        } catch (GeneralSecurityException ex) {
            throw new KMException(ex.getMessage(), ex);
        }
    }

    /** A KMMac of the key named in the MAC's header, whose verifyFinal() checks that MAC. */
    public KMMac getMac(byte[] mac, int macOffset, int macLength)
            throws KMException, InvalidKeyException, NoSuchAlgorithmException {
        byte[] given = Arrays.copyOfRange(mac, macOffset, macOffset + macLength);
        KMMac kmMac = keyOf(given, 'M').getMac();
        kmMac.expected = given;
        return kmMac;
    }

    public boolean verifyMAC(byte[] data, byte[] mac) throws KMException {
        try {
            KMMac kmMac = getMac(mac, 0, mac.length);
            kmMac.update(data);
            return kmMac.verifyFinal();
        } catch (GeneralSecurityException ex) {
            throw new KMException(ex.getMessage(), ex);
        }
    }

    public byte[] signData(String className, byte[] data, DigestAlgorithm digestAlgorithm) throws KMException {
        return signData(className, data, digestAlgorithm, HeaderFormat.DEFAULT);
    }

    public byte[] signData(String className, byte[] data, DigestAlgorithm digestAlgorithm,
            HeaderFormat headerFormat) throws KMException {
        try {
            KMSignVerifier signer = getKeyByKeyClassName(className).getSignVerifier(digestAlgorithm);
            signer.initSign();
            signer.update(data);
            return signer.sign(headerFormat);
        } catch (GeneralSecurityException ex) {
            throw new KMException(ex.getMessage(), ex);
        }
    }

    public boolean verifySignedData(byte[] data, byte[] signature) throws KMException {
        try {
            KMSignVerifier verifier = keyOf(signature, 'S').getSignVerifier();
            verifier.initVerify(signature);
            verifier.update(data);
            return verifier.verify();
        } catch (GeneralSecurityException ex) {
            throw new KMException(ex.getMessage(), ex);
        }
    }

    /**
     * This stub always answers true while its configuration is not shut down, and it contacts
     * nothing, unlike the vendor client, which checks whether its key server can be reached.
     */
    public boolean isServerAvailable() {
        checkLive();
        return true;
    }

    public void purgeCache() {
        checkLive();
        synchronized (SERVER) {
            cache.clear();
        }
    }
}
