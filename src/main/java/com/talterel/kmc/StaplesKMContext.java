package com.talterel.kmc;

import com.rsa.fpe.client.FPEClient;
import com.rsa.kmc.AccessDeniedException;
import com.rsa.kmc.FailException;
import com.rsa.kmc.KMContext;
import com.rsa.kmc.KMException;
import com.rsa.kmc.KMKey;
import com.rsa.kmc.TransportException;
import com.talterel.kmc.common.StaplesKMException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.util.Base64;

/**
 * @see com.rsa.kmc.KMContext
 */
class StaplesKMContext implements StaplesKMInterface {

    /**
     * Newline
     */
    public static String               newline                   = System.getProperty("line.separator");

    /**
     * The FPE key class for both losEncrypt and losDecrypt. Both must name the same key, or
     * ciphertext will not decrypt back.
     */
    private static final String LOS_ENCRYPTION_KEY = "LOSEncryptionKey";

    /**
     * The key management context
     */
    private KMContext                  kmContext;

    /**
     * The FPE client.
     */
    private StaplesFPEClient           fpeClient;

    /**
     * Whether the FPE client has been created and initialized.
     */
    private boolean                    fpeClientCreated          = false;

    public StaplesKMContext(KMContext kmContext)
    throws StaplesKMException {
        // The context can be replaced later through setKmContext. Every operation uses whichever
        // context is current when it is called.
        this.kmContext = kmContext;
    }

    /**
     * Guard used by most entry points to reject empty input before any call reaches the key
     * management context.
     */
    private void checkForBlankString(byte[] data) throws StaplesKMException {
        // An empty array becomes an empty string and is rejected. A null array throws a
        // NullPointerException from the String constructor rather than this exception.
        if(new String(data).equals("")) {
            throw new StaplesKMException("ERROR - Data could not be processed");
        }
    }

    public byte[] computeMAC(String keyClassName, byte[] dataToMAC) throws StaplesKMException {
        // The header defaults to VERSION_1_5. The enum overload repeats the empty check, so the
        // data is checked twice on this path.
        checkForBlankString(dataToMAC);
        return computeMAC(keyClassName, dataToMAC, StaplesHeaderFormatEnum.VERSION_1_5);
    }

    /**
     * @see com.rsa.kmc.KMContext#computeMAC(String, byte[], int)
     * @deprecated Replaced by {@link #computeMAC(String keyClassName, byte[]
     *             dataToMAC, StaplesHeaderFormatEnum headerFormat)}.
     */
    @Deprecated
    public byte[] computeMAC(String keyClassName, byte[] dataToMAC, int headerFormat)
    throws StaplesKMException {
        byte[] mac = null;

        try {
            // Legacy int header codes are mapped through StaplesHeaderFormat. This overload passes
            // the data on without the empty check.
            mac = kmContext.computeMAC(keyClassName, dataToMAC, StaplesHeaderFormat.getHeaderFormat(headerFormat));
        } catch (KMException ex) {
            // Only the message and the cause of the KMException are carried over. The same
            // wrapping is used throughout this class.
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return mac;
    }


    /**
     * @see com.rsa.kmc.KMContext#computeMAC(String, byte[], StaplesHeaderFormatEnum)
     */

    public byte[] computeMAC(String keyClassName, byte[] dataToMAC, StaplesHeaderFormatEnum headerFormat)
    throws StaplesKMException {
        checkForBlankString(dataToMAC);
        byte[] mac = null;

        try {
            mac = kmContext.computeMAC(keyClassName, dataToMAC, headerFormat.getHeaderFormat());
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return mac;
    }

    /**
     * Computes a MAC with a version 1.5 header and returns it Base64-encoded,
     * with line separators removed.
     *
     * @param keyClassName
     *            The key class to use.
     * @param dataToMAC
     *            The text we're making the MAC for.
     * @return The Base64-encoded MAC data.
     * @throws StaplesKMException
     *             Thrown when the data is blank or the MAC cannot be computed.
     */

    public String computeMACBase64(String keyClassName, byte[] dataToMAC) throws StaplesKMException {
        checkForBlankString(dataToMAC);
        byte[] mac = null;
        String base64Mac = null;
        Base64.Encoder b64 = Base64.getEncoder();
        mac = computeMAC(keyClassName, dataToMAC, StaplesHeaderFormatEnum.VERSION_1_5);
        // The header here is fixed at VERSION_1_5, so this path always Base64-encodes and strips
        // the line breaks.
        base64Mac = b64.encodeToString(mac).replaceAll(newline, "");

        return base64Mac;
    }


    /**
     * @see com.rsa.kmc.KMContext#computeMAC(java.lang.String,
     *      byte[], StaplesHeaderFormatEnum)
     */

    public String computeMACBase64(String keyClassName, byte[] dataToMAC, StaplesHeaderFormatEnum headerFormat)
    throws StaplesKMException {
        checkForBlankString(dataToMAC);
        byte[] mac = null;
        String base64Mac = null;

        try {
            Base64.Encoder b64 = Base64.getEncoder();
            mac = kmContext.computeMAC(keyClassName, dataToMAC, headerFormat.getHeaderFormat());

            // VERSION_1_5_BASE64 output is treated as text already, so it is only turned into a
            // String with the platform charset instead of being encoded again. Every other format
            // is Base64-encoded here.
            if (headerFormat.equals(StaplesHeaderFormatEnum.VERSION_1_5_BASE64)) {
                base64Mac = new String(mac);
            } else {
                // Any line separators are removed, so the result is one line.
                base64Mac = b64.encodeToString(mac).replaceAll(newline, "");
            }


        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return base64Mac;
    }

    /**
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @see com.rsa.kmc.KMContext#createKey(KMKeySpec)
     */
    public StaplesKMKey createKey(StaplesKMKeySpec keySpec) throws StaplesKMException, TransportException,
    AccessDeniedException, FailException {
        StaplesKMKey staplesKey = null;

        try {
            KMKey key = kmContext.createKey(keySpec.keySpec);
            staplesKey = new StaplesKMKey(key);
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return staplesKey;
    }


    /**
     * @see com.rsa.kmc.KMContext#decrypt(byte[])
     */
    public byte[] decrypt(byte[] ciphertext) throws StaplesKMException {
        try {
            checkForBlankString(ciphertext);
            return kmContext.decrypt(ciphertext);
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }
    }

    /**
     * Decrypts the data after checking that it was encrypted with the given
     * key class.
     */
    public byte[] decrypt(byte[] ciphertext, String keyClassName) throws StaplesKMException {
        byte[] plaintext = null;

        try {
            // The key class is read from the ciphertext before anything is decrypted, so data from
            // any other key class is refused undecrypted. The comparison is exact and
            // case-sensitive, and a null keyClassName never matches.
            String keyClass = getKeyClass(ciphertext);

            if (keyClass.equals(keyClassName)) {
                plaintext = kmContext.decrypt(ciphertext);
            } else {
                throw new StaplesKMException("ERROR - The data is not encrypted with " +
                keyClassName + ".");
            }
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return plaintext;
    }


    public byte[] decryptBase64(String ciphertext) throws StaplesKMException {
        byte[] plaintext = null;
        try {
            Base64.Decoder b64 = Base64.getMimeDecoder();
            // Surrounding whitespace is trimmed before decoding. The empty check then runs on the
            // decoded bytes, not on the string.
            byte[] decoded = b64.decode(ciphertext.trim());
            checkForBlankString(decoded);
            plaintext = kmContext.decrypt(decoded);
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        } catch (IllegalArgumentException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }
        return plaintext;
    }


    /**
     * Decodes the Base64 data and decrypts it after checking that it was
     * encrypted with the given key class.
     */
    public byte[] decryptBase64(String ciphertext, String keyClassName)
    throws StaplesKMException {
        byte[] plaintext = null;

        try {
            Base64.Decoder b64 = Base64.getMimeDecoder();
            byte[] decoded = b64.decode(ciphertext);
            // Same key class check as decrypt(byte[], String), applied to the decoded bytes. This
            // overload decodes the string as given, without trimming.
            String keyClass = getKeyClass(decoded);

            if (keyClass.equals(keyClassName)) {
                plaintext = kmContext.decrypt(decoded);
            } else {
                throw new StaplesKMException("ERROR - The data is not encrypted with " +
                keyClassName + ".");
            }
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        } catch (IllegalArgumentException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return plaintext;
    }

    public byte[] encrypt(String keyClassName, byte[] plaintext)
    throws StaplesKMException {
        checkForBlankString(plaintext);
        return encrypt(keyClassName, plaintext, StaplesHeaderFormatEnum.VERSION_1_5);
    }


    /**
     * @see com.rsa.kmc.KMContext#encrypt(java.lang.String, byte[], int)
     * @deprecated Replaced by {@link #encrypt(String keyClassName, byte[]
     *             plaintext, StaplesHeaderFormatEnum headerFormat)}.
     */
    @Deprecated
    public byte[] encrypt(String keyClassName, byte[] plaintext, int headerFormat)
    throws StaplesKMException {
        byte[] ciphertext = null;

        try {
            ciphertext = kmContext.encrypt(keyClassName, plaintext, StaplesHeaderFormat.getHeaderFormat(headerFormat));
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return ciphertext;
    }


    /**
     * @see com.rsa.kmc.KMContext#encrypt(java.lang.String, byte[],
     *      StaplesHeaderFormatEnum)
     */

    public byte[] encrypt(String keyClassName, byte[] plaintext, StaplesHeaderFormatEnum headerFormat)
    throws StaplesKMException {
        checkForBlankString(plaintext);
        byte[] ciphertext = null;

        try {
            ciphertext = kmContext.encrypt(keyClassName, plaintext, headerFormat.getHeaderFormat());
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return ciphertext;
    }


    public String encryptBase64(String keyClassName, byte[] plaintext)
    throws StaplesKMException {
        checkForBlankString(plaintext);
        byte[] ciphertext = null;
        String base64Ciphertext = null;
        Base64.Encoder b64 = Base64.getEncoder();
        ciphertext = encrypt(keyClassName, plaintext, StaplesHeaderFormatEnum.VERSION_1_5);
        // The header is always VERSION_1_5, so the result is always Base64-encoded and joined into
        // one line.
        base64Ciphertext = b64.encodeToString(ciphertext).replaceAll(newline, "");

        return base64Ciphertext;
    }


    /**
     * @see com.rsa.kmc.KMContext#encrypt(java.lang.String, byte[], int)
     * @deprecated Replaced by {@link #encryptBase64(String keyClassName, byte[]
     *             plaintext, StaplesHeaderFormatEnum headerFormat)}.
     */

    @Deprecated
    public String encryptBase64(String keyClassName, byte[] plaintext, int headerFormat)
    throws StaplesKMException {
        byte[] ciphertext = null;
        String base64Ciphertext = null;

        try {
            Base64.Encoder b64 = Base64.getEncoder();
            ciphertext = kmContext.encrypt(keyClassName, plaintext,
                    StaplesHeaderFormat.getHeaderFormat(headerFormat));
            base64Ciphertext = b64.encodeToString(ciphertext).replaceAll(newline, "");
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return base64Ciphertext;
    }


    /**
     * @see com.rsa.kmc.KMContext#encrypt(java.lang.String, byte[],
     *      StaplesHeaderFormatEnum)
     */

    public String encryptBase64(String keyClassName, byte[] plaintext, StaplesHeaderFormatEnum headerFormat)
    throws StaplesKMException {
        checkForBlankString(plaintext);
        byte[] ciphertext = null;
        String base64Ciphertext = null;

        try {
            Base64.Encoder b64 = Base64.getEncoder();
            ciphertext = kmContext.encrypt(keyClassName, plaintext, headerFormat.getHeaderFormat());

            // Same rule as in computeMACBase64. VERSION_1_5_BASE64 ciphertext is only converted to
            // a String; other formats are Base64-encoded onto one line.
            if (headerFormat.equals(StaplesHeaderFormatEnum.VERSION_1_5_BASE64)) {
                base64Ciphertext = new String(ciphertext);
            } else {
                base64Ciphertext = b64.encodeToString(ciphertext).replaceAll(newline, "");
            }

        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return base64Ciphertext;
    }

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
     *             Thrown when assertion violations or serialization failures
     *             occur.
     */

    public String fpeDecrypt(String keyClass, String data, int prefixLen, int suffixLen)
    throws StaplesKMException {
        // fpeClient stays null until initFPEClient has run, so calling this first throws a
        // NullPointerException.
        return fpeClient.decrypt(keyClass, data, prefixLen, suffixLen);
    }

    /**
     * Encrypts data using FPE.
     *
     * @param keyClass
     *            The FPE key to use.
     * @param data
     *            Data to encrypt. Must not be null and contain only characters
     *            from the FPE key's alphabet. Data that doesn't conform to the
     *            charset specified in the FPE key will result in an exception.
     * @param len
     *            The length of data that will be consumed. Must be greater than
     *            or equal to 0, less than or equal to maxLength (specified in
     *            the FPE key), less than or equal to the data length, and if
     *            prefixLen and suffixLen are given, less than or equal to (data
     *            length - prefixLen - suffixLen).
     * @param prefixLen
     *            Length of data not to be encrypted. Must be greater than or
     *            equal to 0 and less than or equal to the input data length.
     * @param suffixLen
     *            Length of data not to be encrypted. Must be greater than or
     *            equal to 0 and less than or equal to the input data length.
     *            The prefixLen + suffixLen must be less than or equal to the
     *            input data length.
     * @return Encrypted data.
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     */
    public String fpeEncrypt(String keyClass, String data, int len, int prefixLen, int suffixLen)
    throws StaplesKMException {
        // Same precondition as fpeDecrypt: initFPEClient must have run first.
        return fpeClient.encrypt(keyClass, data, len, prefixLen, suffixLen);
    }


    /**
     * @see com.rsa.kmc.KMContext#getDecrypter()
     */
    public StaplesDecrypter getDecrypter() throws IllegalStateException {
        // Each call wraps a new decrypter taken from the current context.
        return new StaplesDecrypter(kmContext.getDecrypter());
    }


    /**
     * @see com.rsa.kmc.KMContext#getKeyByAlias(KMKeyAlias)
     */
    public StaplesKMKey getKeyByAlias(StaplesKeyAlias keyAlias)
    throws StaplesKMException {
        StaplesKMKey staplesKey = null;

        try {
            KMKey key = kmContext.getKeyByAlias(keyAlias.keyAlias);
            staplesKey = new StaplesKMKey(key);
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return staplesKey;
    }

    /**
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @see com.rsa.kmc.KMContext#getKeyById(int)
     */
    public StaplesKMKey getKeyById(int keyId) throws StaplesKMException {
        StaplesKMKey staplesKey = null;

        try {
            KMKey key = kmContext.getKeyById(keyId);
            staplesKey = new StaplesKMKey(key);
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return staplesKey;
    }

    /**
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @see com.rsa.kmc.KMContext#getKeyByKeyClassName(java.lang.String)
     */
    public StaplesKMKey getKeyByKeyClassName(String keyClassName)
    throws StaplesKMException {
        StaplesKMKey staplesKey = null;

        try {
            KMKey key = kmContext.getKeyByKeyClassName(keyClassName);
            staplesKey = new StaplesKMKey(key);
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return staplesKey;
    }

    /**
     * Gets the key class name used to create the specified cipher text.
     *
     * @param data
     *            The encrypted data.
     * @return The key class name used to encrypt the specified data.
     * @throws StaplesKMException
     *             Thrown when the encrypted data cannot be decrypted.
     */
    public String getKeyClass(byte[] data) throws StaplesKMException {
        // Builds a new decrypter on every call and asks it for the key that produced the cipher
        // data.
        return getDecrypter().getKeyByCipherData(data).getKeyClassName();
    }

    /**
     * Gets the key class name used to create the specified cipher text.
     *
     * @param data
     *            The encrypted data.
     * @return The key class name used to encrypt the specified data.
     * @throws StaplesKMException
     *             Thrown when the encrypted data cannot be decrypted.
     */
    public String getKeyClass(String data) throws StaplesKMException {
        // The string is turned into bytes with the platform charset. This matches the
        // platform-charset String that encryptBase64 builds for VERSION_1_5_BASE64 output.
        return getDecrypter().getKeyByCipherData(data.getBytes()).getKeyClassName();
    }


    /**
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @see com.rsa.kmc.KMContext#getKeysByAliases(KMKeyAlias[])
     */
    public StaplesKMKey[] getKeysByAliases(String[] keyAliases)
    throws StaplesKMException {
        // One lookup per alias, with results in the same order as the input. The first lookup that
        // fails throws, and keys already fetched are dropped. An empty array gives an empty
        // result.
        StaplesKMKey[] staplesKeys = new StaplesKMKey[keyAliases.length];

        for (int i = 0; i < keyAliases.length; i++) {
            StaplesKeyAlias keyalias = new StaplesKeyAlias(keyAliases[i]);
            staplesKeys[i] = getKeyByAlias(keyalias);
        }

        return staplesKeys;
    }

    /**
     * Returns the current KMContext object.
     *
     * @return KMContext.
     */
    public KMContext getKmContext() {
        return kmContext;
    }


    /**
     * @see com.rsa.kmc.KMContext#getMac(byte[], int, int)
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     */

    public StaplesKMMac getMac(byte[] mac, int macOffset, int macLength)
    throws StaplesKMException, InvalidKeyException, NoSuchAlgorithmException {
        StaplesKMMac staplesMac = null;

        try {
            staplesMac = new StaplesKMMac(kmContext.getMac(mac, macOffset, macLength));
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return staplesMac;
    }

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
    throws StaplesKMException {

        // fpeClient and the flag are set only after init returns, so a client whose init threw is
        // never stored, and a later call tries again.
        if (!fpeClientCreated) {
            StaplesFPEClient fpe = new StaplesFPEClient(new FPEClient());
            fpe.init(this, hmacKeyClass);
            this.fpeClient = fpe;
            fpeClientCreated = true;
        }
    }

    /**
     * @see com.rsa.kmc.KMContext#isServerAvailable()
     */
    public boolean isServerAvailable() throws IllegalStateException {
        return kmContext.isServerAvailable();
    }

    /**
     * Verify that the String contains only numeric characters and has a length
     * from 13 to 19.
     *
     * @param data
     * @return
     */

    private boolean isValid(String data) {
        // Here \d matches only the ASCII digits 0 to 9. Example: a 16-digit string passes, while
        // 12 digits, 20 digits, or digits separated by spaces or dashes fail. The pattern is
        // compiled again on every call.
        Matcher m = Pattern.compile("^[\\d]{13,19}$").matcher(data);

        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }


    public String losDecrypt(String data) throws StaplesKMException {
        // No prefix or suffix is kept in clear. The digit check runs on the decrypted result, so
        // input that decrypts to anything other than 13 to 19 digits gets the same format error
        // that losEncrypt gives for bad input.
        String result = fpeDecrypt(LOS_ENCRYPTION_KEY, data, 0, 0);

        if (isValid(result)) {
            return result;
        } else {
            throw new StaplesKMException("ERROR - data must be numeric and 13 to 19 digits in length.");
        }
    }


    public String losEncrypt(String data) throws StaplesKMException {
        // The input is checked before encryption. The FPE call passes the data's own length with
        // prefix and suffix 0, under the same key class that losDecrypt uses.
        if (isValid(data)) {
            return fpeEncrypt(LOS_ENCRYPTION_KEY,
                    data,
                    data.length(),
                    0, 0);
        } else {
            throw new StaplesKMException("ERROR - data must be numeric and 13 to 19 digits in length.");
        }
    }


    /**
     * Purges the key cache.
     */

    public void purgeCache() throws IllegalStateException {
        kmContext.purgeCache();
    }

    /**
     * Sets the KM Context.
     */
    public void setKmContext(KMContext kmContext) {
        this.kmContext = kmContext;
    }

    /**
     * Shuts down the FPE client.
     *
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     */
    public void shutdownFPEClient() throws StaplesKMException {
        // The flag is cleared before shutdown runs, so initFPEClient can build a new client even
        // if shutdown throws. Calling this before any initFPEClient throws a NullPointerException,
        // because fpeClient is still null.
        fpeClientCreated = false;
        fpeClient.shutdown();
    }

    /**
     * @see com.rsa.kmc.KMContext#signData(String, byte[], int)
     * @deprecated Replaced by {@link #signData(String keyClassName, byte[]
     *             dataToSign, StaplesDigestAlgorithmEnum digestAlgorithm)}.
     */
    @Deprecated
    public byte[] signData(String keyClassName, byte[] dataToSign, int digestAlgorithm)
    throws StaplesKMException {
        byte[] signature = null;

        try {
            // Legacy int digest codes are mapped through StaplesDigestAlgorithm before the call.
            signature = kmContext.signData(keyClassName, dataToSign, StaplesDigestAlgorithm.getDigestAlgorithm(digestAlgorithm));
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return signature;
    }

    /**
     * @see com.rsa.kmc.KMContext#signData(java.lang.String,
     *      byte[], int, int)
     */
    @Deprecated
    public byte[] signData(String keyClassName, byte[] dataToSign, int digestAlgorithm, int headerFormat)
    throws StaplesKMException {
        byte[] signature = null;

        try {
            // Both the legacy digest code and the legacy header code are mapped before the call.
            signature = kmContext.signData(keyClassName, dataToSign, StaplesDigestAlgorithm.getDigestAlgorithm(digestAlgorithm), StaplesHeaderFormat.getHeaderFormat(headerFormat));
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return signature;
    }

    /**
     * @see com.rsa.kmc.KMContext#signData(String, byte[],
     *      StaplesDigestAlgorithmEnum)
     */
    public byte[] signData(String keyClassName, byte[] dataToSign, StaplesDigestAlgorithmEnum digestAlgorithm)
    throws StaplesKMException {
        byte[] signature = null;

        try {
            signature = kmContext.signData(keyClassName, dataToSign, digestAlgorithm.getDigestAlgorithm());
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return signature;
    }

    /**
     * @see com.rsa.kmc.KMContext#signData(String, byte[],
     *      StaplesDigestAlgorithmEnum, StaplesHeaderFormatEnum)
     */
    public byte[] signData(String keyClassName, byte[] dataToSign, StaplesDigestAlgorithmEnum digestAlgorithm, StaplesHeaderFormatEnum headerFormat)
    throws StaplesKMException {
        byte[] signature = null;

        try {
            signature = kmContext.signData(keyClassName, dataToSign, digestAlgorithm.getDigestAlgorithm(), headerFormat.getHeaderFormat());
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return signature;
    }

    /**
     * @throws StaplesKMException
     *             Thrown when assertion violations or serialization failures
     *             occur.
     * @see com.rsa.kmc.KMContext#updateKey(KMKey)
     */
    public StaplesKMKey updateKey(StaplesKMKey key) throws StaplesKMException, TransportException,
    AccessDeniedException, FailException {
        StaplesKMKey staplesKey = null;

        try {
            // The KMKey inside the argument is read directly. The result is a new wrapper around
            // the updated key, and the argument still wraps the old one.
            KMKey updatedKey = kmContext.updateKey(key.kmKey);
            staplesKey = new StaplesKMKey(updatedKey);
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return staplesKey;
    }


    /**
     * @see com.rsa.kmc.KMContext#verifyMAC(byte[], byte[])
     */

    public boolean verifyMAC(byte[] dataToMAC, byte[] macToVerify)
    throws StaplesKMException {
        boolean isValidMAC = false;

        try {
            isValidMAC = kmContext.verifyMAC(dataToMAC, macToVerify);
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return isValidMAC;
    }


    /**
     * Verifies a Base64-encoded MAC against the given data.
     */

    public boolean verifyMACBase64(String dataToMAC, String macToVerify)
    throws StaplesKMException {
        boolean isValidMAC = false;

        try {
            Base64.Decoder b64 = Base64.getMimeDecoder();
            byte[] decoded = b64.decode(macToVerify.trim());
            // dataToMAC is turned into bytes with the platform charset, so the MAC verifies only
            // if it was computed over those same bytes. The MAC string is trimmed before decoding.
            isValidMAC = kmContext.verifyMAC(dataToMAC.getBytes(), decoded);
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        } catch (IllegalArgumentException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return isValidMAC;
    }

    /**
     * @see com.rsa.kmc.KMContext#verifySignedData(byte[], byte[])
     */
    public boolean verifySignedData(byte[] dataToSign, byte[] signToVerify)
    throws StaplesKMException {
        boolean isValidSign = false;

        try {
            isValidSign = kmContext.verifySignedData(dataToSign, signToVerify);
        } catch (KMException ex) {
            throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }

        return isValidSign;
    }
}
