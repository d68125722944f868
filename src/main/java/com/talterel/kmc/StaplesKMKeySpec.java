package com.talterel.kmc;

import com.rsa.kmc.Attribute;
import com.rsa.kmc.KMKeySpec;
import com.rsa.kmc.KeyAlias;
import com.talterel.kmc.common.StaplesKMException;

import java.util.Date;

/**
 * <P>
 * Wraps a Key Manager KMKeySpec, which specifies how the Key Manager creates a new key: the aliases
 * used to identify the key, the key class name, the application defined key attributes, optional
 * key data and the activation date.
 * </P>
 * 
 * <P>
 * Any IllegalArgumentException raised while the underlying KMKeySpec is constructed is rethrown
 * as a StaplesKMException.
 * </P>
 */
public class StaplesKMKeySpec implements java.lang.Cloneable
{
	/**
	 * The wrapped spec. Only the constructors assign it, and only once the KMKeySpec is built, so
	 * a failed construction never leaves a half-built spec behind.
	 */
	protected KMKeySpec keySpec; 
	
    /**
     * Creates a key spec with the given aliases, class name, attributes, key data and activation date.
     *
     * @param keyAliases an array of StaplesKeyAlias instances.
     * @param className Fully qualified name of the key class.
     * @param attributes An array of application-defined attributes.
     * @param keyData The application-defined opaque key data block.
     * @param activationDate activation date of the key.
     * @exception StaplesKMException if the underlying KMKeySpec rejects the arguments.
     */
    public StaplesKMKeySpec(StaplesKeyAlias[] keyAliases, String className, StaplesAttribute[] attributes, byte[] keyData, Date activationDate) throws StaplesKMException
    {
        try
        {
        	// The catch below handles only IllegalArgumentException. A null array or a null
        	// element throws NullPointerException here and passes through unconverted.
        	KeyAlias [] kmKeyAliases = new KeyAlias[keyAliases.length];
        	Attribute [] kmAttributes = new Attribute[attributes.length];
        	for (int i = 0; i < keyAliases.length; i++)
        		kmKeyAliases[i] = keyAliases[i].keyAlias;
        	for (int i = 0; i < attributes.length; i++)
        		kmAttributes[i] = attributes[i].attribute;
        	
	    	// Aliases and attributes keep the order of the caller's arrays. An empty array gives
	    	// an empty array, not null.
	    	this.keySpec = new KMKeySpec(kmKeyAliases, className, kmAttributes, keyData, activationDate);        	
        }
        catch(IllegalArgumentException ex)
        {
			// The new exception carries the message and the cause of the IllegalArgumentException,
			// but not that exception itself, so its stack trace is not kept.
			throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }
    }    

    /**
     * Creates a key spec with the given aliases, class name, attributes and activation date,
     * without key data.
     *
     * @param aliasList an array of StaplesKeyAlias instances.
     * @param dataClassName Fully qualified name of the key class.
     * @param attributes An array of application-defined attributes.
     * @param activationDate activation date of the key.
     * @exception StaplesKMException if the underlying KMKeySpec rejects the arguments.
     */
    public StaplesKMKeySpec(StaplesKeyAlias[] aliasList, String dataClassName, StaplesAttribute [] attributes, Date activationDate) throws StaplesKMException
    {
        try {    	
        	KeyAlias[] kmKeyAliases = new KeyAlias[aliasList.length];
        	Attribute [] kmAttributes = new Attribute[attributes.length];
        	for (int i = 0; i < aliasList.length; i++)
        		kmKeyAliases[i] = aliasList[i].keyAlias;
        	for (int i = 0; i < attributes.length; i++)
        		kmAttributes[i] = attributes[i].attribute;
        	
        	// Same conversion as the other constructor, but this KMKeySpec overload takes no key
        	// data.
        	this.keySpec = new KMKeySpec(kmKeyAliases, dataClassName, kmAttributes, activationDate);
        } catch(IllegalArgumentException ex) {
			throw new StaplesKMException(ex.getMessage(), ex.getCause());
        }
    }
}
