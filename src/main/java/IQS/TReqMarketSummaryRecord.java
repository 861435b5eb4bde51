/*
 * Request record for a market summary: a header, exchange and exchange-type characters and
 * report-type and add-to-list bytes, with a scrip-count byte included only when a build-wide flag
 * is set.
 */
package IQS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharStruct;
import org.DataConstants;
import org.ObjectStruct;

public class TReqMarketSummaryRecord extends ObjectStruct {

	public THeaderRecord Header;
	public CharStruct Exch;
	public CharStruct ExchType;
	public ByteStruct ReportType;
	public ByteStruct AddScripToList;

	public ByteStruct ScripCount;

	public TReqMarketSummaryRecord() {
		init();
	}

	private void init() {
		Header = new THeaderRecord();
		Exch = new CharStruct(' ');
		ExchType = new CharStruct(' ');
		ReportType = new ByteStruct((byte)0);
		AddScripToList = new ByteStruct((byte)0);
		ScripCount = new ByteStruct((byte)0);
		// ScripCount is always created but is listed in fields only when
		// DataConstants.IS_WITH_SCRIPTCOUNT is true, so with the flag off the record has five
		// members.
		if(DataConstants.IS_WITH_SCRIPTCOUNT) {
			fields = new BaseStruct[] {
					Header,
					Exch,
					ExchType,
					ReportType,
					AddScripToList,
					ScripCount
			};
		} else {
			fields = new BaseStruct[] {
					Header,
					Exch,
					ExchType,
					ReportType,
					AddScripToList
			};
		}
	}
}
