package com.talterel.kmc;

import com.rsa.kmc.KMException;
import com.rsa.kmc.KMKey;
import com.talterel.kmc.common.StaplesKMException;

import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * <p>
 * <strong>Name:</strong> StaplesKMKey
 * </p>
 * <p>
 * <strong>Description:</strong>
 * Wraps a key for use with the Staples Key Management and Encryption APIs.
 * </p>
 */



public class StaplesKMKey implements Serializable, Cloneable {

    /**
     * Kept fixed so that serialized keys stay readable after recompiling; change it only when the
     * serialized form is meant to change. Serialization writes kmKey, so it succeeds only if the
     * wrapped KMKey instance is itself serializable.
     */
    private static final long serialVersionUID = -8023463632047369108L;

    /**
     * The wrapped key.
     */
    protected KMKey           kmKey;

    /**
     * A null key is accepted here, and every method then throws a NullPointerException.
     * StaplesKMContext.updateKey reads kmKey directly from the same package. Cloneable is declared
     * but clone is not overridden, so only subclass code can call it, and the copy shares the same
     * kmKey.
     */
    public StaplesKMKey(KMKey kmKey) {
        this.kmKey = kmKey;
    }

    /**
     * Changes the KeyState of this key with the specified action.
     *
     * @param action
     *            the action to perform on this key.
     * @throws StaplesKMException
     *             Thrown when the action is rejected.
     */
    public void changeState(StaplesStateActionEnum action) throws StaplesKMException {
        try {
            // Only IllegalArgumentException is converted. Any other runtime exception from the key
            // passes through unchanged.
            kmKey.changeState(action.getStateAction());
        } catch (IllegalArgumentException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }
    }

    /**
     * Returns an StaplesDecrypter object that can be used to decrypt data.
     *
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     */
    public StaplesDecrypter getDecrypter() throws StaplesKMException {
        try {
            // Each call returns a new wrapper. Only the message and the cause of the KMException
            // are carried over.
            return new StaplesDecrypter(kmKey.getDecrypter());
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }
    }

    /**
     * Returns a StaplesEncrypter object that can be used to encrypt data with this key.
     *
     * @return A StaplesEncrypter.
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     */
    public StaplesEncrypter getEncrypter() throws StaplesKMException, NoSuchAlgorithmException,
    NoSuchPaddingException {
        try {
            return new StaplesEncrypter(kmKey.getEncrypter());
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }
    }


    /**
     * Returns the id of this key.
     *
     * @return The id of the key.
     */
    public int getId() {
        return kmKey.getId();
    }

    /**
     * Returns a Key that can be used for encrypting and decrypting.
     *
     * @return A Key that can be used for encrypting and decrypting.
     * @throws InvalidKeyException
     */
    public Key getKey() throws InvalidKeyException {
        return kmKey.getKey();
    }


    /**
     * Returns the key class name of this key.
     *
     * @return The key class name.
     * @see com.rsa.kmc.KMKey#getKeyClassName()
     */
    public String getKeyClassName() {
        return kmKey.getKeyClassName();
    }


    /**
     * Returns the KeyData for a key.
     *
     * @return The byte[] containing the key.
     * @throws InvalidKeyException
     */
    public byte[] getKeyData() throws InvalidKeyException {
        return kmKey.getKeyData();
    }

    /**
     * The getMac() method returns a StaplesKMMac object that can be used for
     * creating message authentication codes (MACs).
     *
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */

    public StaplesKMMac getMac()
    throws StaplesKMException, InvalidKeyException,
    NoSuchAlgorithmException {
        try {
            return new StaplesKMMac(kmKey.getMac());
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }
    }

    /**
     * Returns a StaplesKMSignVerifier object, with the default digest algorithm, that can be used to sign or
     * verify data.
     *
     * @return A StaplesKMSignVerifier.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @see com.rsa.kmc.KMKey#getSignVerifier()
     */
    public StaplesKMSignVerifier getSignVerifier() throws StaplesKMException {
        try {
            return new StaplesKMSignVerifier(kmKey.getSignVerifier());
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }
    }

    /**
     * Returns a StaplesKMSignVerifier object that can be used to sign or
     * verify data.
     *
     * @param digestAlgorithm
     *            the digest algorithm to use for this operation.
     * @return A StaplesKMSignVerifier.
     * @throws NoSuchAlgorithmException
     * @deprecated Replaced by {@link #getSignVerifier(StaplesDigestAlgorithmEnum digestAlgorithm)}.
     */
    @Deprecated
    public StaplesKMSignVerifier getSignVerifier(int digestAlgorithm) throws StaplesKMException,
    NoSuchAlgorithmException {
        try {
            // The legacy int digest code is mapped through StaplesDigestAlgorithm before the
            // wrapped key is asked for a verifier.
            return new StaplesKMSignVerifier(kmKey.getSignVerifier(StaplesDigestAlgorithm.getDigestAlgorithm(digestAlgorithm)));
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }
    }


    /**
     * Returns a StaplesKMSignVerifier object that can be used to sign or
     * verify data.
     *
     * @param digestAlgorithm
     *            the digest algorithm to use for this operation.
     * @return A StaplesKMSignVerifier.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @throws NoSuchAlgorithmException
     * @see com.rsa.kmc.KMKey#getSignVerifier()
     */
    public StaplesKMSignVerifier getSignVerifier(StaplesDigestAlgorithmEnum digestAlgorithm) throws StaplesKMException,
    NoSuchAlgorithmException {
        try {
            return new StaplesKMSignVerifier(kmKey.getSignVerifier(digestAlgorithm.getDigestAlgorithm()));
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }
    }

    /**
     * Returns the string representation of the wrapped key.
     */
    @Override
    public String toString() {
        // Delegates entirely to the wrapped key, so the text is whatever that key's toString
        // gives.
        return kmKey.toString();
    }
}
