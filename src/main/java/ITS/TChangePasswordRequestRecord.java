/*
 * Carries a password change request as nine pairs, each a byte followed by a char buffer. The
 * pairs cover the user id, Password1, Password2, NewPassword1, NewPassword2, the client, server
 * and ITS_IP addresses, and the machine id. init creates every byte as 0 and every buffer filled
 * with '\0', and lists the eighteen members in fields with each byte just before its buffer.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.ObjectStruct;

// Sent by : AePlatform to ReplyBox
// Request Name : TChangePasswordRequest
// Reply/Record Name : TChangePasswordRequestRecord
// Type : Request

public class TChangePasswordRequestRecord extends ObjectStruct
{
	public ByteStruct 			FEIDLength; 			// [L(1), 0..]
	public CharArrStruct 		FEUserID; 				// [L(15), 1..]
	public ByteStruct 			Password1Length; 		// [L(1), 2..]
	public CharArrStruct 		Password1; 				// [L(15), 3..]
	public ByteStruct 			Password2Length; 		// [L(1), 4..]
	public CharArrStruct 		Password2; 				// [L(15), 5..]
	public ByteStruct 			NewPassword1Length; 	// [L(1), 6..]
	public CharArrStruct 		NewPassword1; 			// [L(15), 7..]
	public ByteStruct 			NewPassword2Length; 	// [L(1), 8..]
	public CharArrStruct 		NewPassword2; 			// [L(15), 9..]
	public ByteStruct 			ClientIPLen; 			// [L(1), 10..]
	public CharArrStruct 		ClientIP; 				// [L(15), 11..]
	public ByteStruct 			ServerIPLen; 			// [L(1), 12..]
	public CharArrStruct 		ServerIP; 				// [L(5), 13..]
	public ByteStruct 			ITS_IPLen; 				// [L(1), 14..]
	public CharArrStruct 		ITS_IP; 				// [L(15), 15..]
	public ByteStruct 			MachineIDLen; 			// [L(1), 16..]
	public CharArrStruct 		MachineID; 				// [L(15), 17..]
	
	public TChangePasswordRequestRecord()
	{
		init();
	}

	/**
	 * Called only from the constructor, so each new record starts with fresh, zeroed members.
	 */
	private void init() 
	{
		FEIDLength = new ByteStruct((byte) 0);
		FEUserID = new CharArrStruct(new char[15]);
		Password1Length = new ByteStruct((byte) 0);
		Password1 = new CharArrStruct(new char[15]);
		Password2Length = new ByteStruct((byte) 0);
		Password2 = new CharArrStruct(new char[15]);
		NewPassword1Length = new ByteStruct((byte) 0);
		NewPassword1 = new CharArrStruct(new char[15]);
		NewPassword2Length = new ByteStruct((byte) 0);
		NewPassword2 = new CharArrStruct(new char[15]);
		ClientIPLen = new ByteStruct((byte) 0);
		ClientIP = new CharArrStruct(new char[15]);
		ServerIPLen = new ByteStruct((byte) 0);
		// ServerIP is the one buffer sized 5 chars; all the others hold 15.
		ServerIP = new CharArrStruct(new char[5]);
		ITS_IPLen = new ByteStruct((byte) 0);
		ITS_IP = new CharArrStruct(new char[15]);
		MachineIDLen = new ByteStruct((byte) 0);
		MachineID = new CharArrStruct(new char[15]);
	
		// The even slots hold the length-named bytes and the odd slots the buffers they precede. A
		// new pair must be added as two adjacent entries, with the array size raised to match.
		this.fields = new BaseStruct[18];
		fields[0] = FEIDLength;
		fields[1] = FEUserID;
		fields[2] = Password1Length;
		fields[3] = Password1;
		fields[4] = Password2Length;
		fields[5] = Password2;
		fields[6] = NewPassword1Length;
		fields[7] = NewPassword1;
		fields[8] = NewPassword2Length;
		fields[9] = NewPassword2;
		fields[10] = ClientIPLen;
		fields[11] = ClientIP;
		fields[12] = ServerIPLen;
		fields[13] = ServerIP;
		fields[14] = ITS_IPLen;
		fields[15] = ITS_IP;
		fields[16] = MachineIDLen;
		fields[17] = MachineID;
	}
}
