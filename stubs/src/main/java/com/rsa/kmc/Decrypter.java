/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

/**
 * Decrypts what an Encrypter made: buffers the input until doFinal. One from a key takes that
 * key's data only, with or without a header; one from a context finds the key from the header.
 */
public class Decrypter {

    private final KMContext context;
    private final KMKey key;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    Decrypter(KMContext context, KMKey key) {
        this.context = context;
        this.key = key;
    }

    public void init() {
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

    public KMKey getKeyByCipherData(byte[] data) throws KMException {
        if (key == null) {
            return context.keyOf(data, 'E');
        }
        byte[] header = HeaderFormat.read(data, 'E');
        if (header == null || HeaderFormat.keyId(header) != key.getId()) {
            throw new KMException("The data is not encrypted with key " + key.getId() + ".");
        }
        return key;
    }

    public byte[] update(byte[] input) throws KMException {
        return update(input, 0, input.length);
    }

    public byte[] update(byte[] input, int inputOffset, int inputLength) throws KMException {
        if (key != null && !key.allows(false)) {
            throw new KMException(key + " can't decrypt.");
        }
        buffer.write(input, inputOffset, inputLength);
        return new byte[0];
    }

    public int update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws KMException, ShortBufferException {
        update(input, inputOffset, inputLength);
        return 0;
    }

    public int update(ByteBuffer input, ByteBuffer output) throws KMException, ShortBufferException {
        byte[] bytes = new byte[input.remaining()];
        input.get(bytes);
        update(bytes);
        return 0;
    }

    public byte[] doFinal() throws KMException, BadPaddingException, IllegalBlockSizeException {
        byte[] data = buffer.toByteArray();
        buffer.reset();
        byte[] header = HeaderFormat.read(data, 'E');
        KMKey used = header == null && key != null ? key : getKeyByCipherData(data);
        byte[] payload = header == null ? data : Arrays.copyOfRange(header, HeaderFormat.LENGTH, header.length);
        if (!used.allows(false) || payload.length < 16) {
            throw new KMException("Key " + used.getId() + " can't decrypt this data.");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, used.getKey(), new IvParameterSpec(payload, 0, 16));
            return cipher.doFinal(payload, 16, payload.length - 16);
        } catch (BadPaddingException | IllegalBlockSizeException ex) {
            throw ex;
        } catch (GeneralSecurityException ex) {
            throw new KMException(ex.getMessage(), ex);
        }
    }

    public byte[] doFinal(byte[] input) throws KMException, BadPaddingException, IllegalBlockSizeException {
        return doFinal(input, 0, input.length);
    }

    public byte[] doFinal(byte[] input, int inputOffset, int inputLength)
            throws KMException, BadPaddingException, IllegalBlockSizeException {
        update(input, inputOffset, inputLength);
        return doFinal();
    }

    public int doFinal(byte[] output, int outputOffset)
            throws KMException, ShortBufferException, BadPaddingException, IllegalBlockSizeException {
        return HeaderFormat.put(doFinal(), ByteBuffer.wrap(output, outputOffset, output.length - outputOffset));
    }

    public int doFinal(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws KMException, ShortBufferException, BadPaddingException, IllegalBlockSizeException {
        update(input, inputOffset, inputLength);
        return doFinal(output, outputOffset);
    }

    public int doFinal(ByteBuffer input, ByteBuffer output)
            throws KMException, ShortBufferException, BadPaddingException, IllegalBlockSizeException {
        update(input, output);
        return HeaderFormat.put(doFinal(), output);
    }
}
