/*
 * Stand-in, written for this project: not the vendor's FPE client. It holds only what
 * src/main/java calls, and takes its keys from the Key Manager stand-in (see README.md, "Stand-ins").
 */
package com.rsa.fpe.client;

import com.rsa.fpe.client.exception.FPEException;
import com.rsa.fpe.client.exception.FPEInvalidDataException;
import com.rsa.kmc.KMContext;
import com.rsa.kmc.KMException;

import java.security.InvalidKeyException;

import org.bouncycastle.crypto.fpe.FPEFF1Engine;
import org.bouncycastle.crypto.params.FPEParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/** Format-preserving encryption of digits: FF1, radix 10, under a key class's current key. */
public class FPEClient {

    private KMContext context;

    public void init(KMContext kmContext, String hmacKeyClass) throws FPEException {
        try {
            kmContext.getKeyByKeyClassName(hmacKeyClass);
        } catch (KMException ex) {
            throw new FPEException(ex.getMessage(), ex);
        }
        context = kmContext;
    }

    public void shutdown() throws FPEException {
        checkInitialized();
        context = null;
    }

    private void checkInitialized() throws FPEException {
        if (context == null) {
            throw new FPEException("The FPE client is not initialized.", null);
        }
    }

    private static void check(String data, int prefixLen, int suffixLen) throws FPEInvalidDataException {
        if (!data.matches("[0-9]*")) {
            throw new FPEInvalidDataException("The data must hold digits only.");
        }
        if (prefixLen < 0 || suffixLen < 0 || prefixLen + suffixLen > data.length()) {
            throw new FPEInvalidDataException("The prefix and suffix lengths don't fit the data.");
        }
    }

    /** Encrypts the len digits after the prefix; the rest stays clear. */
    public String encrypt(String keyClass, String data, int len, int prefixLen, int suffixLen)
            throws FPEException, FPEInvalidDataException {
        check(data, prefixLen, suffixLen);
        if (len < 0 || len > data.length() - prefixLen - suffixLen) {
            throw new FPEInvalidDataException("The length " + len + " doesn't fit the data.");
        }
        return run(true, keyClass, data, prefixLen, prefixLen + len);
    }

    /** Decrypts all digits between the prefix and the suffix. */
    public String decrypt(String keyClass, String data, int prefixLen, int suffixLen)
            throws FPEException, FPEInvalidDataException {
        check(data, prefixLen, suffixLen);
        return run(false, keyClass, data, prefixLen, data.length() - suffixLen);
    }

    private String run(boolean encrypt, String keyClass, String data, int from, int to)
            throws FPEException, FPEInvalidDataException {
        checkInitialized();
        byte[] digits = new byte[to - from];
        for (int i = 0; i < digits.length; i++) {
            digits[i] = (byte) (data.charAt(from + i) - '0');
        }
        try {
            FPEFF1Engine ff1 = new FPEFF1Engine();
            byte[] key = context.getKeyByKeyClassName(keyClass).getKeyData();
            ff1.init(encrypt, new FPEParameters(new KeyParameter(key), 10, new byte[0]));
            ff1.processBlock(digits, 0, digits.length, digits, 0);
        } catch (KMException | InvalidKeyException ex) {
            throw new FPEException(ex.getMessage(), ex);
        } catch (IllegalArgumentException ex) {
            throw new FPEInvalidDataException("FF1 can't take these " + digits.length + " digits: " + ex.getMessage());
        }
        StringBuilder result = new StringBuilder(data.substring(0, from));
        for (byte digit : digits) {
            result.append((char) ('0' + digit));
        }
        return result.append(data.substring(to)).toString();
    }
}
