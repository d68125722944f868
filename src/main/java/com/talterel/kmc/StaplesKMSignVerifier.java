/*
 * Adapts a Key Manager KMSignVerifier to this package's types by forwarding each method to the
 * single wrapped instance, which holds all state between the init, update and sign or verify
 * calls, since this class keeps nothing else. Digest choices arrive either as
 * StaplesDigestAlgorithmEnum values, converted by the enum's own getDigestAlgorithm, or as
 * deprecated int codes routed through StaplesDigestAlgorithm.getDigestAlgorithm. Several
 * initVerify and verify overloads catch KMException and rethrow it as StaplesKMException with the
 * same message and cause, so callers of those overloads see one package-level exception type.
 */
package com.talterel.kmc;

import com.rsa.kmc.KMException;
import com.rsa.kmc.KMSignVerifier;
import com.talterel.kmc.common.StaplesKMException;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.SignatureException;

import javax.crypto.ShortBufferException;

public class StaplesKMSignVerifier {
	/**
	 * The KMSignVerifier passed to the constructor. Nothing reassigns it.
	 */
	private KMSignVerifier signVerifier;
	
	/**
	 * Stores the reference without copying or checking it; a null argument only fails, with a
	 * NullPointerException, at the first forwarded call.
	 */
	public StaplesKMSignVerifier(KMSignVerifier signVerifier)
	{
		this.signVerifier = signVerifier;		
	}

	public void clearSensitiveData() {
		this.signVerifier.clearSensitiveData();
	}
	
	public void initSign() throws InvalidKeyException,
			NoSuchAlgorithmException {
		this.signVerifier.initSign();
	}
	
	/**
	 * @deprecated Use {@link StaplesKMSignVerifier#initSign(StaplesDigestAlgorithmEnum)}
	 * instead
	 */
	@Deprecated
	public void initSign(int digestAlgorithm) throws InvalidKeyException,
			NoSuchAlgorithmException {
		// The raw int never reaches the wrapped object; it is first mapped through
		// StaplesDigestAlgorithm, whose handling of an unknown code decides what happens here.
		this.signVerifier.initSign(StaplesDigestAlgorithm.getDigestAlgorithm(digestAlgorithm));
	}

	/**
	 * @deprecated Use {@link StaplesKMSignVerifier#initSign(StaplesDigestAlgorithmEnum, SecureRandom)}
	 * instead
	 */
	@Deprecated	
	public void initSign(int digestAlgorithm, SecureRandom random)
			throws InvalidKeyException, NoSuchAlgorithmException {
		this.signVerifier.initSign(StaplesDigestAlgorithm.getDigestAlgorithm(digestAlgorithm), random);
	}

	public void initSign(SecureRandom random) throws InvalidKeyException,
			NoSuchAlgorithmException {
		this.signVerifier.initSign(random);
	}
	
	public void initSign(StaplesDigestAlgorithmEnum digestAlgorithm) throws InvalidKeyException,
			NoSuchAlgorithmException {
		// Makes the same target call as the deprecated int overload, but the conversion comes from
		// the enum constant itself; a null enum throws NullPointerException before anything is
		// delegated.
		this.signVerifier.initSign(digestAlgorithm.getDigestAlgorithm());
	}

	public void initSign(StaplesDigestAlgorithmEnum digestAlgorithm, SecureRandom random)
			throws InvalidKeyException, NoSuchAlgorithmException {
		this.signVerifier.initSign(digestAlgorithm.getDigestAlgorithm(), random);
	}

	public void initVerify() throws InvalidKeyException {
		this.signVerifier.initVerify();

	}

	public void initVerify(byte[] signedData) throws InvalidKeyException,
			NoSuchAlgorithmException, StaplesKMException {
		try {
			// The KMException's message and cause are passed on rather than the KMException
			// itself, so the new exception's cause is the KMException's own cause, which is null
			// if it had none.
			this.signVerifier.initVerify(signedData);
		}
		catch (KMException ex)
		{
			throw new StaplesKMException(ex.getMessage(), ex.getCause());
		}
	}
	
	public void initVerify(byte[] signature, int sigOffset, int sigLength)
			throws InvalidKeyException, NoSuchAlgorithmException, StaplesKMException {
		try {
			this.signVerifier.initVerify(signature, sigOffset, sigLength);
		}
		catch (KMException ex)
		{
			throw new StaplesKMException(ex.getMessage(), ex.getCause());
		}
	}

	/**
	 * @deprecated Use {@link StaplesKMSignVerifier#initVerify(byte[], int, int, StaplesDigestAlgorithmEnum)}
	 * instead
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws StaplesKMException
	 */
	@Deprecated	
	public void initVerify(byte[] signature, int sigOffset, int sigLength,
			int digestAlgorithm) throws InvalidKeyException,
			NoSuchAlgorithmException, StaplesKMException {
		try {
			// The int mapping runs inside the try as well, so a KMException raised by either the
			// mapping or the wrapped call is rewrapped the same way.
			this.signVerifier.initVerify(signature, sigOffset, sigLength, StaplesDigestAlgorithm.getDigestAlgorithm(digestAlgorithm));
		}
		catch (KMException ex)
		{
			throw new StaplesKMException(ex.getMessage(), ex.getCause());
		}
	}

	/**
	 * @deprecated Use {@link StaplesKMSignVerifier#initVerify(StaplesDigestAlgorithmEnum)}
	 * instead
	 */
	@Deprecated	
	public void initVerify(int digestAlgorithm) throws InvalidKeyException,
			NoSuchAlgorithmException {
		this.signVerifier.initVerify(StaplesDigestAlgorithm.getDigestAlgorithm(digestAlgorithm));

	}

	public void initVerify(StaplesDigestAlgorithmEnum digestAlgorithm) throws InvalidKeyException,
			NoSuchAlgorithmException {
		this.signVerifier.initVerify(digestAlgorithm.getDigestAlgorithm());

	}
	
	public void initVerify(byte[] signature, int sigOffset, int sigLength,
			StaplesDigestAlgorithmEnum digestAlgorithm) throws InvalidKeyException,
			NoSuchAlgorithmException, StaplesKMException {
		try {
			// Only KMException is translated here; a NullPointerException from a null enum
			// argument passes through unchanged.
			this.signVerifier.initVerify(signature, sigOffset, sigLength, digestAlgorithm.getDigestAlgorithm());
		}
		catch (KMException ex)
		{
			throw new StaplesKMException(ex.getMessage(), ex.getCause());
		}
	}
	
	/**
	 * The signature bytes come straight from the wrapped object; no sign overload translates
	 * exceptions, so only SignatureException, plus ShortBufferException for the output-buffer
	 * form, is declared.
	 */
	public byte[] sign() throws SignatureException {
		return this.signVerifier.sign();
		
	}
	
	public byte[] sign(byte[] data) throws SignatureException {
		return this.signVerifier.sign(data);
	}

	public byte[] sign(byte[] data, int off, int len)
			throws SignatureException {
		return this.signVerifier.sign(data, off, len);
	}
	
	public int sign(byte[] data, int off, int len, byte[] outbuf, int offset)
			throws SignatureException, ShortBufferException {
		return this.signVerifier.sign(data, off, len, outbuf, offset);
	}

	public void update(byte b) throws SignatureException {
		this.signVerifier.update(b);
	}
	
	public void update(byte[] dataPart) throws SignatureException {
		this.signVerifier.update(dataPart);
	}

	public void update(byte[] dataPart, int offset, int length)
			throws SignatureException {
		this.signVerifier.update(dataPart, offset, length);
	}
	
	public void update(ByteBuffer byteBufData) throws SignatureException {
		this.signVerifier.update(byteBufData);
	}

	public boolean verify() throws SignatureException, StaplesKMException {
		try {	
			// A false result is returned unchanged; only a KMException is converted, into
			// StaplesKMException.
			return this.signVerifier.verify();
		}
		catch (KMException ex)
		{
			throw new StaplesKMException(ex.getMessage(), ex.getCause());
		}
	}

	public boolean verify(byte[] signature, int offset, int length)
			throws SignatureException, StaplesKMException {
		try {	
			return this.signVerifier.verify(signature, offset, length);
		}
		catch (KMException ex)
		{
			throw new StaplesKMException(ex.getMessage(), ex.getCause());
		}
	}

	public boolean verify(byte[] signature, int offset, int length,
			byte[] signedData, int dataOffset) throws SignatureException {
		// This is the only verify overload without a KMException catch, so it declares
		// SignatureException alone.
		return this.signVerifier.verify(signature, offset, length, signedData, dataOffset);
	}

	public boolean verify(byte[] signature) throws SignatureException, StaplesKMException {
		try {	
			return this.signVerifier.verify(signature);
		}
		catch (KMException ex)
		{
			throw new StaplesKMException(ex.getMessage(), ex.getCause());
		}
	}
}
