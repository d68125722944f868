/*
 * Adapts a Key Manager KMMac object to this package's types by holding one reference and
 * forwarding each MAC operation to it, so all state between update, computeFinal, verifyFinal and
 * reset calls lives in the wrapped object. The constructor must receive that object before any
 * other call. getKMKey is the only method that converts a result, wrapping the returned key in a
 * new StaplesKMKey.
 */
package com.talterel.kmc;

import com.rsa.kmc.KMMac;

import java.nio.ByteBuffer;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public class StaplesKMMac {
	/**
	 * Set only by the constructor, and no method checks it for null, so a null argument surfaces
	 * as a NullPointerException on the first forwarded call.
	 */
	private KMMac kmMAC;
	
	public StaplesKMMac (KMMac mac)
	{
		kmMAC = mac;
	}
	
	public void clearSensitiveData(){
		kmMAC.clearSensitiveData();
	}
	
	public byte[] computeFinal(){
		return kmMAC.computeFinal();
	}
	
	 public byte[] computeFinal(byte[] input){
		return kmMAC.computeFinal(input);
	}
	
	public void computeFinal(byte[] mac,
            int outputOffset) throws ShortBufferException{
			kmMAC.computeFinal(mac, outputOffset);
	}
	
	public byte[] computeFinal(byte[] input,
            int inputOffset,
            int length) throws IllegalBlockSizeException{
		return kmMAC.computeFinal(input, inputOffset, length);
	}
	
	public void computeFinal(byte[] input,
            int inputOffset,
            int length,
            byte[] mac,
            int outputOffset) throws ShortBufferException, IllegalBlockSizeException{
			kmMAC.computeFinal(input, inputOffset, length, mac, outputOffset);
	}
	
	/**
	 * Builds a fresh wrapper on each call, so two calls return distinct StaplesKMKey objects
	 * around whatever the wrapped MAC reports.
	 */
	public StaplesKMKey getKMKey(){
		return new StaplesKMKey(kmMAC.getKMKey());
	}
	
	public int getOutputSize(){
		return kmMAC.getOutputSize();
	}
	
	public void reset(){
		kmMAC.reset();
	}
	
	public void update(byte[] input){
		kmMAC.update(input);
	}
	
	public void update(byte[] input,
		                    int inputOffset,
		                    int length){
			kmMAC.update(input, inputOffset, length);
	}
	
	public void update(ByteBuffer input){
		kmMAC.update(input);
	}
	
	public boolean verifyFinal(){
		return kmMAC.verifyFinal();
	}
	
	public boolean verifyFinal(byte[] mac){
		return kmMAC.verifyFinal(mac);
	}
	
	public boolean verifyFinal(byte[] input,
								int inputOffset,
								int length){
		return kmMAC.verifyFinal(input, inputOffset,length);
	}
	
	public boolean verifyFinal(byte[] input,
								int inputOffset,
								int length,
								byte[] mac,
								int macOffset,
								int macLength){
		return kmMAC.verifyFinal(input, inputOffset, length, mac, macOffset, macLength);
	}

}
