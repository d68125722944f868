/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

/** Encrypts with one key (AES/CBC/PKCS5Padding): buffers the input until doFinal. */
public class Encrypter {

    private final KMKey key;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private HeaderFormat headerFormat = HeaderFormat.DEFAULT;

    Encrypter(KMKey key) {
        this.key = key;
    }

    public void init() throws InvalidKeyException {
        if (!key.allows(true)) {
            throw new InvalidKeyException(key + " can't encrypt.");
        }
        buffer.reset();
    }

    public void reset() {
        buffer.reset();
    }

    public void clearSensitiveData() {
        buffer.reset();
    }

    public KMKey getKMKey() {
        return key;
    }

    public void setHeaderFormat(HeaderFormat headerFormat) throws KMException {
        if (headerFormat == null) {
            throw new KMException("No header format given.");
        }
        this.headerFormat = headerFormat;
    }

    /** An upper bound of the output of doFinal after length more bytes of input. */
    public int getOutputSize(int length) throws KMException {
        if (length < 0) {
            throw new KMException("A length must not be negative.");
        }
        int size = HeaderFormat.LENGTH + 16 + (buffer.size() + length) / 16 * 16 + 16;
        return headerFormat == HeaderFormat.VERSION_1_5_BASE64 ? (size + 2) / 3 * 4 : size;
    }

    public byte[] update(byte[] input) {
        return update(input, 0, input.length);
    }

    public byte[] update(byte[] input, int inputOffset, int inputLength) {
        buffer.write(input, inputOffset, inputLength);
        return new byte[0];
    }

    public int update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws ShortBufferException {
        update(input, inputOffset, inputLength);
        return 0;
    }

    public int update(ByteBuffer input, ByteBuffer output) throws ShortBufferException {
        byte[] bytes = new byte[input.remaining()];
        input.get(bytes);
        update(bytes);
        return 0;
    }

    public byte[] doFinal() throws IllegalBlockSizeException {
        byte[] plaintext = buffer.toByteArray();
        buffer.reset();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key.getKey());
            byte[] payload = Arrays.copyOf(cipher.getIV(), 16 + cipher.getOutputSize(plaintext.length));
            cipher.doFinal(plaintext, 0, plaintext.length, payload, 16);
            return headerFormat.wrap('E', key.getId(), new byte[0], payload);
        } catch (IllegalBlockSizeException ex) {
            throw ex;
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public byte[] doFinal(byte[] input) throws IllegalBlockSizeException {
        return doFinal(input, 0, input.length);
    }

    public byte[] doFinal(byte[] input, int inputOffset, int inputLength) throws IllegalBlockSizeException {
        update(input, inputOffset, inputLength);
        return doFinal();
    }

    public int doFinal(byte[] output, int outputOffset) throws ShortBufferException, IllegalBlockSizeException {
        return HeaderFormat.put(doFinal(), ByteBuffer.wrap(output, outputOffset, output.length - outputOffset));
    }

    public int doFinal(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException {
        update(input, inputOffset, inputLength);
        return doFinal(output, outputOffset);
    }

    public int doFinal(ByteBuffer input, ByteBuffer output) throws ShortBufferException, IllegalBlockSizeException {
        update(input, output);
        return HeaderFormat.put(doFinal(), output);
    }
}
