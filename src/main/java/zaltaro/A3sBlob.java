/*
 * Serializes values into a byte array and reads them back, in one of two modes fixed at
 * construction. The no-argument constructor makes an empty write-only blob, and the array
 * constructor makes a read-only copy. Each write appends by allocating a longer array and copying
 * the old content. Each read decodes at a cursor and advances it, so values must be read in the
 * order they were written. Integers are big-endian, floats use the 32-bit fixed-point layout built
 * by floatPack, and byte arrays and strings carry a 1-, 2- or 4-byte length header.
 */
package zaltaro;

import android.util.Log;

import java.io.IOException;
import java.math.BigDecimal;

public class A3sBlob
{
	/**
	 * Mode values; only the constructors set mode, and each read and write method checks it first,
	 * throwing IOException on a mismatch.
	 */
	private static final int A3S_BLOB_READ_ONLY		= 1;
	private static final int A3S_BLOB_WRITE_ONLY	= 2;
	
	/**
	 * Whole content of the blob; writes replace it with a longer copy, reads index into it at
	 * position.
	 */
	byte[]	buffer;
	private int mode;
	/**
	 * Read cursor: index of the next unread byte, advanced by each read by the bytes it consumed;
	 * writes never move it.
	 */
	private int position;
	
	public static String TAG = "A3sBlob";
	
	// a default constructor . nothing but a default
	public A3sBlob()
	{
		mode = A3S_BLOB_WRITE_ONLY;
		position = 0;
		
		buffer = new byte[0];
	}
	
	// copy constructor
	public A3sBlob(byte[] src)
	{
		mode = A3S_BLOB_READ_ONLY;
		position = 0;
		
		// The content is copied, so later changes to the caller's array do not reach the blob.
		buffer = new byte[src.length];
		System.arraycopy(src, 0, buffer, 0, src.length );
	}
	
	/**
	 * After this the buffer is null, so any later read or write dereferences null and throws
	 * NullPointerException.
	 */
	public void destroy()
	{
		if (buffer != null){
			buffer = null;
		}
	}
	

	// functions to be used with a read mode
	// return how many bytes are remaining
	public int GetRemaining() throws IOException
	{
		if (mode != A3S_BLOB_READ_ONLY){
			throw new IOException("This blob can not be read");
		}
		
		return buffer.length - position;
	}
	
	// read functions
	public char ReadChar() throws IOException
	{
		char dest;
		
		if (mode != A3S_BLOB_READ_ONLY){
			throw new IOException("This blob can not be read");
		}
		
		// The byte is read unsigned, as WriteChar wrote its low 8 bits.
		dest = (char)(buffer[position] & 0xff);
		position ++;
		
		return dest;
	}
	
	public byte ReadByte() throws IOException
	{
		byte dest;
		
		if (mode != A3S_BLOB_READ_ONLY){
			throw new IOException("This blob can not be read");
		}
		
		// Returned signed, unlike ReadChar: byte 0xF0 reads back as -16.
		dest = buffer[position];
		position ++;
		
		return dest;
	}
	
	// functions for write operation
	public void WriteChar(char src) throws IOException
	{
		byte[] tempbuf;
		
		if (mode != A3S_BLOB_WRITE_ONLY){
			throw new IOException("This blob can not be written");
		}
		tempbuf = new byte[buffer.length +1];
		System.arraycopy(buffer, 0, tempbuf, 0, buffer.length);
		// Only the low 8 bits of src survive the cast, so char 0x141 is stored as 0x41.
		tempbuf[buffer.length]= (byte)src;
		
		buffer = tempbuf;
	}
	
	// functions for write operation
	public void WriteByte(byte src) throws IOException
	{
		byte[] tempbuf;
		
		if (mode != A3S_BLOB_WRITE_ONLY){
			throw new IOException("This blob can not be written");
		}
		tempbuf = new byte[buffer.length +1];
		System.arraycopy(buffer, 0, tempbuf, 0, buffer.length);
		tempbuf[buffer.length]= src;
		
		buffer = tempbuf;
	}
	
	public short ReadShort() throws IOException
	{
		short dest;
		
		if (mode != A3S_BLOB_READ_ONLY){
			throw new IOException("This blob can not be read");
		}
		
		// The masks strip the sign extension from promoting each byte; bytes 0xFF 0x80 give
		// 0xFF80, which the short cast turns into -128.
		dest = (short)(((short)buffer[position] << 8 ) & 0xff00 |( ((short)buffer[position +1]) & 0x00ff));
		position +=2;
		
		return dest;
	}
	
	public void WriteShort(short src) throws IOException
	{
		byte[] tempbuf;
		
		if (mode != A3S_BLOB_WRITE_ONLY){
			throw new IOException("This blob can not be written");
		}
		tempbuf = new byte[buffer.length +2];
		System.arraycopy(buffer, 0, tempbuf, 0, buffer.length);
		// High byte first, the order ReadShort expects.
		tempbuf[buffer.length]= (byte)( (src >>> 8) & 0xff);
		tempbuf[buffer.length+1]= (byte)( (src) & 0xff);
			
		buffer = tempbuf;
	}
	
	public int ReadInt() throws IOException
	{
		int dest;
		
		if (mode != A3S_BLOB_READ_ONLY){
			throw new IOException("This blob can not be read");
		}
		
		// Same big-endian decode as ReadShort over four bytes; each mask clears the sign bits a
		// negative byte brings into the higher positions.
		dest = (int)(
			((int)buffer[position] << 24 ) & 0xFF000000 | 
			((int)buffer[position+1] << 16 ) & 0xFF0000 | 
			((int)buffer[position+2] << 8 ) & 0xff00 |
			((int)buffer[position+3]) & 0x00ff );
			
		position += 4;
		return dest;
	}
	
	public void WriteInt(int src) throws IOException
	{
		byte[] tempbuf;
		
		if (mode != A3S_BLOB_WRITE_ONLY){
			throw new IOException("This blob can not be written");
		}
		tempbuf = new byte[buffer.length +4];
		System.arraycopy(buffer, 0, tempbuf, 0, buffer.length);
		
		// Most significant byte first: 0x12345678 is stored as 12 34 56 78.
		tempbuf[buffer.length+0]= (byte)( (src >>> 24) & 0xff);
		tempbuf[buffer.length+1]= (byte)( (src >>> 16) & 0xff);
		tempbuf[buffer.length+2]= (byte)( (src >>> 8) & 0xff);
		tempbuf[buffer.length+3]= (byte)( (src) & 0xff);
			
		buffer = tempbuf;
	}
	
	public float ReadFloat() throws IOException
	{
		float dest = 0.0f;
		
		if (mode != A3S_BLOB_READ_ONLY){
			throw new IOException("This blob can not be read");
		}
		// Built as a long so the word stays non-negative and bit 31 can be tested as a plain sign
		// flag.
		long src32 = ((long)buffer[position+0] << 24 ) & 0xff000000L | 
			((long)buffer[position+1] << 16 ) & 0x00ff0000L | 
			((long)buffer[position+2] << 8 ) & 0x0000ff00L |
			((long)buffer[position+3]) & 0x000000ffL;
					
		// Bits 28 to 30 hold the layout type, 0 to 7.
		long type = (byte)( src32 >>> 28 & 0x7);
		
		// the three bits after the sign bit tell how the remaining 28 bits
		// are split between the integral and the fractional part
		switch ((byte)type) {
			// Type 0 is a 28-bit whole number; each type from 1 to 6 moves 4 more bits into the
			// fraction, which is divided by its all-ones value, so 0x61800000 reads as 1 +
			// 8388608/16777215 = 1.5f.
			case 0:
				dest = src32 & 0x0FFFFFFF;
				break;
			
			case 1:
				dest = ((src32 & 0x0FFFFFF0) >>> 4) + (float)(src32 & 0x000000f) / (float)0xf;
				break;
			
			case 2:
				dest = ((src32 & 0x0FFFFF00) >>> 8) + (float)((src32 & 0x000000ff)) / (float)0x00ff;
				break;
			case 3:
				dest = ((src32 & 0x0FFFF000) >>> 12) + (float)((src32 & 0x00000fff)) / (float)0xfff;
				break;
			case 4:
				dest = ((src32 & 0x0FFF0000) >>> 16) + (float)((src32 & 0x0000ffff)) / (float)0xffff;
				break;
			case 5:
				dest = ((src32 & 0x0FF00000) >>> 20) + (float)((src32 & 0x000fffff)) / (float)0xfffff;
				break;
			case 6:
				dest = ((src32 & 0x0F000000) >>> 24) + (float)((src32 & 0x00ffffff)) / (float)0xffffff;
				break;
			case 7:
				// No integral field: all 28 bits are fraction, so 0x08000000 reads as about 0.5.
				dest =  (float)((src32 & 0x0FFFFFFF)) / (float)0xfffffff;
				break;

			default:
				break;
			}
			
			// check the sign of the float
			// check the most significant bit
			if ((src32 & 0x80000000L) > 0 ) {
				// minus sign
				dest = dest * -1.0f;
			}
			
		position +=4;
		return dest;
	}
	
	/**
	 * The integral magnitude picks the type: 0 gives type 7, up to 15 type 6, 255 type 5, 4095
	 * type 4, 65535 type 3, 1048575 type 2, 16777215 type 1, 268435455 type 0. Larger values keep fewer fraction
	 * bits. Example: 1.5f scales its fraction to 0.5*16777215 = 8388607.5, which rounds half-up to
	 * 0x800000, giving 0x61800000.
	 */
	public static byte[] floatPack(float src)
	{
		byte[] dest = new byte[4];
		
		// The int cast truncates toward zero, so for a negative src both parts are negative (-2.25
		// gives -2 and -0.25); each part therefore goes through intAbsolute, and the sign is kept
		// only in bit 31.
		double iPart = (int)src;
		double fPart = src - iPart;
		int integral;
		int result;
		
		integral = intAbsolute((int)iPart);

		// -0.0f is not below zero, so it packs without the sign bit.
		if (src < 0.0 ) {
			result = 0x80000000;	
		}
		else {
			result =0x00000000;	
		}
		if (integral == 0){
			// integral == 0
			int fraction = intAbsolute(new BigDecimal(String.valueOf(fPart * 268435455.0)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
			result |= 0x70000000 | fraction;
		}
		else if (integral <= 15 ) {		// 2^4 -1
			int fraction = intAbsolute(new BigDecimal(String.valueOf(fPart * 16777215.0)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
			
			// Each band ORs its type into bits 28 to 30, shifts the integral above a fraction
			// field of the remaining width and ORs in the fraction; -2.25 packs as 0xE2400000.
			result |= 0x60000000 | integral <<24 | fraction;
		}
		else if (integral <= 255 ) {			//2^8 -1
			int fraction = intAbsolute(new BigDecimal(String.valueOf(fPart * 1048575.0)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());

			result |= 0x50000000 | integral <<20 | fraction;
		}
		else if (integral <= 4095 ) {		// 2^12 -1 
			int fraction = intAbsolute(new BigDecimal(String.valueOf(fPart * 65535.0)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
			
			result |= 0x40000000 | integral <<16 | fraction;
		}
		else if(integral <= 65535) {		// 2^16 -1
			int fraction = intAbsolute(new BigDecimal(String.valueOf(fPart * 4095.0)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
			
			result |= 0x30000000 | integral <<12 | fraction;					
		}		
		else if(integral <= 1048575) {		// 2^20 -1
			int fraction = intAbsolute(new BigDecimal(String.valueOf(fPart * 255.0)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
			
			result |= 0x20000000 | integral <<8 | fraction;
		}

		else if(integral <= 16777215) {	// 2^24 - 1
			int fraction = intAbsolute(new BigDecimal(String.valueOf(fPart * 15.0)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());

			result |= 0x10000000 | integral <<4 | fraction;
		}
		else if(integral <= 268435455) {	//2^28 -1
			// Type 0 has no fraction field, and a float at or above 16777216 holds no fractional
			// bits to lose.
			result |= integral;
		}

		dest[0] = (byte)( (result >>> 24) & 0xff);
		dest[1] = (byte)( (result >>> 16) & 0xff);
		dest[2] = (byte)( (result >>> 8) & 0xff);
		dest[3] = (byte)( (result) & 0xff);
		
		return dest;		
	}
	
	/**
	 * Negates values at or below zero; used on the integral and the rounded fraction, which are
	 * negative when src is.
	 */
	public static final int intAbsolute(int value) {
		if (value <= 0) {
			return value * -1; 
		}
		else {
			return value;	
		}
	}
	
	public void WriteFloat(float src) throws IOException
	{
		byte[] tempbuf;
		byte[] srcBuf;
		
		if (mode != A3S_BLOB_WRITE_ONLY){
			throw new IOException("This blob can not be written");
		}
		srcBuf = floatPack(src);
		
		tempbuf = new byte[buffer.length +4];
		System.arraycopy(buffer, 0, tempbuf, 0, buffer.length);
		System.arraycopy(srcBuf, 0, tempbuf, buffer.length, 4);
		
		buffer = tempbuf;
	}	
	
	public byte[] ReadBinary() throws IOException
	{
		byte[] dest = null;
		
		if (mode != A3S_BLOB_READ_ONLY){
			throw new IOException("This blob can not be read");
		}
		
		// Flags are tested from the top bit down, because a 1-byte header for a length of 64 to
		// 126 also has bit 6 or 5 set.
		if ((buffer[position] & (byte)0x80) != 0) {
			// 0.7 bit of the length
			int size = buffer[position] & 0x7f;
			checkAvailable(1, size);
			// A zero length leaves dest null rather than an empty array.
			if (size > 0) {
				dest = new byte[size];
				System.arraycopy(buffer, position + 1, dest, 0, size);
			}
			position += (size +1);
		}
		else if ((buffer[position] & (byte)0x40) != 0) {
			// 1.6 bits of the length 
			int size = (int)(
				(int)(((int)buffer[position] & 0x3f) << 8 ) & 0xff00 | 
				(int)(((int)buffer[position +1]) & 0xff) );
			
			// Header 0x40 0x80 gives length 128: 128 bytes are copied from position + 2 and the
			// cursor moves by 130.
			checkAvailable(2, size);
			dest = new byte[size];
			System.arraycopy(buffer, position + 2, dest, 0, size);
			position +=  (size+2);
		}
		else if ((buffer[position] & (byte)0x20) != 0) {
			// 3.8 bits of the length 
			int size = (int)(
				((int)buffer[position] & 0x1f) << 24 | 
				((int)buffer[position+1] << 16 ) & 0xFF0000 | 
				((int)buffer[position+2] << 8 ) & 0xff00 |
				((int)buffer[position+3]) & 0x00ff );
	
			
			// Five bits of the first byte plus three full bytes form a 29-bit length, so size is
			// never negative here.
			checkAvailable(4, size);
			dest = new byte[size];
			System.arraycopy(buffer, position + 4, dest, 0, size);
			position +=  (size+4);
		}
		else
		{
			// No known flag is set: nothing is consumed, position stays put and null is returned.
			Log.e(TAG,"Android does not support arrays bigger than 4G.");
		}
		return dest;
	}
	
	// make sure that size bytes follow the header of the given length
	private void checkAvailable(int header, int size) throws IOException
	{
		// Checks against what is left after the header, so a length running past the end throws
		// IOException before any copy.
		if (size < 0 || size > buffer.length - position - header) {
			throw new IOException("Binary length exceeds the remaining data");
		}
	}
	
	public void WriteBinary(byte[] src) throws IOException
	{
		byte[] tempbuf;
		int size;
		
		if (mode != A3S_BLOB_WRITE_ONLY){
			throw new IOException("This blob can not be written");
		}
		
		size = src.length;
		// The limits are strict, so a 127-byte value already takes the 2-byte header; ReadBinary
		// accepts either form.
		if (size < 127){
			// upto 0.7 bits
			tempbuf = new byte[buffer.length +1 +size];
			System.arraycopy(buffer, 0, tempbuf, 0, buffer.length);
			
			// Flag 0x80 plus the length: 5 bytes give header 0x85.
			tempbuf[buffer.length] = (byte)((size) | 0x80) ;
			if (size > 0) {
				System.arraycopy(src, 0, tempbuf, buffer.length +1, size);
			}
			
			buffer = tempbuf;
		}
		else if (size < 16383){
			// upto 1.6 bits
			tempbuf = new byte[buffer.length +2 +size];
			System.arraycopy(buffer, 0, tempbuf, 0, buffer.length);
			
			// 300 bytes give header 0x41 0x2C: flag 0x40 with the upper 6 length bits, then the
			// low byte.
			tempbuf[buffer.length] = (byte)(((size >>> 8) & 0xff) | 0x40) ;
			tempbuf[buffer.length +1] = (byte)(size & 0xff) ;
			System.arraycopy(src, 0, tempbuf, buffer.length +2, size);
			
			buffer = tempbuf;
		}
		else if (size < 536870911){
			// upto 3.8 bits
			tempbuf = new byte[buffer.length +4 +size];
			System.arraycopy(buffer, 0, tempbuf, 0, buffer.length);
			
			tempbuf[buffer.length] = (byte)((( size >>> 24) & 0xff) | 0x20) ;
			tempbuf[buffer.length +1] = (byte)(( size >>> 16) & 0xff) ;
			tempbuf[buffer.length +2] = (byte)(( size >>> 8) & 0xff) ;
			tempbuf[buffer.length +3] = (byte)(( size ) & 0xff) ;
			
			System.arraycopy(src, 0, tempbuf, buffer.length +4, size);
			
			buffer = tempbuf;
		}
		else {
			// At 536870911 bytes or more nothing is appended; the call only logs and returns
			// normally.
			Log.e(TAG,"Android does not support arrays bigger than 4G.");			
		}
	}
	
	public String StringUnpack() throws IOException
	{
		String dest;
		byte[] utf8;
		
		if (mode != A3S_BLOB_READ_ONLY){
			throw new IOException("This blob can not be read");
		}
		
		// assume that dest is in UTF-8
		utf8 = ReadBinary();
		// ReadBinary returns null for an empty value and for an unrecognized header, and both
		// become "".
		if (utf8 != null) {
			dest = new String(utf8,"UTF-8");
		}
		else{
			dest = "";
		}
		
		return dest;
	}
	
	public void StringPack(String src) throws IOException
	{
		byte[] utf8;
		
		if (mode != A3S_BLOB_WRITE_ONLY){
			throw new IOException("This blob can not be written");
		}
		
		// The header counts UTF-8 bytes, not chars: "é" encodes to C3 A9 and gets header 0x82.
		utf8 = src.getBytes("UTF-8");
		
		WriteBinary(utf8);
		
	}
	
	public String AnsiStringUnpack() throws IOException
	{
		String dest;
		byte[] ansi;
		
		if (mode != A3S_BLOB_READ_ONLY){
			throw new IOException("This blob can not be read");
		}
		
		ansi = ReadBinary();
		if (ansi != null) {
			// Bytes above 0x7F are not US-ASCII and decode to the replacement character.
			dest = new String(ansi,"US-ASCII");
		}
		else{
			dest = "";
		}
		
		return dest;
	}
	
	public void AnsiStringPack(String src) throws IOException
	{
		byte[] utf8;
		
		if (mode != A3S_BLOB_WRITE_ONLY){
			throw new IOException("This blob can not be written");
		}
		
		// getBytes encodes each character outside US-ASCII as '?', so such characters do not
		// survive a round trip.
		utf8 = src.getBytes("US-ASCII");
		
		WriteBinary(utf8);
		
	}

	
}
