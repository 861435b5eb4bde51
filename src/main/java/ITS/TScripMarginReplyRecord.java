/*
 * Scrip margin reply of five struct members, defaulted to blanks and zero and registered in the
 * inherited fields array in declaration order. ScCate sits between ScCode and ExchType there.
 */
package ITS;

import org.BaseStruct;
import org.CharStruct;
import org.FloatStruct;
import org.IntStruct;
import org.ObjectStruct;

public class TScripMarginReplyRecord extends ObjectStruct {

	public CharStruct Exch;
	public IntStruct ScCode;
	public CharStruct ScCate;
	public CharStruct ExchType;
	public FloatStruct Margin;

	public TScripMarginReplyRecord() {
		init();
	}

	private void init() {
		Exch = new CharStruct(' ');
		ScCode = new IntStruct(0);
		ScCate = new CharStruct(' ');
		ExchType = new CharStruct(' ');
		Margin = new FloatStruct(0.0);

		fields = new BaseStruct[5];
		fields[0] = Exch;
		fields[1] = ScCode;
		fields[2] = ScCate;
		fields[3] = ExchType;
		fields[4] = Margin;
	}
}
