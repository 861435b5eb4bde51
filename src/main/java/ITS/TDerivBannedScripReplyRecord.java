package ITS;

import org.BaseStruct;
import org.IntStruct;
import org.ObjectStruct;

// Sent by : ReplyBox to AePlatform
// Request Name : TDerivBannedScripRequest
// Reply/Record Name : TDerivBannedScripReplyRecord
// Type : Reply

public class TDerivBannedScripReplyRecord extends ObjectStruct 
{
	public IntStruct ULToken;		//[ L(4), 0..]
	
	public TDerivBannedScripReplyRecord() 
	{
		init();
	}

	private void init() 
	{
		ULToken = new IntStruct(0);
	
		// One 4-byte ULToken, 0 until the record is filled.
		this.fields = new BaseStruct[1];
		fields[0] = ULToken;
	}
}
