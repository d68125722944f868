package com.talterel.kmc15;

import com.rsa.kmclient.KMClient;
import com.rsa.kmclient.KMSException;
import com.talterel.kmc.common.StaplesKMException;

/**
 * StaplesKM15Client represents the KMClient class Wrapper.
 */
public class StaplesKM15Client {
	/** An instance of a KMClient. */
	private KMClient kmClient;
	
	/**
	 * StaplesKM15Client.
	 * @param configFile is the config.properties file
	 * @throws StaplesKMException
	 */
	public StaplesKM15Client(String configFile) throws StaplesKMException{
		try {
			kmClient = new KMClient(configFile);
		} catch (Exception ex) {
			// Any exception from KMClient construction, checked or not, is rethrown as
			// StaplesKMException.
			throw new StaplesKMException(ex.getMessage(),ex.getCause());
		}	
	}
	/**
	 * StaplesKM15Client.
	 * @param configFile is the config.properties file
	 * @param clientKSPassword a String containing the client KS password
	 * @throws StaplesKMException
	 */
	public StaplesKM15Client(String configFile, String clientKSPassword)throws StaplesKMException {
		try {
			// A null password throws inside the try and is reported as StaplesKMException.
			kmClient = new KMClient(configFile, clientKSPassword.toCharArray());
		} catch (Exception ex) {
			throw new StaplesKMException(ex.getMessage(),ex.getCause());
		}
	}
	
	/**
	 * shutdown() the client.
	 */
	public void shutdown()
	{
		kmClient.shutdown();
	}
	
	/**
	 * encryptData(String keyClass, byte[] inputData, boolean base64Encode).
	 * @param keyClass The Key Class to retrieve.
	 * @param inputData The raw byte data to encrypt.
	 * @param base64Encode Indicates whether the result should 
	 * 		  be base64 encoded to facilitate XML transport,etc. 
	 * 	          Use true to enable base64 encoding, false otherwise.
	 * @return The encrypted data as a byte[].
	 * @throws StaplesKMException
	 */
	public byte[] encryptData(String keyClass, byte[] inputData, boolean base64Encode) throws StaplesKMException{
		try {
			// Only KMSException is converted. Other runtime exceptions from the client pass
			// through unchanged.
			return kmClient.encryptData(keyClass,inputData,base64Encode);
		} catch (KMSException ex) {
			throw new StaplesKMException(ex.getMessage(),ex.getCause());
		}
	}
	/**
	 * decryptData( String keyClass,byte[] encData).
	 * @param keyClass The Key Class.
	 * @param encData The data to decrypt.
	 * @return The decrypted data as a byte[]
	 * @throws StaplesKMException
	 */
	public byte[] decryptData( String keyClass,byte[] encData) throws StaplesKMException {
		try{
			// keyClass must be the one used for encryption. Failures come back as
			// StaplesKMException.
			return kmClient.decryptData(keyClass,encData);
		}catch (KMSException ex) {
			throw new StaplesKMException(ex.getMessage(),ex.getCause());
		}
	}
	
	/**
	 *getKey(String keyClass, String keyID).
	 * @param keyClass The Key Class.
	 * @param keyID The Key ID of the key to retrieve. 
	 * @return  StaplesKM15Key
	 * @throws StaplesKMException
	 */
	public StaplesKM15Key getKey(String keyClass, String keyID) throws StaplesKMException {
		try {
			// Each call returns a new wrapper around the key returned by the client.
			return new StaplesKM15Key(kmClient.getKey(keyClass, keyID)) ;
		} catch (KMSException ex) {
			throw new StaplesKMException(ex.getMessage(),ex.getCause());
		}
	}
	
	/**
	 *hmacData(String keyClass, byte[] inputData, boolean base64Encode).
	 * @param keyClass The Key Class to retrieve.
	 * @param inputData The raw byte data to compute the HMAC of.
	 * @param base64Encode Indicates whether the result should 
	 * 		  be base64 encoded to facilitate XML transport,etc. 
	 *        Use true to enable base64 encoding, false otherwise.
	 * @return The resulting HMAC as a byte[]. 
	 * @throws StaplesKMException
	 */
	public byte[] hmacData(String keyClass, byte[] inputData, boolean base64Encode) throws StaplesKMException {
		try {
			// With base64Encode true, the HMAC comes back as base64 text bytes rather than raw
			// bytes.
			return kmClient.hmacData(keyClass,inputData, base64Encode);
		} catch (KMSException ex) {
			throw new StaplesKMException(ex.getMessage(),ex.getCause());
		}
	}
}
