/*
 * Scrip margin request with an exchange character and a scrip code, registered in that order in
 * fields; this is the same layout as the scrip info request.
 */
package ITS;

import org.BaseStruct;
import org.CharStruct;
import org.IntStruct;
import org.ObjectStruct;

public class TScripMarginRequestRecord extends ObjectStruct{

    public CharStruct Exch;
    public IntStruct ScCode;

    public TScripMarginRequestRecord() {
        init();
    }

    private void init() {
        Exch=new CharStruct(' ');
        ScCode=new IntStruct(0);

        fields=new BaseStruct[2];
        fields[0]=Exch;
	fields[1]=ScCode;
    }


}
