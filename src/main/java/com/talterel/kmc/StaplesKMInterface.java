package com.talterel.kmc;

import com.rsa.kmc.AccessDeniedException;
import com.rsa.kmc.FailException;
import com.rsa.kmc.TransportException;
import com.talterel.kmc.common.StaplesKMException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * <strong>Name:</strong> StaplesKMInterface
 * </p>
 * <p>
 * <strong>Description:</strong>
 * Interface for the Staples key management and encryption APIs.
 * </p>
 */



public interface StaplesKMInterface {

    /**
     * Computes a MAC with a version 1.5 header.
     *
     * @param keyClassName
     *            the key class
     * @param dataToMAC
     *            data to MAC
     * @return The MAC.
     * @throws StaplesKMException
     */

    public byte[] computeMAC(String keyClassName, byte[] dataToMAC)
    throws StaplesKMException;


    /**
     * Computes the MAC for the message and wraps it in the header.
     *
     * @param keyClassName
     *            The key class
     * @param dataToMAC
     *            Data to compute the MAC for.
     * @param headerFormat
     *            The header format to use.
     * @return A wrapped MAC of the data to authenticate.
     * @throws StaplesKMException
     */
    @Deprecated
    public byte[] computeMAC(String keyClassName, byte[] dataToMAC, int headerFormat)
    throws StaplesKMException;


    /**
     * @see #computeMAC(String keyClassName, byte[] dataToMAC, int headerFormat)
     */
    public byte[] computeMAC(String keyClassName, byte[] dataToMAC, StaplesHeaderFormatEnum headerFormat)
    throws StaplesKMException;


    /**
     * Computes a MAC with the specified key class and a version 1.5 header and
     * returns it as a base64-encoded String object.
     *
     * @param keyClassName
     *            The key class
     * @param dataToMAC
     *            Data to compute the MAC for.
     * @return Base 64 string representing the MAC of the data.
     * @throws StaplesKMException
     */

    public String computeMACBase64(String keyClassName, byte[] dataToMAC)
    throws StaplesKMException;


    /**
     * Computes a MAC with the specified key class and header format. This
     * method returns the MAC as a base64-encoded String object; with
     * VERSION_1_5_BASE64 the MAC is returned as produced.
     *
     * @param keyClassName
     *            The key class
     * @param dataToMAC
     *            Data to compute the MAC for.
     * @param headerFormat
     *            A format flag defining the format of the created MAC.
     * @return Base 64 string representing the MAC of the data.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     */

    public String computeMACBase64(String keyClassName, byte[] dataToMAC,
            StaplesHeaderFormatEnum headerFormat)
    throws StaplesKMException;


    /**
     * Creates a new key.
     *
     * @param keySpec
     *            Specifies characteristics of new key
     * @return A new key.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @throws TransportException
     *             Thrown when the client fails to communicate with the key
     *             server.
     * @throws AccessDeniedException
     *             Thrown when the client is not allowed to perform the action.
     * @throws FailException
     *             Thrown when the server operation cannot be performed or
     *             fails.
     */

    public StaplesKMKey createKey(StaplesKMKeySpec keySpec)
    throws StaplesKMException, TransportException, AccessDeniedException,
    FailException;


    /**
     * @see com.rsa.kmc.KMContext#decrypt(byte[])
     */
    public byte[] decrypt(byte[] ciphertext)
    throws StaplesKMException;


    /**
     * Decrypts the payload and returns the plaintext byte array, after
     * checking that it was encrypted with the specified key class.
     *
     * @param ciphertext
     *            Byte array containing the data to decrypt. The header is
     *            located within the data.
     * @param keyClassName
     *            The key class used in encryption.
     * @return The decrypted data.
     * @throws StaplesKMException
     */
    public byte[] decrypt(byte[] ciphertext, String keyClassName)
    throws StaplesKMException;


    /**
     * Decrypts the payload and returns the plaintext byte array. The input data
     * is in BASE-64 format.
     *
     * @param ciphertext
     *            Base64 string containing the data to decrypt.
     * @return The decrypted data.
     * @throws StaplesKMException
     */
    public byte[] decryptBase64(String ciphertext)
    throws StaplesKMException;


    /**
     * Decrypts the payload after checking that it was encrypted with the
     * specified key class. The decrypted data is returned as a byte array. The
     * input data is in Base-64 format.
     *
     * @param ciphertext
     *            The data to decrypt.
     * @param keyClassName
     *            The key class name used to encrypt.
     * @return The decrypted data.
     * @throws StaplesKMException
     */
    public byte[] decryptBase64(String ciphertext, String keyClassName)
    throws StaplesKMException;


    /**
     * Encrypts data and returns the ciphertext byte array. Encryption is
     * done using the specified key class.
     *
     * @param keyClassName
     *            Class name of the key to do encryption
     * @param plaintext
     *            Byte array containing the data to encrypt.
     * @return The encrypted data.
     * @throws StaplesKMException
     */

    public byte[] encrypt(String keyClassName, byte[] plaintext)
    throws StaplesKMException;

    /**
     * Encrypts data and returns the ciphertext byte array using the specified
     * key class and header format.
     *
     * @param keyClassName
     *            Class name of the key to do encryption
     * @param plaintext
     *            Byte array containing the data to encrypt.
     * @param headerFormat
     *            A flag defining the data's header format.
     * @return The encrypted data.
     * @throws StaplesKMException
     * @deprecated Replaced by {@link #encrypt(String keyClassName, byte[]
     *             plaintext)}.
     */
    @Deprecated
    public byte[] encrypt(String keyClassName, byte[] plaintext,
            int headerFormat)
    throws StaplesKMException;


    /**
     * Encrypts data and returns the ciphertext byte array using the specified
     * key class and header format.
     *
     * @param keyClassName
     *            Class name of the key to do encryption
     * @param plaintext
     *            Byte array containing the data to encrypt.
     * @param headerFormat
     *            A flag defining the data's header format.
     * @return The encrypted data.
     * @throws StaplesKMException
     */
    public byte[] encrypt(String keyClassName, byte[] plaintext,
            StaplesHeaderFormatEnum headerFormat)
    throws StaplesKMException;

    /**
     * Encrypts data and returns the ciphertext byte array using the specified
     * key class and prepended 1.5 header. The return value is Base64-encoded.
     * 
     * @param keyClassName
     *            Class name of the key to do encryption
     * @param plaintext
     *            Byte array containing the data to encrypt.
     * @return The encrypted data.
     * @throws StaplesKMException
     */

    public String encryptBase64(String keyClassName, byte[] plaintext)
    throws StaplesKMException;


    /**
     * Encrypts data and returns the ciphertext String using the specified key
     * class and header format. The return value is Base64-encoded.
     *
     * @param keyClassName
     *            Name of the key class to do encryption
     * @param plaintext
     *            Byte array containing the data to encrypt.
     * @param headerFormat
     *            A flag defining the data's header format.
     * @return The encrypted data.
     * @throws StaplesKMException
     * @deprecated Replaced by {@link #encryptBase64(String keyClassName, byte[]
     *             plaintext)}.
     */

    @Deprecated
    public String encryptBase64(String keyClassName, byte[] plaintext, int headerFormat)
    throws StaplesKMException;


    /**
     * Encrypts data and returns the ciphertext String using the specified key
     * class and header format. The return value is Base64-encoded, except
     * with VERSION_1_5_BASE64, where the ciphertext is returned as produced.
     *
     * @param keyClassName
     *            Name of the key class to do encryption
     * @param plaintext
     *            Byte array containing the data to encrypt.
     * @param headerFormat
     *            A flag defining the data's header format.
     * @return The encrypted data.
     * @throws StaplesKMException
     */

    public String encryptBase64(String keyClassName, byte[] plaintext, StaplesHeaderFormatEnum headerFormat)
    throws StaplesKMException;


    /**
     * Decrypts data using FPE.
     *
     * @param keyClass
     *            The FPE key to use.
     * @param data
     *            data to decrypt. Must not be null and contain only characters
     *            from the FPE key's alphabet. Data that doesn't conform to the
     *            charset specified in the FPE key will result in an exception.
     * @param prefixLen
     *            length of data not to be encrypted. Must be greater than or
     *            equal to 0 and less than or equal to the input data length.
     * @param suffixLen
     *            length of data not to be encrypted. Must be greater than or
     *            equal to 0 and less than or equal to the input data length.
     *            The prefixLen + suffixLen must be less than or
     *            equal to the input data length.
     * @return Plain text.
     * @throws StaplesKMException
     */
    public String fpeDecrypt(String keyClass, String data, int prefixLen,
            int suffixLen)
    throws StaplesKMException;


    /**
     * Encrypts data using FPE.
     *
     * @param data
     *            Data to encrypt. Must not be null and contain only characters
     *            from the FPE key's alphabet. Data that doesn't conform to the
     *            charset specified in the FPE key will
     *            result in an exception.
     * @param keyClass
     *            The FPE key to use.
     * @param prefixLen
     *            length of data not to be encrypted. Must be greater than or
     *            equal to 0 and less than or equal to the input data length.
     * @param suffixLen
     *            length of data not to be encrypted. Must be greater than or
     *            equal to 0 and less than or equal to the input data length.
     * @param len
     *            The length of data that will be consumed. Must be greater than
     *            or equal to 0, less than or equal to maxLength (specified in
     *            the FPE key), less than or equal to the data length, and if
     *            prefixLen and suffixLen are given, less than or equal to (data
     *            length - prefixLen - suffixLen).
     * @return Encrypted data.
     * @throws StaplesKMException
     */

    public String fpeEncrypt(String keyClass, String data, int len,
            int prefixLen, int suffixLen)
    throws StaplesKMException;


    /**
     * Returns a {@link StaplesDecrypter} object. This StaplesDecrypter may be used to
     *         determine the key class name that was used to generate some cipher data.
     * @see com.rsa.kmc.KMContext#getDecrypter()
     */

    public StaplesDecrypter getDecrypter()
    throws IllegalStateException;


    /**
     * Returns a {@link StaplesKMKey}.
     *
     * @see com.rsa.kmc.KMContext#getKeyByAlias(KMKeyAlias)
     */
    public StaplesKMKey getKeyByAlias(StaplesKeyAlias keyAlias)
    throws StaplesKMException;


    /**
     * Retrieves a StaplesKMKey object with the specified keyId.
     *
     * @param keyId
     *            The keyId of the key to retrieve.
     * @return Returns a StaplesKMKey.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     */
    public StaplesKMKey getKeyById(int keyId)
    throws StaplesKMException;


    /**
     * Gets a key specified by the key class.
     *
     * @param keyClassName
     *            The key class name of the key retrieved.
     * @return A {@link StaplesKMKey}.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     */
    public StaplesKMKey getKeyByKeyClassName(String keyClassName)
    throws StaplesKMException;


    /**
     * Gets the key class name used to create the specified cipher text.
     *
     * @param data
     *            The encrypted data as a byte array.
     * @return The key class name used to encrypt the specified data.
     * @throws StaplesKMException
     *             thrown on cached key not found or the method is unable to
     *             determine which key class was used to encrypt the data.
     */
    public String getKeyClass(byte[] data)
    throws StaplesKMException;


    /**
     * Gets the key class name used to create the specified cipher text.
     *
     * @param data
     *            The encrypted data as a String.
     * @return The key class name used to encrypt the specified data.
     * @throws StaplesKMException
     *             Thrown on cached key not found or the method is unable to
     *             determine which key class was used to encrypt the data.
     */
    public String getKeyClass(String data)
    throws StaplesKMException;


    /**
     * Gets the {@link StaplesKMKey} objects specified by the key aliases.
     *
     * @param keyAliases
     *            The key alias names of the keys retrieved.
     * @return A set of {@link StaplesKMKey} objects.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     */
    public StaplesKMKey[] getKeysByAliases(String[] keyAliases)
    throws StaplesKMException;


    /**
     * Returns a StaplesKMMac object for the given MAC data.
     *
     * @see com.rsa.kmc.KMContext#getMac(byte[], int, int)
     */
    public StaplesKMMac getMac(byte[] mac, int macOffset, int macLength)
    throws StaplesKMException,
    InvalidKeyException, NoSuchAlgorithmException;


    /**
     * Creates and initializes the FPE client. Calling initFPEClient() again
     * before shutdownFPEClient() has no effect.
     *
     * @param hmacKeyClass
     *            The HMAC key class to use.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     */
    public void initFPEClient(String hmacKeyClass)
    throws StaplesKMException;


    /**
     * Checks whether a server connection exists. If a connection exists, a
     * status of true is returned; otherwise, a status of false is returned.
     *
     * @see com.rsa.kmc.KMContext#isServerAvailable()
     */
    public boolean isServerAvailable()
    throws IllegalStateException;

    /**
     * Decrypt data according to Staples Credit Card standard.
     *
     * @param data
     *            the data to decrypt.
     * @return The decrypted data, numeric and 13 to 19 digits in length.
     * @throws StaplesKMException
     *             if the decrypted data is not numeric or is not from 13 to 19 digits in length.
     */


    public String losDecrypt(String data) throws StaplesKMException;


    /**
     * Encrypt data according to Staples Credit Card standard.
     *
     * @param data
     *            the data to encrypt. Must be numeric and from 13 to 19 digits.
     * @return The encrypted data.
     * @throws StaplesKMException
     *             if the data is not numeric or is not from 13 to 19 digits in length.
     */

    public String losEncrypt(String data) throws StaplesKMException;


    /**
     * The purgeCache() method purges the cache.
     *
     * @see com.rsa.kmc.KMContext#purgeCache()
     */
    public void purgeCache()
    throws IllegalStateException;

    /**
     * Shuts down the FPE client.
     *
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     */
    public void shutdownFPEClient()
    throws StaplesKMException;


    /**
     * Signs data and returns the signature as a byte array.
     *
     * @param keyClassName
     *            Name of the key class to use
     * @param dataToSign
     *            Data to sign.
     * @param digestAlgorithm
     *            Digest algorithm to use.
     * @return The digital signature as a byte array.
     * @throws StaplesKMException
     * @deprecated Replaced by {@link #signData(String keyClassName, byte[]
     *             dataToSign, StaplesDigestAlgorithmEnum digestAlgorithm)}.
     */
    @Deprecated
    public byte[] signData(String keyClassName, byte[] dataToSign, int digestAlgorithm)
    throws StaplesKMException;


    /**
     * Signs the data using the specified key class and digest algorithm. The
     * returned value is a byte array of the signature.
     *
     * @param keyClassName
     *            The key class to use to generate the signature.
     * @param dataToSign
     *            The data to sign.
     * @param digestAlgorithm
     *            The digest algorithm to use.
     * @param headerFormat
     *            The header to use.
     * @return A wrapped signature of the data.
     * @throws StaplesKMException
     * @deprecated Replaced by {@link #signData(String keyClassName, byte[]
     *             dataToSign, StaplesDigestAlgorithmEnum digestAlgorithm)}.
     */
    @Deprecated
    public byte[] signData(String keyClassName, byte[] dataToSign,
            int digestAlgorithm, int headerFormat)
    throws StaplesKMException;


    /**
     * Signs data and returns the signature as a byte array.
     *
     * @param keyClassName
     *            Name of the key class to use.
     * @param dataToSign
     *            Data to sign.
     * @param digestAlgorithm
     *            Digest algorithm to use.
     * @return The digital signature as a byte array.
     * @throws StaplesKMException
     */
    public byte[] signData(String keyClassName, byte[] dataToSign, StaplesDigestAlgorithmEnum digestAlgorithm)
    throws StaplesKMException;


    /**
     * Signs the data using the specified key class and digest algorithm. The
     * returned value is a byte array of the signature.
     *
     * @param keyClassName
     *            The key class to use to generate the signature.
     * @param dataToSign
     *            The data to sign.
     * @param digestAlgorithm
     *            The digest algorithm to use.
     * @param hf
     *            The header format to use.
     * @return A wrapped signature of the data.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     */
    public byte[] signData(String keyClassName, byte[] dataToSign, StaplesDigestAlgorithmEnum digestAlgorithm,
            StaplesHeaderFormatEnum hf)
    throws StaplesKMException;


    /**
     * This updates the key with the new data.
     *
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @see com.rsa.kmc.KMContext#updateKey(KMKey)
     */
    public StaplesKMKey updateKey(StaplesKMKey key)
    throws StaplesKMException, TransportException, AccessDeniedException,
    FailException;


    /**
     * Verifies a MAC that was created with the computeMAC method.
     *
     * @param dataToMAC
     *            The original plain text.
     * @param macToVerify
     *            The MAC data to be verified.
     * @return True if the verification is successful, false otherwise.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @see com.rsa.kmc.KMContext#verifyMAC(byte[], byte[])
     */

    public boolean verifyMAC(byte[] dataToMAC, byte[] macToVerify)
    throws StaplesKMException;


    /**
     * Verifies a Base64-encoded MAC against the given data.
     *
     * @param dataToMAC
     *            The original plain text.
     * @param macToVerify
     *            The base64 encoded MAC to be verified.
     * @return True if the verification is successful, false otherwise.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     */
    public boolean verifyMACBase64(String dataToMAC, String macToVerify)
    throws StaplesKMException;


    /**
     * The verifySignedData method verifies the signature of data.
     *
     * @param dataToSign
     *            Original plain text.
     * @param signToVerify
     *            The signature data to be verified.
     * @return True if the verification is successful, false otherwise.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @see com.rsa.kmc.KMContext#verifySignedData(byte[], byte[])
     */
    public boolean verifySignedData(byte[] dataToSign, byte[] signToVerify)
    throws StaplesKMException;


}
