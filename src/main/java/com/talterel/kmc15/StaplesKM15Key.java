package com.talterel.kmc15;

import com.rsa.kmclient.KMSKey;

/** 
* StaplesKM15Key represents the KMSKey class Wrapper.
*/
public class StaplesKM15Key {
	
	/** An instance of KMS Key. */
	private KMSKey kmKey;
	
	/**
	 * StaplesKM15Key(KMSKey kmKey).
	 * @param kmKey the KMSKey to wrap
	 */
	public StaplesKM15Key(KMSKey kmKey){
		// Only a reference is kept. The setters below change the wrapped KMSKey itself, so every
		// holder of that KMSKey sees the changes.
		this.kmKey = kmKey;
	}
	
	/**
	 * getKeyData().
	 * @return The key value as a byte[].
	 */
	public byte[] getKeyData()
	{
		return kmKey.getKeyData();
	}
	
	/**
	 * getKeyID().
	 * @return The key's ID as a String.
	 */
	public String getKeyID()
	{
		return kmKey.getKeyID();
	}
	
	/**
	 * getKeyLength().
	 * @return The key's length as an int.
	 */
	public int getKeyLength()
	{
		return kmKey.getKeyLength();
	}
	
	/**
	 * setKeyData(byte[] key).
	 * @param key The new key value as a byte[]
	 */
	public void setKeyData(byte[] key)
	{
		kmKey.setKeyData(key);
	}
	
	/**
	 * setKeyID(String keyID).
	 * @param keyID The new key ID as a String
	 */
	public void setKeyID(String keyID)
	{
		kmKey.setKeyID(keyID);
	}
}
