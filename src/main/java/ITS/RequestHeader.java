/*
 * Builds a request header from a byte buffer: the constructor creates the slots, then passes the
 * buffer to the inherited setFields.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.LongStruct;
import org.ObjectStruct;
import org.ShortStruct;
import org.StringStruct;

public class RequestHeader extends ObjectStruct {
	
	public LongStruct ChannelID_BC;
	public LongStruct ChannelID_NC;
	public LongStruct ChannelID_ND;
	public StringStruct TraderID;
	public ByteStruct TraderLength;
	public ByteStruct RequestType;
	public ShortStruct RequestLen;
	
	/**
	 * init must run before setFields because fields is only assigned inside init.
	 */
	public RequestHeader(byte[] _buff){
		init();
		this.setFields(_buff);
	}
	
	private void init(){
		this.TraderLength = new ByteStruct((byte)0);
		this.RequestType = new ByteStruct((byte)0);
		this.TraderID = new StringStruct("", 14, "");
		this.RequestLen = new ShortStruct((short)0);
		
		this.ChannelID_NC = new LongStruct(0L);
		this.ChannelID_ND = new LongStruct(0L);
		this.ChannelID_BC = new LongStruct(0L);
		
		
		// The slots follow this order, not the declaration order: TraderID, 14 wide, sits between
		// RequestType and RequestLen, and the channel IDs come last as NC, ND, BC.
		this.fields = new BaseStruct[] {
				this.TraderLength,
				this.RequestType,
				this.TraderID,
				this.RequestLen,
				this.ChannelID_NC,
				this.ChannelID_ND,
				this.ChannelID_BC
		};
	}
	
	

}
