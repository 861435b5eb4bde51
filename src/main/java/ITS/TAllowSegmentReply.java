/*
 * Decodes a reply made of fifteen one-character flags into integers. init creates the members
 * blank and lists them in fields in the order of their bracketed offsets, and the byte-array
 * constructor then hands the buffer to setFields. Each getAllow and getReserved method turns its
 * character into a number, with blank meaning 0. getTotalAllowedSegments adds most of those
 * numbers into one count.
 */
package ITS;

import org.BaseStruct;
import org.CharStruct;
import org.ObjectStruct;

/*********************************************************
 * Sent By : ReplyBox to AePlatform
 * Request Name : TAllowSegmentRequest
 * Reply/Record Name : TAllowSegmentReply
 * Type : Reply
 *********************************************************/
public class TAllowSegmentReply extends ObjectStruct
{
	public CharStruct  		AllowNseEquity;				//[ L(1), 0..] NSE-Cash Allowed 1
	public CharStruct  		AllowNseDeriv;				//[ L(1), 1..] Deriv Allowed
	public CharStruct  		AllowAllEquityDerivCombine;	//[ L(1), 2..] Cash & Deriv Combined Allowed (Single account where they can trade both cash/deriv)
	public CharStruct  		AllowNseCurr;				//[ L(1), 3..] Currency Allowed
	public CharStruct  		AllowDerivCombine;			//[ L(1), 4..] Cash & Currency Combined Allowed
	public CharStruct  		AllowMCX;					//[ L(1), 5..] MCX Allowed
	public CharStruct  		AllowNCDEX;					//[ L(1), 6..] NCDEX Allowed
	public CharStruct  		AllowCommCombine;			//[ L(1), 7..] Comm Combined Allowed
	public CharStruct  		AllowBseEquity;				//[ L(1), 8..] BSE-Cash Allowed 2
	public CharStruct  		AllowEquityCombine;			//[ L(1), 9..] NSE & BSE Cash Combined Allowed
	public CharStruct  		AllowBseCurr;				//[ L(1), 10..] BSE - Currency Allowed
	public CharStruct  		AllowCurrCombine;			//[ L(1), 11..] BSE & NSE Currency Combined Allowed
	public CharStruct  		Reserved1;					//[ L(1), 12..] Reserved
	public CharStruct  		Reserved2;					//[ L(1), 13..] Reserved
	public CharStruct  		Reserved3;					//[ L(1), 14..] Reserved
	
	/**
	 * Every flag getter has this shape. The character is trimmed, so a space or any control
	 * character such as '\0' counts as blank and yields 0; otherwise the single character is
	 * parsed as a decimal number. For example '1' gives 1, '0' gives 0, and the ' ' set by init
	 * gives 0. A non-digit such as 'Y' makes Integer.parseInt throw NumberFormatException, which
	 * is not caught here.
	 */
	public int getAllowNseEquity()
	{
		if(Character.toString(AllowNseEquity.getValue()).trim().length()>0)
		{
			return Integer.parseInt((AllowNseEquity.getValue()+""));
		}
		else
		{
			return 0;
		}
	}
	
	public int getAllowNseDeriv()
	{
		if(Character.toString(AllowNseDeriv.getValue()).trim().length()>0)
		{
			return Integer.parseInt((AllowNseDeriv.getValue()+""));
		}
		else
		{
			return 0;
		}
	}
	
	public int getAllowAllEquityDerivCombine()
	{
		if(Character.toString(AllowAllEquityDerivCombine.getValue()).trim().length()>0)
		{
			return Integer.parseInt((AllowAllEquityDerivCombine.getValue()+""));
		}
		else
		{
			return 0;
		}
	}
	
	public int getAllowNseCurr()
	{
		if(Character.toString(AllowNseCurr.getValue()).trim().length()>0)
		{
			return Integer.parseInt((AllowNseCurr.getValue()+""));
		}
		else
		{
			return 0;
		}
	}
	
	public int getAllowDerivCombine()
	{
		if(Character.toString(AllowDerivCombine.getValue()).trim().length()>0)
		{
			return Integer.parseInt((AllowDerivCombine.getValue()+""));
		}
		else
		{
			return 0;
		}
	}
	
	public int getAllowMCX()
	{
		if(Character.toString(AllowMCX.getValue()).trim().length()>0)
		{
			return Integer.parseInt((AllowMCX.getValue()+""));
		}
		else
		{
			return 0;
		}
	}
	
	public int getAllowNCDEX()
	{
		if(Character.toString(AllowNCDEX.getValue()).trim().length()>0)
		{
			return Integer.parseInt((AllowNCDEX.getValue()+""));
		}
		else
		{
			return 0;
		}
	}
	
	public int getAllowCommCombine()
	{
		if(Character.toString(AllowCommCombine.getValue()).trim().length()>0)
		{
			return Integer.parseInt((AllowCommCombine.getValue()+""));
		}
		else
		{
			return 0;
		}
	}
	
	public int getAllowBseEquity()
	{
		if(Character.toString(AllowBseEquity.getValue()).trim().length()>0)
		{
			return Integer.parseInt((AllowBseEquity.getValue()+""));
		}
		else
		{
			return 0;
		}
	}
	
	public int getAllowEquityCombine()
	{
		if(Character.toString(AllowEquityCombine.getValue()).trim().length()>0)
		{
			return Integer.parseInt((AllowEquityCombine.getValue()+""));
		}
		else
		{
			return 0;
		}
	}
	
	public int getAllowBseCurr()
	{
		if(Character.toString(AllowBseCurr.getValue()).trim().length()>0)
		{
			return Integer.parseInt((AllowBseCurr.getValue()+""));
		}
		else
		{
			return 0;
		}
	}
	
	public int getAllowCurrCombine()
	{
		if(Character.toString(AllowCurrCombine.getValue()).trim().length()>0)
		{
			return Integer.parseInt((AllowCurrCombine.getValue()+""));
		}
	    else
		{
			 return 0;
		}
	}
	
	/**
	 * Reserved1 is read the same way and, unlike Reserved2 and Reserved3, is counted by
	 * getTotalAllowedSegments.
	 */
	public int getReserved1()
	{
		if(Character.toString(Reserved1.getValue()).trim().length()>0)
		{
			return Integer.parseInt((Reserved1.getValue()+""));
		}
		else
		{
			return 0;
		}
	}
	
	public int getReserved2()
	{
		if(Character.toString(Reserved2.getValue()).trim().length()>0)
		{
			return Integer.parseInt((Reserved2.getValue()+""));
		}
	    else
		{
			 return 0;
		}
	}
	
	/**
	 * Adds the twelve segment getters and getReserved1; Reserved2 and Reserved3 are left out. With
	 * '1' in AllowNseEquity, AllowNseDeriv and AllowMCX and every other flag blank, the result is
	 * 1+1+1 = 3. A flag holding a non-digit makes the whole sum throw, since each getter parses
	 * its own character.
	 */
	public int getTotalAllowedSegments(){
		return getAllowNseEquity()+getAllowNseDeriv()+getAllowAllEquityDerivCombine()+getAllowNseCurr()+getAllowDerivCombine()+getAllowMCX()+getAllowNCDEX()+getAllowCommCombine()+getAllowBseEquity()+getAllowEquityCombine()+getAllowBseCurr()+getAllowCurrCombine()+getReserved1();
	}
	
	public int getReserved3()
	{
		if(Character.toString(Reserved3.getValue()).trim().length()>0)
		{
			return Integer.parseInt(Reserved3.getValue()+"");
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * A record built this way has every flag blank, so every getter returns 0 until the members
	 * are filled.
	 */
	public TAllowSegmentReply(){
		 init();
	}
	
	/**
	 * Builds the record from received bytes; init runs first so that the member objects and the
	 * fields array exist when setFields is given the buffer.
	 */
	public TAllowSegmentReply(byte [] byteBuffer_p)
	{
		init();
		setFields(byteBuffer_p);
	}
	
	private void init() 
	{
		// Each flag starts as a space, which the getters treat as blank and report as 0.
		AllowNseEquity = new CharStruct(' ');
		AllowNseDeriv = new CharStruct(' ');
		AllowAllEquityDerivCombine = new CharStruct(' ');
		AllowNseCurr = new CharStruct(' ');
		AllowDerivCombine = new CharStruct(' ');
		AllowMCX = new CharStruct(' ');
		AllowNCDEX = new CharStruct(' ');
		AllowCommCombine = new CharStruct(' ');
		AllowBseEquity = new CharStruct(' ');
		AllowEquityCombine = new CharStruct(' ');
		AllowBseCurr = new CharStruct(' ');
		AllowCurrCombine = new CharStruct(' ');
		Reserved1 = new CharStruct(' ');
		Reserved2 = new CharStruct(' ');
		Reserved3 = new CharStruct(' ');
	
		// Fifteen slots, one per member, and the index of each entry matches the bracketed offset
		// in that member's comment. Adding or moving a member means changing both the declaration
		// comments and this array.
		this.fields = new BaseStruct[15];
		
		//arrange all the fields in the array one by one
		fields[0] = AllowNseEquity;
		fields[1] = AllowNseDeriv;
		fields[2] = AllowAllEquityDerivCombine;
		fields[3] = AllowNseCurr;
		fields[4] = AllowDerivCombine;
		fields[5] = AllowMCX;
		fields[6] = AllowNCDEX;
		fields[7] = AllowCommCombine;
		fields[8] = AllowBseEquity;
		fields[9] = AllowEquityCombine;
		fields[10] = AllowBseCurr;
		fields[11] = AllowCurrCombine;
		fields[12] = Reserved1;
		fields[13] = Reserved2;
		fields[14] = Reserved3;
		
	}
}
