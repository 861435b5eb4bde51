/*
 * Encodes derivative contract details as a nested record; the order, reply and trade records here
 * each place it in slot 3. init builds seven members, lists them in fields and stores sizeOf in
 * sizeInBytes. toBytes then writes the members in that order into an array of sizeOf bytes. The
 * setters store values straight into the members, casting int arguments to byte.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.FloatStruct;
import org.IntStruct;
import org.StringStruct;

// Derivative contract details embedded in order, reply and trade records

public class TDerivInfoRecord extends BaseStruct
{
	public ByteStruct     InstrType; 		// [ L(1), 0..] 1=future, 2 = call, 3 = put
	public ByteStruct     SymbolLength; 	// [ L(1), 1..] 
	public CharArrStruct  Symbol; 			// [ L(10), 2..]
	public IntStruct      ExpiryDate;		// [ L(4)]  <00-ddmmyy>
	public FloatStruct    StrikePrice;		// [ L(8)]
	public ByteStruct     CPType;			// [ L(1)] 1=call, 2=put 
	public ByteStruct     CALevel;			// [ L(1)] 
	BaseStruct[] fields;
	
	
	public TDerivInfoRecord()
	{		
		init();
	}

	private void init() 
	{		
		InstrType = new ByteStruct((byte) 0);
		SymbolLength = new ByteStruct((byte) 0);
		Symbol = new CharArrStruct(new char[10]);
		ExpiryDate = new IntStruct(0);
		StrikePrice = new FloatStruct(0.0);
		CPType = new ByteStruct((byte) 0);
		CALevel = new ByteStruct((byte) 0);
		
		this.fields = new BaseStruct[7];
		
		//arrange all the fields in the array one by one
		fields[0] = InstrType;
		fields[1] = SymbolLength;
		fields[2] = Symbol;
		fields[3] = ExpiryDate;
		fields[4] = StrikePrice;
		fields[5] = CPType;
		fields[6] = CALevel;
		
		// This must run after fields is filled: with fields still null, sizeOf returns 0 and the
		// record would report no size.
		this.sizeInBytes = this.sizeOf();
	}
	
	/**
	 * Sums each non-null member's size, using CharArrStruct.sizeOf for char buffers, the encoded
	 * length for a StringStruct and sizeInBytes otherwise. If the members report the sizes in the
	 * field comments, the total is 1+1+10+4+8+1+1 = 26.
	 */
	public int sizeOf()
	{
		int length = 0;
	    
		if (fields != null && fields.length > 0)
	    {
			for (int i = 0; i < fields.length; i++)
			{
				if (fields[i] != null)
				{
					length += fields[i] instanceof  CharArrStruct ? ((CharArrStruct )fields[i]).sizeOf() : 
							  fields[i] instanceof StringStruct ? fields[i].toBytes().length : fields[i].sizeInBytes;
				}
			}
	    }
		return length;
	}
	
	@Override
	public byte[] toBytes()
	{	
		
		int length = this.sizeOf();
		byte [] temp = new byte [length];
		
		if (fields != null && fields.length > 0)
	    {
			int totalLength = 0;
			
			for (int i = 0; i < fields.length; i++)
			{
				if (fields[i] != null)
				{
					if (fields[i] instanceof  ByteStruct)
					{
						temp[totalLength] =  ((ByteStruct )fields[i]).toByte();
						totalLength ++;
					}
					else if (fields[i] instanceof CharStruct)
					{
						temp[totalLength] =  ((CharStruct )fields[i]).toByte();						
						totalLength ++;
					}
					else
					{
						byte[] data =  fields[i].toBytes();
						System.arraycopy(data, 0, temp, totalLength , data.length);
					
						// The offset advances by the same measure sizeOf used, so each member
						// starts right after the bytes counted for the previous one.
						totalLength += fields[i] instanceof   CharArrStruct ?   ((CharArrStruct )fields[i]).sizeOf(): 
									   fields[i] instanceof StringStruct ?   fields[i].toBytes().length :  fields[i].sizeInBytes;
					}
				}
			}
	    }
		return temp;
	
	}
	
	/**
	 * The int is cast to byte, so values above 127 wrap, for example 200 is stored as -56. The
	 * same holds for setCPType and setCALevel.
	 */
	public void setInstrType( int p_InstrType )
	{
		InstrType.value = (byte)p_InstrType;
	}
	
	public void setSymbol( String p_Symbol )
	{
		// Copies up to 10 chars into a fresh 10-char buffer and sets SymbolLength to the count
		// copied. A null argument throws NullPointerException.
		char[] buf = new char[10];
		int n = Math.min(p_Symbol.length(), buf.length);
		p_Symbol.getChars(0, n, buf, 0);
		Symbol.value = buf;
		SymbolLength.value = (byte) n;
	}
	
	public void setExpiryDate( int p_ExpiryDate )
	{
		ExpiryDate.value = p_ExpiryDate;
	}
	
	public void setStrikePrice( float p_StrikePrice )
	{
		StrikePrice.value = p_StrikePrice;
	}
	
	public void setCPType( int p_CPType )
	{
		CPType.value = (byte)p_CPType;
	}
	
	public void setCALevel( int p_CALevel )
	{
		CALevel.value = (byte)p_CALevel;
	}

}
