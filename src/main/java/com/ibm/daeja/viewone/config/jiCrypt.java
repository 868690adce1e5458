/*
 * Encodes and decodes byte arrays with a reversible scheme. cryptIt inverts each byte (x becomes
 * 255 - x), reverses the byte order, swaps nibbles within each pair of bytes, and puts a 16-byte
 * header in front whose first four bytes hold the header length big-endian. uncrypt reads that
 * length, undoes the pair swap, then inverts and reverses again, since both of those steps are
 * their own inverse. The cryptCodes table is built lazily by whichever method runs first and is
 * reused afterwards.
 */
package com.ibm.daeja.viewone.config;

import java.io.FileInputStream;

public class jiCrypt
{
	String strFilename = null;
	byte [] bytes = null;
	/**
	 * Lookup table mapping each unsigned byte value to 255 minus it.
	 */
	byte [] cryptCodes = null;

	public jiCrypt() throws Exception {
	}
	
	public jiCrypt(String fileName) throws Exception {
		this.strFilename = fileName;
		load(fileName);
	}
	
	private void load(String filename) throws Exception {
	
		FileInputStream in = new FileInputStream(filename);
		
		// The buffer is sized from available() and filled by a single read call.
		bytes = new byte[in.available()];
		
		in.read(bytes);
		
		in.close();
	}
	
	public final byte[] getBytes() {return bytes;}
	
	public final byte[] crypt() {
		return cryptIt(bytes);		
	}
	
	public final byte[] cryptIt(byte [] source) {

		int i=0;
		int length = 0;
		byte [] crypted = null;
		int nibble1 = 0;
		int nibble2 = 0;
		int nibble3 = 0;
		int nibble4 = 0;
		int byte1 = 0;
		int byte2 = 0;
		int headerLength = 16;
	
		if (source != null) {
	
			if (cryptCodes == null) {
		
				cryptCodes = new byte[256];
			
				for (i=0;i<256;i++) {
	
					cryptCodes[i] = (byte)(255 - i);
				}
			}
		
			length = source.length;
		
			if (length > 0) {
			
				crypted = new byte[headerLength + length];
		
				for (i=0;i<length;i++) {
	
					// Writes the inverted byte of source[i] at the mirrored position, so the body
					// comes out reversed; masking with 0xff turns a negative byte into an index
					// from 0 to 255.
					crypted[headerLength + length - i -1] = cryptCodes[source[i]&0x000000ff];
				}
			
				for (i=0;i<length;i+=2) {			
		
					// With an odd length, the final byte has no partner and keeps its value.
					if (i + 1 < length) {
		
						byte1 = crypted[headerLength + i]&0x000000ff;
						byte2 = crypted[headerLength + i + 1]&0x000000ff;
			
						nibble1 = byte1 & 0x0000000f;
						nibble2 = (byte1 & 0x000000f0)>>>4;
						nibble3 = byte2 & 0x0000000f;
						nibble4 = (byte2 & 0x000000f0)>>>4;
			
						// For example, 0x12,0x34 become 0x31,0x42: the first output byte takes
						// both high nibbles and the second takes both low nibbles.
						crypted[headerLength + i] = (byte)(nibble2+(nibble4<<4));
						crypted[headerLength + i + 1] = (byte)(nibble1+(nibble3<<4));
					}
				}
			}	
	
			writeInt(headerLength,0,crypted);
			
			// Header bytes 5 to 15 stay zero from array creation.
			crypted[4] = 0;
			

		}
	
		return crypted;	
	}
	
	final private void writeInt(            //  class internal use
	int data,                           //  4 bytes of data to write
	int offset,                         //  starting byte offset
	byte[] array) {                     //  array to write to

		array[offset]   = (byte)((data >>> 24) & 0x000000ff);
		array[offset+1] = (byte)((data >>> 16) & 0x000000ff);
		array[offset+2] = (byte)((data >>>  8) & 0x000000ff);
		array[offset+3] = (byte)( data         & 0x000000ff);
	}


	final private int readInt(final int offset, final byte[] array) {
	
		int intValue = 0;

		intValue  = (array[offset] & 0xff) << 24;
		
		intValue |= (array[offset+1] & 0xff) << 16;
		
		intValue |= (array[offset+2] & 0xff) << 8;
		
		intValue |= array[offset+3] & 0xff;

		return intValue;
    
	}

	public final byte [] uncrypt(byte [] source, String id) throws Exception {
	
		int i=0;
		int length = 0;
		byte [] uncrypted = null;
		int nibble1 = 0;
		int nibble2 = 0;
		int nibble3 = 0;
		int nibble4 = 0;
		int byte1 = 0;
		int byte2 = 0;
		int headerLength = 0;
	
	
		if (source != null) {
	
			// The first four bytes, read big-endian, give the offset where the body starts;
			// cryptIt writes 16 there.
			headerLength = readInt(0, source);

			if (cryptCodes == null) {
		
				cryptCodes = new byte[256];
			
				for (i=0;i<256;i++) {
	
					cryptCodes[i] = (byte)(255 - i);
				}
			}
		
			length = source.length - headerLength;
		
			// Fails when the header length covers the whole input or more.
			if (length <= 0) {
				
				throw new Exception("Invalid viewONE file");
			}
			
			uncrypted = new byte[length]; 
		
			for (i=0;i<length;i+=2) {			
		
				if (i + 1 < length) {
	
					byte1 = source[headerLength + i]&0x000000ff;
					byte2 = source[headerLength + i + 1]&0x000000ff;
		
					nibble2 = byte1 & 0x0000000f;
					nibble4 = (byte1 & 0x000000f0)>>>4;
					nibble1 = byte2 & 0x0000000f;
					nibble3 = (byte2 & 0x000000f0)>>>4;
						
					// Rewrites the caller's source array in place; 0x31,0x42 become 0x12,0x34
					// again.
					source[headerLength + i] = (byte)(nibble1+(nibble2<<4));
					source[headerLength + i + 1] = (byte)(nibble3+(nibble4<<4));
					
							
				}
			}
	
	
			for (i=0;i<length;i++) {
	
				// Reverses and inverts in one pass, undoing the first step of cryptIt.
				uncrypted[length-i-1] = cryptCodes[source[headerLength + i]&0x000000ff];
			}
		}
	
		return uncrypted;
	}	
}
