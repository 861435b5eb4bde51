/*
 * Describes a login reply as an ordered list of typed slots stored in the inherited fields array,
 * and turns its timestamps into password reminder text. A shared instance is built lazily by
 * getInstance and dropped by resetInstance, while the public constructor also gives independent
 * objects. The order of entries in fields, not the declaration order, fixes each slot's position,
 * and the size notes beside them add up to 497. The reminder methods treat SystemDateTime,
 * LastAccessedTime and LastModifiedTime as seconds and divide differences by 86400 to get days.
 */
package ITS;

import org.BaseStruct;
import org.ByteArrStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.DateUtil;
import org.IntArrStruct;
import org.IntStruct;
import org.LongArrStruct;
import org.LongStruct;
import org.ObjectStruct;
import org.ShortStruct;
import org.StringStruct;

public class LoginResponseStructure extends ObjectStruct {

    /**
     * Shared object returned by getInstance; null before the first call and again after
     * resetInstance.
     */
    private static LoginResponseStructure instance;

    public StringStruct PopupMsg; 
    public ByteStruct PopupMsgLength; 
    public ByteStruct AddMsgLength; 
    public StringStruct AddMsg; 
    public CharStruct AllowFastFeed; 
    public CharStruct AllowHoldingsMargin; 
    public CharArrStruct Junk2; 
    public ByteStruct AllowTotalBuySellQty; 
    public IntArrStruct Junk; 
    public ByteStruct DbNum; 
    public LongStruct ChannelID_ND; 
    public LongStruct ChannelID_SLBM; 
    public LongArrStruct Reserved4; //3
    public LongStruct ChannelID_BC; 
    public LongStruct ChannelID_CD; 
    public LongStruct ChannelID_NC; 
    public LongArrStruct Reserved3; //2
    public ShortStruct BranchID; 
    public ByteArrStruct Reserved2; 
    public ByteStruct AllowNseSLBM; 
    public ByteArrStruct Reserved1; //2
    public ByteStruct AllowNseCurrency;
    public ByteStruct AllowBseCash;
    public ByteStruct AllowNseDeriv;
    public ByteStruct AllowNseCash;
    public IntStruct LastAccessedTime; 
    public IntStruct LastModifiedTime; 
    public IntStruct BadLoginCnt; 
    public IntStruct SystemDateTime; 	
    public ByteStruct FEUserType; 
    public ByteStruct AccountType ; 
    public CharArrStruct FEUserID; 
    public ByteStruct FEUserIDLength ;
    public ByteArrStruct Reserved5;
	

    /**
     * Creates the shared object on the first call and returns that same object afterward until
     * resetInstance clears it, so a rebuilt one starts with every slot zeroed or blank.
     */
    public static LoginResponseStructure getInstance() {
        if (instance == null) {
            instance = new LoginResponseStructure();
        }
        return instance;
    }

    /**
     * Drops the shared object so the next getInstance call builds a fresh one; callers still
     * holding the old reference keep using it.
     */
    public static void resetInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public LoginResponseStructure(){
        init();
    }

    /**
     * Creates every slot with a zero, blank or empty value, then lists them in fields. Inserting,
     * removing or reordering an entry there shifts every later slot. Array slots are sized by
     * element count, so Reserved3 holds two longs (16) and Reserved4 three longs (24).
     */
    private void init(){
    	FEUserIDLength= new ByteStruct((byte)0);//1
    	FEUserID= new CharArrStruct(new char[14]);//14
    	AccountType= new ByteStruct((byte)0);//1
    	FEUserType= new ByteStruct((byte)0);//1
    	SystemDateTime= new IntStruct((int)0);//4 
    	BadLoginCnt= new IntStruct((int)0);//4
    	LastModifiedTime= new IntStruct((int)0);//4
    	LastAccessedTime= new IntStruct((int)0);//4
    	AllowNseCash= new ByteStruct((byte)0);//1
    	AllowNseDeriv= new ByteStruct((byte)0);//1
    	AllowBseCash= new ByteStruct((byte)0);//1
    	AllowNseCurrency= new ByteStruct((byte)0);//1
    	Reserved1= new ByteArrStruct(new byte[2]);//2 
    	AllowNseSLBM= new ByteStruct((byte)0);//1
    	Reserved2= new ByteArrStruct(new byte[3]);//3
    	BranchID= new ShortStruct((short)0);//2
    	ChannelID_NC= new LongStruct((long)0);//8
    	ChannelID_ND= new LongStruct((long)0);//8
    	ChannelID_BC= new LongStruct((long)0);//8
    	ChannelID_CD= new LongStruct((long)0);//8
    	Reserved3= new LongArrStruct(new long[2]);//16
    	ChannelID_SLBM= new LongStruct((long)0);//8
    	Reserved4= new LongArrStruct(new long[3]);//24
    	DbNum= new ByteStruct((byte)0);//1
    	AllowTotalBuySellQty= new ByteStruct((byte)0);//1
    	Junk= new IntArrStruct(new int[3]);//12
    	AllowFastFeed= new CharStruct(' ',' ');//2;
    	AllowHoldingsMargin= new CharStruct(' ',' ');//2;
    	Junk2=new CharArrStruct(new char[2]); // 2;
    	AddMsgLength = new ByteStruct((byte)0); //1
    	AddMsg = new StringStruct("AddMsg",100, "");//100
    	PopupMsgLength = new ByteStruct((byte)0);//1
    	PopupMsg = new StringStruct("PopupMsg",200, "");//200
    	Reserved5=new ByteArrStruct(new byte[50]);//50
		
		
	    fields = new BaseStruct[]{
	    		FEUserIDLength,//1
	    		FEUserID,//14
	    		AccountType,//1
	    		FEUserType,//1
	    		SystemDateTime,//4 
	    		BadLoginCnt,//4
	    		LastModifiedTime,//4
	    		LastAccessedTime,//4
	    		AllowNseCash,//1
	    		AllowNseDeriv,//1
	        	AllowBseCash,//1
	        	AllowNseCurrency,//1
	        	Reserved1,//2 
	        	AllowNseSLBM,//1
	        	Reserved2,//3
	        	BranchID,//2
	        	ChannelID_NC,//8
	        	ChannelID_ND,//8
	        	ChannelID_BC,//8
	        	ChannelID_CD,//8
	        	Reserved3,//16
	        	ChannelID_SLBM,//8
	        	Reserved4,//24
	        	DbNum,//1
	        	AllowTotalBuySellQty,//1
	        	Junk,//12
	        	AllowFastFeed, //2
	        	AllowHoldingsMargin,//2
	        	Junk2, // 2
	        	AddMsgLength,//1
	        	AddMsg,//100
	        	PopupMsgLength,//1
	        	PopupMsg,//200
	        	Reserved5//50
	    };
		
	
	}
	
	public String getFEUserID(){		
		return this.FEUserID.getValue();
	}
	
	public int getAllowNseCash(){		
		return this.AllowNseCash.value;
	}
	
	public int getAllowNseDeriv(){		
		return this.AllowNseDeriv.value;
	}
	
	public int getAllowBseCash(){		
		return this.AllowBseCash.value;
	}
	
	public int getAllowNseCurrency(){		
		return this.AllowNseCurrency.value;
	}
	
	/**
	 * The MCX permission is read from the first byte of Reserved1 rather than from a named slot,
	 * so that byte cannot be treated as spare.
	 */
	public int getAllowMCX()
	{
		return  Reserved1.value[0];
	}
	
	public int getLastModifiedTime(){		
		return this.LastModifiedTime.value;
	}
	
	/**
	 * The first-time check comes first, so a zero LastModifiedTime gives that message whatever the
	 * gap. Otherwise days is the time since last access: 31,622,400 seconds gives 366.0 days,
	 * which is above 365, so the inactivity message is returned. Any other case returns an empty
	 * string.
	 */
	public String getFreshPassReminder()
	{
		String freshPassReminder = "";
		
		// The subtraction happens in int before the cast, so fractions of a day appear only after
		// the division below.
		float days =  (float)(SystemDateTime.value - LastAccessedTime.value);
		days = days/86400;
		
		if(LastModifiedTime.value == 0)
		{
			freshPassReminder  = "This account is being used for first time. You have to change the password before placing orders";
		}
		else if(days > 365)
		{
			freshPassReminder  = "You have not used your account for more than a year. \n You need to change your password before you can place order";
		}
		
		return freshPassReminder;
	}
	
	/**
	 * Warns only while the days since the last password change are from 175 up to but not
	 * including 180; for example, 15,206,400 seconds is 176.0 days and triggers it. The expiry
	 * shown is LastModifiedTime plus 15,552,000 seconds (180 days). Both dates are formatted even
	 * when no warning is built.
	 */
	public String getChangePassReminder()
	{
		String changePassReminder = "";
		
		float days =  (float)(SystemDateTime.value - LastModifiedTime.value) ;
		days = days/86400;
		
		String currentDate = DateUtil.getDateWithFormatForPass(LastModifiedTime.value, "dd/MM/yyyy HH:mm:ss");
		String expiredDate = DateUtil.getDateWithFormatForPass(LastModifiedTime.value + (86400*180), "dd/MM/yyyy HH:mm:ss");
		
		if (days >= 175 && days < 180)
		{
			changePassReminder  = "Your last password change was on " + currentDate + ".\n"			
							+ "Your password will expire at " + expiredDate + ".\n" 
							+ "Please change your password before it expires." ;		
		
		}
		
		return changePassReminder;
	}
	
	/**
	 * Reports expiry only when more than 180 days have passed and LastModifiedTime is nonzero, so
	 * a never-changed account is left to getFreshPassReminder. Exactly 180.0 days falls outside
	 * both this test and the window in getChangePassReminder.
	 */
	public String getPassExpiredReminder()
	{
		String expiredReminder = "";
		
		float days =  (float)(SystemDateTime.value - LastModifiedTime.value) ;
		days = days/86400;
		
		String currentDate = DateUtil.getDateWithFormatForPass(LastModifiedTime.value, "dd/MM/yyyy HH:mm:ss");
		String expiredDate = DateUtil.getDateWithFormatForPass(LastModifiedTime.value + (86400*180), "dd/MM/yyyy HH:mm:ss");
		
		if (LastModifiedTime.value != 0 && days > 180)
		{
			expiredReminder  = "Your last password change was on " + currentDate + ".\n"			
							+ "Your password has expired on " + expiredDate + ".\n" 
							+ "You need to change your password before you can place order." ;		
		
		}
		
		return expiredReminder;
	}	
	
	/**
	 * Returns a fixed value; it is not read from any slot of the reply.
	 */
	public long getMCXChannelID()
	{
		return 333333333333010L;
	}	
}
