/*
 * Describes a login request as an ordered sequence of field structs stored in the inherited fields
 * array. Most text values are a char-array field preceded by a one-byte length field, and init
 * sets every pair to zero and empty. Nothing here links a length to its data, so callers must set
 * both.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.IntStruct;
import org.ObjectStruct;
import org.ShortStruct;
import org.StringStruct;

public class LoginRequestStructure extends ObjectStruct {
  public ByteStruct FEIDLength;
  public CharArrStruct FEUserID;
  public ByteStruct Password1Length;
  public CharArrStruct Password1;
  public ByteStruct Password2Length;
  public CharArrStruct Password2;
  public ByteStruct VersionLength;
  public CharArrStruct Version;
  public IntStruct Dummy1;
  public ShortStruct Dummy2;
  public ByteStruct ChkType1;
  public ByteStruct ChkType1InfoLength;
  public CharArrStruct ChkType1Info;
  public ByteStruct ChkType2;
  public ByteStruct ChkType2InfoLength;
  public StringStruct ChkType2Info;
  public ByteStruct ClientIPLen;
  public CharArrStruct ClientIP;
  public ByteStruct ServerIPLen;
  public CharArrStruct ServerIP;
  public ByteStruct ITS_IPLen;
  public CharArrStruct ITS_IP;
  public ByteStruct MachineIDLen;
  public CharArrStruct MachineID;
  
  /**
   * Every field is created in init, so a new instance starts with zero lengths, empty arrays and
   * zero dummies.
   */
  public LoginRequestStructure() {
    init();
  }
  
  private void init() {
    FEIDLength = new ByteStruct((byte) 0);
    FEUserID = new CharArrStruct(new char[0]);
    Password1Length = new ByteStruct((byte) 0);
    Password1 = new CharArrStruct(new char[0]);
    Password2Length = new ByteStruct((byte) 0);
    Password2 = new CharArrStruct(new char[0]);
    ClientIPLen = new ByteStruct((byte) 0);
    ClientIP = new CharArrStruct(new char[0]);
    VersionLength = new ByteStruct((byte) 0);
    Version = new CharArrStruct(new char[0]);
    ChkType1 = new ByteStruct((byte) 0);
    ChkType1InfoLength = new ByteStruct((byte) 0);
    ChkType1Info = new CharArrStruct(new char[0]);
    ChkType2 = new ByteStruct((byte) 0);
    ChkType2InfoLength = new ByteStruct((byte) 0);
    // Unlike the other text fields, ChkType2Info is a StringStruct built with a name and the
    // argument 20 instead of an empty char array.
    ChkType2Info = new StringStruct("ChkType2Info", 20, "");
    ServerIPLen = new ByteStruct((byte) 0);
    ServerIP = new CharArrStruct(new char[0]);
    ITS_IPLen = new ByteStruct((byte) 0);
    ITS_IP = new CharArrStruct(new char[0]);
    MachineIDLen = new ByteStruct((byte) 0);
    MachineID = new CharArrStruct(new char[0]);
    Dummy1 = new IntStruct(0);
    Dummy2 = new ShortStruct((short) 0);
    
	// This array, not the declaration or init order, fixes the field sequence; for example,
	// ClientIP comes after ChkType2Info here rather than right after Password2.
	fields =
	    new BaseStruct[] { 
    		FEIDLength, FEUserID, 
    		Password1Length,Password1, 
    		Password2Length,Password2, 
    		VersionLength, Version, 
    		Dummy1, Dummy2, 
    		ChkType1, ChkType1InfoLength, ChkType1Info, ChkType2,
    		ChkType2InfoLength, ChkType2Info, 
    		ClientIPLen, ClientIP, 
    		ServerIPLen, ServerIP, 
    		ITS_IPLen, ITS_IP, 
    		MachineIDLen,MachineID};
  }
}
