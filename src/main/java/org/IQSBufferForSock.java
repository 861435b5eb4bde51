/*
 * Byte queue for socket data with a 102400-byte starting array. Write appends at WriteCount, Read
 * consumes from ReadCount, and the unread bytes lie between them. When a write does not fit,
 * JiggleABit moves the unread bytes to the front of a larger array; once reads catch up, both
 * counters return to zero.
 */
package org;

public class IQSBufferForSock{
	public byte[] buffer;
	public int WriteCount,ReadCount,BufUsed;
	private IQSBufferForSock(int aMaxBufSize){
		buffer = new byte[aMaxBufSize];
	}
	public static IQSBufferForSock getInstance(){
		return new IQSBufferForSock(102400);
	}
	
	public int getBufUsed(){
		BufUsed = WriteCount - ReadCount;
		return BufUsed;
	}
	public void Write(byte[] Data,int DataSize) {
		try {
			// Example: with length 102400, WriteCount 100000, ReadCount 90000 and a 5000-byte
			// write, only 2400 bytes fit, so the 10000 unread bytes move to a 112400-byte array
			// and writing resumes at offset 10000.
			if ( (buffer.length - WriteCount) < DataSize) {
				JiggleABit();
			}
			System.arraycopy(Data,0,buffer,WriteCount,DataSize);
			WriteCount+=DataSize;
		} catch (Exception e) {
			Logit.e("Error",e);
		}
	}

	public void Read(byte[] Buf,int Count) {
		int len = WriteCount - ReadCount;
		if ( len <= 0 ) return;
		if ( Count >= len ) Count = len;
		System.arraycopy(buffer,ReadCount,Buf,0,Count);
		ReadCount+=Count;
		if ( ReadCount == WriteCount ) {
			ReadCount = 0;
			WriteCount = 0;
		}
	}
	
	// Copies all unread bytes into Buf without consuming them
	public void Peek(byte[] Buf,int Count) {
		int len  = WriteCount - ReadCount;
		if ( len <= 0 ) return;
		System.arraycopy(buffer,ReadCount,Buf,0,len);
	}
	
	// Grows the buffer and moves the unread bytes to its start
	public void JiggleABit(){
		try {
			int len = WriteCount - ReadCount;
			if(len<=0){
				return;
			}
			byte[] temp = new byte[buffer.length + len];
			System.arraycopy(buffer, ReadCount, temp, 0, len);
			buffer = temp;
			WriteCount -= ReadCount;
			ReadCount = 0;
		} catch (Exception e) {
			Logit.e("Error",e);
		}
	}
	
	public void Free(){
		this.buffer=null;
		ReadCount = WriteCount = 0;
	}

	public void GetAllData(byte[] Buf) {
		// BufUsed changes only when getBufUsed runs, so call getBufUsed first to read every unread
		// byte.
		Read(Buf,BufUsed);
	}
}
