/*
 * Carries a report time range as two int slots, StartTime then EndTime, both zero until set.
 */
package ITS;

import org.BaseStruct;
import org.IntStruct;
import org.ObjectStruct;

public class ReportRequestRecord extends ObjectStruct{

	public IntStruct StartTime; //From Date
	public IntStruct EndTime; //To Date
	
	public ReportRequestRecord(){
		init();
	}

	/**
	 * Public, so calling it again replaces both slots with zeros and rebuilds fields.
	 */
	public void init() {
		StartTime= new IntStruct((int)0);
		EndTime= new IntStruct((int)0);
	
		fields = new BaseStruct[]{StartTime,EndTime};
	}		
}
