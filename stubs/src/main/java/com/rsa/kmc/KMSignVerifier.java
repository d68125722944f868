/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import javax.crypto.ShortBufferException;

/**
 * Signs and verifies with one key's RSA key pair; buffers the data until sign or verify. A
 * signature is in the header form, with the digest after the header; the verify side takes the
 * digest from there unless initVerify is given one.
 */
public class KMSignVerifier {

    private final KMKey key;
    private final KeyPair keyPair;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private DigestAlgorithm digestAlgorithm;
    private boolean digestGiven;
    private boolean signing;
    private SecureRandom random;
    /** The signature (binary form) that verify() checks, given to initVerify. */
    private byte[] expected;

    KMSignVerifier(KMKey key, DigestAlgorithm digestAlgorithm) throws NoSuchAlgorithmException {
        this.key = key;
        this.keyPair = key.keyPair();
        this.digestAlgorithm = digestAlgorithm;
        Signature.getInstance(digestAlgorithm.jcaName);
    }

    /** The binary form of a signature of this key. */
    private byte[] read(byte[] signed, int offset, int length) throws KMException {
        byte[] header = HeaderFormat.read(Arrays.copyOfRange(signed, offset, offset + length), 'S');
        if (header == null || HeaderFormat.keyId(header) != key.getId() || header.length <= HeaderFormat.LENGTH
            || (header[HeaderFormat.LENGTH] & 0xFF) >= DigestAlgorithm.values().length) {
            throw new KMException("The data is not a signature of key " + key.getId() + ".");
        }
        return header;
    }

    /** A JCA Signature over the data so far, with the private key when signing, else the public key. */
    private Signature signature(DigestAlgorithm digest) throws SignatureException {
        try {
            Signature signature = Signature.getInstance(digest.jcaName);
            if (signing) {
                signature.initSign(keyPair.getPrivate(), random);
            } else {
                signature.initVerify(keyPair.getPublic());
            }
            signature.update(buffer.toByteArray());
            buffer.reset();
            return signature;
        } catch (NoSuchAlgorithmException | InvalidKeyException ex) {
            throw new SignatureException(ex.getMessage(), ex);
        }
    }

    public void clearSensitiveData() {
        buffer.reset();
        expected = null;
    }

    public void initSign() throws InvalidKeyException, NoSuchAlgorithmException {
        initSign(digestAlgorithm, null);
    }

    public void initSign(SecureRandom random) throws InvalidKeyException, NoSuchAlgorithmException {
        initSign(digestAlgorithm, random);
    }

    public void initSign(DigestAlgorithm digestAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException {
        initSign(digestAlgorithm, null);
    }

    public void initSign(DigestAlgorithm digestAlgorithm, SecureRandom random)
            throws InvalidKeyException, NoSuchAlgorithmException {
        if (!key.allows(true)) {
            throw new InvalidKeyException(key + " can't sign.");
        }
        Signature.getInstance(digestAlgorithm.jcaName);
        this.digestAlgorithm = digestAlgorithm;
        this.random = random;
        signing = true;
        buffer.reset();
    }

    public void initVerify() throws InvalidKeyException {
        if (!key.allows(false)) {
            throw new InvalidKeyException(key + " can't verify.");
        }
        signing = false;
        digestGiven = false;
        expected = null;
        buffer.reset();
    }

    public void initVerify(DigestAlgorithm digestAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException {
        Signature.getInstance(digestAlgorithm.jcaName);
        initVerify();
        this.digestAlgorithm = digestAlgorithm;
        digestGiven = true;
    }

    public void initVerify(byte[] signedData) throws InvalidKeyException, NoSuchAlgorithmException, KMException {
        initVerify(signedData, 0, signedData.length);
    }

    public void initVerify(byte[] signed, int sigOffset, int sigLength)
            throws InvalidKeyException, NoSuchAlgorithmException, KMException {
        byte[] header = read(signed, sigOffset, sigLength);
        initVerify();
        expected = header;
    }

    public void initVerify(byte[] signed, int sigOffset, int sigLength, DigestAlgorithm digestAlgorithm)
            throws InvalidKeyException, NoSuchAlgorithmException, KMException {
        byte[] header = read(signed, sigOffset, sigLength);
        initVerify(digestAlgorithm);
        expected = header;
    }

    public void update(byte b) throws SignatureException {
        buffer.write(b);
    }

    public void update(byte[] dataPart) throws SignatureException {
        update(dataPart, 0, dataPart.length);
    }

    public void update(byte[] dataPart, int offset, int length) throws SignatureException {
        buffer.write(dataPart, offset, length);
    }

    public void update(ByteBuffer dataPart) throws SignatureException {
        byte[] bytes = new byte[dataPart.remaining()];
        dataPart.get(bytes);
        update(bytes);
    }

    byte[] sign(HeaderFormat headerFormat) throws SignatureException {
        byte[] signed = signature(digestAlgorithm).sign();
        return headerFormat.wrap('S', key.getId(), new byte[] {(byte) digestAlgorithm.ordinal()}, signed);
    }

    public byte[] sign() throws SignatureException {
        return sign(HeaderFormat.VERSION_1_5);
    }

    public byte[] sign(byte[] data) throws SignatureException {
        update(data);
        return sign();
    }

    public byte[] sign(byte[] data, int off, int len) throws SignatureException {
        update(data, off, len);
        return sign();
    }

    public int sign(byte[] data, int off, int len, byte[] outbuf, int offset)
            throws SignatureException, ShortBufferException {
        return HeaderFormat.put(sign(data, off, len), ByteBuffer.wrap(outbuf, offset, outbuf.length - offset));
    }

    private boolean check(byte[] header) throws SignatureException {
        DigestAlgorithm digest = digestGiven ? digestAlgorithm : DigestAlgorithm.values()[header[HeaderFormat.LENGTH]];
        int start = HeaderFormat.LENGTH + 1;
        return signature(digest).verify(header, start, header.length - start);
    }

    /** Checks the data so far against the signature that initVerify was given. */
    public boolean verify() throws SignatureException, KMException {
        if (expected == null) {
            throw new KMException("initVerify was given no signature.");
        }
        return check(expected);
    }

    public boolean verify(byte[] signedData) throws SignatureException, KMException {
        return verify(signedData, 0, signedData.length);
    }

    public boolean verify(byte[] signedData, int offset, int length) throws SignatureException, KMException {
        return check(read(signedData, offset, length));
    }

    /** Verifies the signature over the data so far and signedData from dataOffset on. */
    public boolean verify(byte[] signed, int offset, int length, byte[] signedData, int dataOffset)
            throws SignatureException {
        update(signedData, dataOffset, signedData.length - dataOffset);
        try {
            return verify(signed, offset, length);
        } catch (KMException ex) {
            throw new SignatureException(ex.getMessage(), ex);
        }
    }
}
