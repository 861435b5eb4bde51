/*
 * Describes a scrip information reply of 27 struct members: exchange and code, margins, capital,
 * quantities, dates, flag characters and reserved slots. The constructor gives each member a blank
 * or zero default and registers it in the inherited fields array in declaration order. The two
 * text members, ISIN and CreditRating, are fixed-size char buffers, each registered directly after
 * its own length byte member.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.FloatStruct;
import org.IntStruct;
import org.ObjectStruct;

public class TScripInfoReplyRecord extends ObjectStruct {

	public CharStruct Exch;
	public CharStruct ExchType;
	public IntStruct Code;
	public ByteStruct ISINLength;
	public CharArrStruct ISIN;
	public FloatStruct SpanMargin;
	public FloatStruct ExpMargin;
	public FloatStruct IssuedCapital;
	public IntStruct FreezeQty;
	public IntStruct FaceValue;
	public CharStruct PreOpen;
	public IntStruct BookClosureStartDate;
	public IntStruct BookClosureEndDate;
	public IntStruct ExpDate;
	public CharStruct Category;
	public FloatStruct VarMargin;
	public CharStruct Dividend;
	public CharStruct Rights;
	public CharStruct Bonus;
	public CharStruct Interest;
	public ByteStruct CreditRatingLength;
	public CharArrStruct CreditRating;
	public FloatStruct IntraVarMgn;
	public FloatStruct DelVarmgn;
	public ByteStruct Reserved1;
	public IntStruct Reserved2;
	public FloatStruct Reserved3;

	public TScripInfoReplyRecord() {
		init();
	}

	private void init() {
		Exch = new CharStruct(' ');
		ExchType = new CharStruct(' ');
		Code = new IntStruct(0);
		ISINLength = new ByteStruct((byte) 0);
		// The ISIN buffer is 12 chars and CreditRating is 17. Their length members start at 0, so
		// a new record reports empty text until they are filled.
		ISIN = new CharArrStruct(new char[12]);
		SpanMargin = new FloatStruct(0.0);
		ExpMargin = new FloatStruct(0.0);
		IssuedCapital = new FloatStruct(0.0);
		FreezeQty = new IntStruct(0);
		FaceValue = new IntStruct(0);
		PreOpen = new CharStruct(' ');
		BookClosureStartDate = new IntStruct(0);
		BookClosureEndDate = new IntStruct(0);
		ExpDate = new IntStruct(0);
		Category = new CharStruct(' ');
		VarMargin = new FloatStruct(0.0);
		Dividend = new CharStruct(' ');
		Rights = new CharStruct(' ');
		Bonus = new CharStruct(' ');
		Interest = new CharStruct(' ');
		CreditRatingLength = new ByteStruct((byte) 0);
		CreditRating = new CharArrStruct(new char[17]);
		IntraVarMgn = new FloatStruct(0.0);
		DelVarmgn = new FloatStruct(0.0);
		Reserved1 = new ByteStruct((byte) 0);
		Reserved2 = new IntStruct(0);
		Reserved3 = new FloatStruct(0.0);
		// The array size must equal the 27 assignments below; adding a member means growing it and
		// keeping index order in step with declaration order.
		fields = new BaseStruct[27];
		fields[0] = Exch;
		fields[1] = ExchType;
		fields[2] = Code;
		fields[3] = ISINLength;
		fields[4] = ISIN;
		fields[5] = SpanMargin;
		fields[6] = ExpMargin;
		fields[7] = IssuedCapital;
		fields[8] = FreezeQty;
		fields[9] = FaceValue;
		fields[10] = PreOpen;
		fields[11] = BookClosureStartDate;
		fields[12] = BookClosureEndDate;
		fields[13] = ExpDate;
		fields[14] = Category;
		fields[15] = VarMargin;
		fields[16] = Dividend;
		fields[17] = Rights;
		fields[18] = Bonus;
		fields[19] = Interest;
		fields[20] = CreditRatingLength;
		fields[21] = CreditRating;
		fields[22] = IntraVarMgn;
		fields[23] = DelVarmgn;
		fields[24] = Reserved1;
		fields[25] = Reserved2;
		fields[26] = Reserved3;

	}

	/**
	 * The float is autoboxed, so callers get a Float object rather than the FloatStruct. Only
	 * DelVarmgn and Reserved3 have getters; the other members are read through their public
	 * fields.
	 */
	public Float getDelVarmgn() {
		return DelVarmgn.value;
	}

	public Float getReserved3() {
		return Reserved3.value;
	}

}
