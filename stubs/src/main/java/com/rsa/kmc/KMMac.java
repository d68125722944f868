/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.ShortBufferException;

/** HmacSHA256 with one key; computeFinal gives the MAC in the VERSION_1_5 header form. */
public class KMMac {

    private final KMKey key;
    private final Mac mac;
    /** The MAC (header form) that verifyFinal() checks, when KMContext.getMac gave one. */
    byte[] expected;

    KMMac(KMKey key) throws InvalidKeyException, NoSuchAlgorithmException {
        this.key = key;
        mac = Mac.getInstance("HmacSHA256");
        mac.init(key.getKey());
    }

    public KMKey getKMKey() {
        return key;
    }

    public int getOutputSize() {
        return HeaderFormat.LENGTH + mac.getMacLength();
    }

    public void reset() {
        mac.reset();
    }

    public void clearSensitiveData() {
        mac.reset();
        expected = null;
    }

    public void update(byte[] input) {
        mac.update(input);
    }

    public void update(byte[] input, int inputOffset, int length) {
        mac.update(input, inputOffset, length);
    }

    public void update(ByteBuffer input) {
        mac.update(input);
    }

    byte[] computeFinal(HeaderFormat headerFormat) {
        if (!key.allows(true)) {
            throw new IllegalStateException(key + " can't compute MACs.");
        }
        return headerFormat.wrap('M', key.getId(), new byte[0], mac.doFinal());
    }

    public byte[] computeFinal() {
        return computeFinal(HeaderFormat.VERSION_1_5);
    }

    public byte[] computeFinal(byte[] input) {
        update(input);
        return computeFinal();
    }

    public byte[] computeFinal(byte[] input, int inputOffset, int length) throws IllegalBlockSizeException {
        update(input, inputOffset, length);
        return computeFinal();
    }

    public void computeFinal(byte[] output, int outputOffset) throws ShortBufferException {
        HeaderFormat.put(computeFinal(), ByteBuffer.wrap(output, outputOffset, output.length - outputOffset));
    }

    public void computeFinal(byte[] input, int inputOffset, int length, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException {
        update(input, inputOffset, length);
        computeFinal(output, outputOffset);
    }

    /** Checks the input so far against the MAC that KMContext.getMac was given. */
    public boolean verifyFinal() {
        return verifyFinal(expected);
    }

    /** Checks the input so far against a MAC in the header form. */
    public boolean verifyFinal(byte[] macToVerify) {
        byte[] actual = mac.doFinal();
        byte[] header = macToVerify == null ? null : HeaderFormat.read(macToVerify, 'M');
        return header != null && HeaderFormat.keyId(header) == key.getId()
            && MessageDigest.isEqual(actual, Arrays.copyOfRange(header, HeaderFormat.LENGTH, header.length));
    }

    public boolean verifyFinal(byte[] input, int inputOffset, int length) {
        update(input, inputOffset, length);
        return verifyFinal();
    }

    public boolean verifyFinal(byte[] input, int inputOffset, int length, byte[] macToVerify, int macOffset,
            int macLength) {
        update(input, inputOffset, length);
        return verifyFinal(Arrays.copyOfRange(macToVerify, macOffset, macOffset + macLength));
    }
}
