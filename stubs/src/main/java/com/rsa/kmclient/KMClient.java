/*
 * Stand-in, written for this project: not the vendor's Key Manager 1.5 client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmclient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts (AES/CBC/PKCS5Padding: key id, IV, ciphertext) and MACs (HmacSHA256) under the current
 * key of a key class that the configuration file's stub.key_classes lists.
 */
public class KMClient {

    /** The key server: one key per class, made on first use; ids "1", "2", ... in that order. */
    private static final Map<String, KMSKey> KEYS = new HashMap<String, KMSKey>();

    private final Set<String> keyClasses = new HashSet<String>();
    private volatile boolean shutDown;

    public KMClient(String configFile) throws KMSException {
        this(configFile, null);
    }

    public KMClient(String configFile, char[] clientKSPassword) throws KMSException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(configFile)) {
            props.load(in);
        } catch (IOException ex) {
            throw new KMSException("Cannot read the configuration file " + configFile + ": " + ex.getMessage(), ex);
        }
        for (String keyClass : props.getProperty("stub.key_classes", "").split(",")) {
            if (!keyClass.trim().isEmpty()) {
                keyClasses.add(keyClass.trim());
            }
        }
    }

    public void shutdown() {
        shutDown = true;
    }

    private KMSKey currentKey(String keyClass) throws KMSException {
        if (shutDown) {
            throw new KMSException("The client is shut down.");
        }
        if (!keyClasses.contains(keyClass)) {
            throw new KMSException("The key server does not serve the key class " + keyClass + ".");
        }
        synchronized (KEYS) {
            if (!KEYS.containsKey(keyClass)) {
                byte[] secret = new byte[32];
                new SecureRandom().nextBytes(secret);
                KEYS.put(keyClass, new KMSKey(String.valueOf(KEYS.size() + 1), secret));
            }
            return KEYS.get(keyClass);
        }
    }

    private static byte[] encode(byte[] data, boolean base64Encode) {
        return base64Encode ? Base64.getEncoder().encode(data) : data;
    }

    public byte[] encryptData(String keyClass, byte[] inputData, boolean base64Encode) throws KMSException {
        KMSKey key = currentKey(keyClass);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getKeyData(), "AES"));
            ByteBuffer out = ByteBuffer.allocate(20 + cipher.getOutputSize(inputData.length));
            out.putInt(Integer.parseInt(key.getKeyID())).put(cipher.getIV());
            cipher.doFinal(ByteBuffer.wrap(inputData), out);
            return encode(out.array(), base64Encode);
        } catch (GeneralSecurityException ex) {
            throw new KMSException(ex.getMessage(), ex);
        }
    }

    /** Decrypts what encryptData made, raw or as Base64 text, under the key class that made it. */
    public byte[] decryptData(String keyClass, byte[] encData) throws KMSException {
        KMSKey key = currentKey(keyClass);
        byte[] data = new String(encData, StandardCharsets.ISO_8859_1).matches("[A-Za-z0-9+/=\\s]+")
            ? Base64.getMimeDecoder().decode(encData) : encData;
        if (data.length < 36 || ByteBuffer.wrap(data).getInt() != Integer.parseInt(key.getKeyID())) {
            throw new KMSException("The data is not encrypted with the key class " + keyClass + ".");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getKeyData(), "AES"),
                new IvParameterSpec(data, 4, 16));
            return cipher.doFinal(data, 20, data.length - 20);
        } catch (GeneralSecurityException ex) {
            throw new KMSException(ex.getMessage(), ex);
        }
    }

    public byte[] hmacData(String keyClass, byte[] inputData, boolean base64Encode) throws KMSException {
        KMSKey key = currentKey(keyClass);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getKeyData(), "HmacSHA256"));
            return encode(mac.doFinal(inputData), base64Encode);
        } catch (GeneralSecurityException ex) {
            throw new KMSException(ex.getMessage(), ex);
        }
    }

    /** A copy of the class's key; keyID null means the current one. */
    public KMSKey getKey(String keyClass, String keyID) throws KMSException {
        KMSKey key = currentKey(keyClass);
        if (keyID != null && !keyID.equals(key.getKeyID())) {
            throw new KMSException("The key class " + keyClass + " has no key " + keyID + ".");
        }
        return new KMSKey(key.getKeyID(), key.getKeyData().clone());
    }
}
