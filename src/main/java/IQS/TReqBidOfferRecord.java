/*
 * Request record that holds a header, an exchange character and an integer code; init creates each
 * with a blank or zero default and lists them in fields.
 */
package IQS;

import org.BaseStruct;
import org.CharStruct;
import org.IntStruct;
import org.ObjectStruct;

public class TReqBidOfferRecord extends ObjectStruct {

	public THeaderRecord Header;
	public CharStruct Exch;
    public IntStruct Code;
    
    public TReqBidOfferRecord() {
    	init();
    }
    
    private void init() {
    	Header = new THeaderRecord();
    	Exch = new CharStruct(' ');
        Code = new IntStruct(0);
    	fields = new BaseStruct[] {
    			Header,
    			Exch,
    			Code
    	};
    }
}
