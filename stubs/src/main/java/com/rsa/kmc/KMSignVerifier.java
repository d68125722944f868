/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import javax.crypto.ShortBufferException;

/**
 * Signs and verifies with one key's RSA key pair. A signature is in the header form, with the
 * digest after the header; the verify side takes the digest from there unless one is given.
 */
public class KMSignVerifier {

    private final KMKey key;
    private DigestAlgorithm digestAlgorithm;
    private Signature signature;
    /** The signature that verify() checks, given to initVerify. */
    private byte[] expected;

    KMSignVerifier(KMKey key, DigestAlgorithm digestAlgorithm) throws NoSuchAlgorithmException {
        this.key = key;
        key.keyPair();
        use(digestAlgorithm);
    }

    private void use(DigestAlgorithm digestAlgorithm) throws NoSuchAlgorithmException {
        this.digestAlgorithm = digestAlgorithm;
        signature = Signature.getInstance(digestAlgorithm.jcaName);
        expected = null;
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

    public void clearSensitiveData() {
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
        use(digestAlgorithm);
        signature.initSign(key.keyPair().getPrivate(), random);
    }

    public void initVerify() throws InvalidKeyException {
        if (!key.allows(false)) {
            throw new InvalidKeyException(key + " can't verify.");
        }
        try {
            signature.initVerify(key.keyPair().getPublic());
        } catch (NoSuchAlgorithmException ex) {
            throw new InvalidKeyException(ex.getMessage(), ex);
        }
        expected = null;
    }

    public void initVerify(DigestAlgorithm digestAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException {
        use(digestAlgorithm);
        initVerify();
    }

    public void initVerify(byte[] signedData) throws InvalidKeyException, NoSuchAlgorithmException, KMException {
        initVerify(signedData, 0, signedData.length);
    }

    public void initVerify(byte[] signed, int sigOffset, int sigLength)
            throws InvalidKeyException, NoSuchAlgorithmException, KMException {
        byte[] header = read(signed, sigOffset, sigLength);
        initVerify(signed, sigOffset, sigLength, DigestAlgorithm.values()[header[HeaderFormat.LENGTH]]);
    }

    public void initVerify(byte[] signed, int sigOffset, int sigLength, DigestAlgorithm digestAlgorithm)
            throws InvalidKeyException, NoSuchAlgorithmException, KMException {
        byte[] header = read(signed, sigOffset, sigLength);
        initVerify(digestAlgorithm);
        expected = Arrays.copyOfRange(header, HeaderFormat.LENGTH + 1, header.length);
    }

    public void update(byte b) throws SignatureException {
        signature.update(b);
    }

    public void update(byte[] dataPart) throws SignatureException {
        signature.update(dataPart);
    }

    public void update(byte[] dataPart, int offset, int length) throws SignatureException {
        signature.update(dataPart, offset, length);
    }

    public void update(ByteBuffer data) throws SignatureException {
        signature.update(data);
    }

    byte[] sign(HeaderFormat headerFormat) throws SignatureException {
        return headerFormat.wrap('S', key.getId(), new byte[] {(byte) digestAlgorithm.ordinal()}, signature.sign());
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

    /** Checks the input so far against the signature that initVerify was given. */
    public boolean verify() throws SignatureException, KMException {
        if (expected == null) {
            throw new KMException("initVerify was given no signature.");
        }
        return signature.verify(expected);
    }

    public boolean verify(byte[] signedData) throws SignatureException, KMException {
        return verify(signedData, 0, signedData.length);
    }

    public boolean verify(byte[] signedData, int offset, int length) throws SignatureException, KMException {
        byte[] header = read(signedData, offset, length);
        return signature.verify(header, HeaderFormat.LENGTH + 1, header.length - HeaderFormat.LENGTH - 1);
    }

    /** Verifies the signature over the rest of the input and signedData from dataOffset on. */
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
