/*
 * Two-member scrip info request: an exchange character and a scrip code, defaulting to a blank and
 * 0, registered in that order in the inherited fields array.
 */
package ITS;

import org.BaseStruct;
import org.CharStruct;
import org.IntStruct;
import org.ObjectStruct;

public class TScripInfoRequestRecord extends ObjectStruct {

	public CharStruct Exch;
	public IntStruct ScCode;

	public TScripInfoRequestRecord() {
		init();
	}

	private void init() {
		Exch = new CharStruct(' ');
		ScCode = new IntStruct(0);

		fields = new BaseStruct[2];
		fields[0] = Exch;
		fields[1] = ScCode;
	}

}
