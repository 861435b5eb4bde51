/*
 * Gathers slices of packets into one fixed-size array, appending each slice where the previous one
 * ended.
 */
package org;

public class ExtractPacket{
	private byte[] eData;
	private int count;
	public ExtractPacket(int length) {
		eData = new byte[length];
	}
	public void ePacket(byte[] packet,int offset,int length){
		System.arraycopy(packet, offset, eData, count, length);
		count += length;
	}
	public byte[] getExtractData(){
		return eData;
	}
}
