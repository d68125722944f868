package com.talterel.kmc;

import com.rsa.kmc.KeyAlias;
import com.talterel.kmc.common.StaplesKMException;

import java.io.Serializable;

/**
 * The <CODE>StaplesKeyAlias</CODE> class represents an alias which can be associated
 * with a key.
 *
 * <P>
 * A <I>keyAlias</I> is a <CODE>String</CODE> value which identifies a
 * key in the KMS.
 * </P>
 */
public class StaplesKeyAlias implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable. Changing it makes them
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -2834380813270036235L;
	/**
	 * Serializing an instance also serializes this field, so that succeeds only if KeyAlias is
	 * Serializable.
	 */
	protected KeyAlias keyAlias;

	/**
	 * Creates a StaplesKeyAlias instance, using the alias name provided.
	 *
	 * @param aliasName <CODE>String</CODE> key
	 * @exception StaplesKMException If the KeyAlias is not valid.
     */
	public StaplesKeyAlias(String aliasName) throws StaplesKMException
	{
		try {
			keyAlias = new KeyAlias(aliasName);
		}
		catch (IllegalArgumentException ex)
		{
			// Only the message and the cause are kept, not the IllegalArgumentException itself.
			throw new StaplesKMException(ex.getMessage(), ex.getCause());
		}
	}	
	

	/**
	 * Returns a String representation of this KeyAlias object.
	 *
	 * @return <CODE>String</CODE> with key alias
	 *
     */
    @Override
    public String toString()
    {
		return keyAlias.toString();
    }
}
