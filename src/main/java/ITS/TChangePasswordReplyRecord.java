/*
 * Holds a password change reply as five members: a byte and a 15-char buffer for the user id, a
 * status byte, and a byte and a 50-char buffer for the status text.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.ObjectStruct;

// Sent by : ReplyBox to ExchPlatform
// Request Name : TChangePasswordRequest
// Reply/Record Name : TChangePasswordReplyRecord
// Type : Reply


public class TChangePasswordReplyRecord extends ObjectStruct
{
	public ByteStruct 			FEUserIDLength; 	// [L(1), 0..]
	public CharArrStruct 		FEUserID;				// [L(15), 1..]
	public ByteStruct 			Status; 			// [L(1), 2..]
	public ByteStruct 			StatusStrLength; 	// [L(1), 3..]
	public CharArrStruct 		StatusStr; 			// [L(50), 4..]
	
	public TChangePasswordReplyRecord()
	{
		init();
	}

	private void init() 
	{
		FEUserIDLength = new ByteStruct((byte) 0);
		FEUserID = new CharArrStruct(new char[15]);
		Status = new ByteStruct((byte) 0);
		StatusStrLength = new ByteStruct((byte) 0);
		StatusStr = new CharArrStruct(new char[50]);
	
		// All members start at zero, and the five slots hold them in the order declared above.
		this.fields = new BaseStruct[5];
		fields[0] = FEUserIDLength;
		fields[1] = FEUserID;
		fields[2] = Status;
		fields[3] = StatusStrLength;
		fields[4] = StatusStr;
	}
}
