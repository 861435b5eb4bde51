/*
 * Decodes the quote server's binary reply stream and builds the binary request records sent back
 * to it. processReply appends each chunk to the shared DataConstants.IQSBuff, reads whole records
 * and decodes each by type into an ExchInfoModel or ChartDataObject. Results go to the registered
 * IQSResponseListener and to DataConstants.IBcastListener. Market summary and chart records
 * collect in the shared MS_IQS and CHART_IQS lists until a count is reached or a chart-end record
 * arrives. Each request builder sets a header type and length, fills its fields and returns the
 * bytes, or null on any exception.
 */
package IQS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ChartDataObject;
import org.DataConstants;
import org.DateUtil;
import org.IQSBufferForSock;
import org.Logit;
import org.ServiceCaller;
import org.TypeConverter;

public class IQSClient {

	private final String m_className = getClass().getName();
	/**
	 * Receives every decoded result; each use checks it for null, so replies are still parsed, and
	 * the shared lists still filled, while none is set.
	 */
	private IQSResponseListener mResponseListener;

	/**
	 * Starts false and is cleared again by requestMarketSummaryDetails; the next processReply call
	 * sets it and sends one ALLOW_NSEBSE notice.
	 */
	public boolean allowNseBse = false;
	/**
	 * Number of summary records awaited before MARKET_SUMMARY is sent; with 0, any non-empty
	 * MS_IQS list is sent.
	 */
	public int summaryCount = 0;
	private String userId = DataConstants.USERNAME;

	/**
	 * Partly built message text per ExchCode, carried across calls and records; only
	 * HandleJKLMessage reads or writes it.
	 */
	private Map<Integer,String> mapForExchangeMsgs = new HashMap<>();

	public void onError(String reqId, Exception e) {
		if (e != null)
			e.printStackTrace();
		else
			System.err.println(reqId);
	}


	/**
	 * Reads one record per pass. A record that sets exchInfoModel goes to the listener as a
	 * one-element array, tagged with the ServiceCaller that setFields returns; types 74 to 76, 89
	 * and 121 use their own models and skip that step. Any exception ends the loop and nulls
	 * DataConstants.IQSBuff, so every unread byte is lost, a trailing partial record included.
	 */
	@SuppressWarnings("unchecked")
	public void processReply(byte[] tempInputBuffer) {
		try {
			Logit.e("RECTYPE resp", "" + tempInputBuffer);

			// The flag is set before notifying, so only the first chunk after it was cleared sends
			// ALLOW_NSEBSE.
			if (!allowNseBse) {
				allowNseBse = true;
				if (mResponseListener != null)
					mResponseListener.onSuccessResponse("", ServiceCaller.ALLOW_NSEBSE);
			}
			if (DataConstants.IQSBuff == null)
				DataConstants.IQSBuff = IQSBufferForSock.getInstance();
			DataConstants.IQSBuff.Write(tempInputBuffer,tempInputBuffer.length);
			int dataAvailable = DataConstants.IQSBuff.getBufUsed();
			// The loop reads only when at least 30 bytes are buffered, so this array always holds
			// a 30-byte Read, and only its first 30 bytes are used.
			byte[] iqsData = new byte[dataAvailable];
			// True only if this call decoded a type 121 record, so a chunk without summary records
			// never re-sends the existing MS_IQS list.
			boolean isMarketSummaryAvailable = false;
			ArrayList<ChartDataObject> chartDataObjects = null;
			ServiceCaller callerType = null;
			// Every case that builds exchInfoModel sets this first, so the SNAPSHOT check after
			// the switch sees the current record's type.
			byte RecTypeValue = 0;
			while (true) {
				ServiceCaller tempCallerType = null;
				ChartDataObject chartDataObject;

				ExchInfoModel exchInfoModel = null;
				// A partial record under 30 bytes stays in the buffer for the next call. The
				// market summary is sent only once the collected count reaches the summaryCount
				// requested (replies to repeated requests may arrive in one read).
				if (DataConstants.IQSBuff.getBufUsed() < 30) {

					// Example: with summaryCount 5 and three summary records in this chunk,
					// nothing is sent; a later chunk bringing two more makes MS_IQS hold five and
					// sends all of them.
					if (isMarketSummaryAvailable
							&& DataConstants.MS_IQS != null && DataConstants.MS_IQS.size() > 0 && mResponseListener != null
							&& DataConstants.MS_IQS.size() >= summaryCount)
						mResponseListener.onSuccessResponse(DataConstants.MS_IQS.toArray(new ExchInfoModel[DataConstants.MS_IQS.size()]),ServiceCaller.MARKET_SUMMARY);
					break;
				} else {
					try {
						// each record is 30 bytes: a 10-byte header followed by 20 bytes of data
						DataConstants.IQSBuff.Read(iqsData,30);
						// RecHeader lists its fields as Exch, ExchCode, RecTime and RecType; only
						// RecType and ExchCode are checked below.
						RecHeader recHeader = new RecHeader();
						byte[] tmp = new byte[10];
						System.arraycopy(iqsData, 0, tmp, 0, tmp.length);
						recHeader.setFields(tmp);
						byte[] tmp2;
						// This check runs before the record is dispatched. A type of 0, or a code
						// outside 0..999999999, aborts the loop, and the outer catch then discards
						// the whole buffer.
						if (recHeader.RecType.value == 0
								|| recHeader.ExchCode.getValue() < 0
								|| recHeader.ExchCode.getValue() > 999999999) {
							Logit.e("RECTYPE junk",recHeader.RecType.value+" - "+recHeader.ExchCode.getValue());
							throw new Exception();
						}

						// A type with no case, such as 90, passes through with nothing decoded or
						// sent, and the loop moves on to the next record.
						switch ((recHeader.RecType.value)) {
							case 65:
							case 66:
							case 67:
							case 68:
							case 69:
							case 70:
							case 71:
							case 72:
							case 87:
							case 88:
							case 109:
							case 122:
								// These types log and then fall through into the case 103 decode,
								// so they are otherwise handled exactly like 103.
								Logit.e("RECTYPE" + (recHeader.RecType.value), "" + recHeader.ExchCode.getValue());

							case 103:
								RecTypeValue = recHeader.RecType.value;
								// The 20 bytes after the header form the body; the broadcast
								// listener gets the model before the response listener does below.
								tmp2 = new byte[20];
								System.arraycopy(iqsData, tmp.length, tmp2, 0, tmp2.length);
								exchInfoModel = new ExchInfoModel();
								callerType = exchInfoModel.setFields(tmp2, recHeader);
								if (DataConstants.IBcastListener != null) {
									DataConstants.IBcastListener
											.notifyModelReceived(
													exchInfoModel,
													RecTypeValue);
								}
								break;

							// Decoded like 103, but not passed to IBcastListener; it still reaches
							// the response listener after the switch.
							case 73:
								RecTypeValue = recHeader.RecType.value;
								tmp2 = new byte[20];
								System.arraycopy(iqsData, tmp.length, tmp2, 0, tmp2.length);
								exchInfoModel = new ExchInfoModel();
								callerType = exchInfoModel.setFields(tmp2, recHeader);
								break;

							case 74:
							case 75:
							case 76: {
								RecTypeValue = recHeader.RecType.value;
								tmp2 = new byte[20];
								System.arraycopy(iqsData, tmp.length, tmp2, 0, tmp2.length);
								// A local model keeps these records out of the per-record
								// dispatch; HandleJKLMessage joins their text per ExchCode
								// instead.
								ExchInfoModel jklModel = new ExchInfoModel();
								callerType = jklModel.setFields(tmp2, recHeader);
								HandleJKLMessage(jklModel, RecTypeValue);
								break;
							}

							case 89: {
								RecTypeValue = recHeader.RecType.value;
								tmp2 = new byte[20];
								System.arraycopy(iqsData, tmp.length, tmp2, 0, tmp2.length);
								ExchInfoModel msgModel = new ExchInfoModel();
								callerType = msgModel.setFields(tmp2, recHeader);
								String msg = processExchMsg(msgModel);
								if (msg != null && !msg.isEmpty()){
									DataConstants.addNewMsg(msg);
									if (mResponseListener != null)
										mResponseListener.onSuccessResponse(msg,ServiceCaller.EXCH_MSG);
								}
								break;
							}

							case 121: {
								// Created here if no summary request has made it; records are only
								// collected now and are sent from the short-buffer branch above.
								if (DataConstants.MS_IQS == null)
									DataConstants.MS_IQS = new ArrayList<ExchInfoModel>();
								RecTypeValue = recHeader.RecType.value;
								tmp2 = new byte[20];
								System.arraycopy(iqsData, tmp.length, tmp2, 0, tmp2.length);
								ExchInfoModel summaryModel = new ExchInfoModel();
								callerType = summaryModel.setFields(tmp2, recHeader);
								DataConstants.MS_IQS.add(summaryModel);
								isMarketSummaryAvailable = true;
								break;
							}

							case 115:
								Logit.e("Stockdetail","rectype : s");
								break;

							case 116:
								// Chart points gather in CHART_IQS across calls until a type 117
								// record sends the whole list.
								if (DataConstants.CHART_IQS == null)
									DataConstants.CHART_IQS = new ArrayList<ChartDataObject>();
								tmp2 = new byte[20];
								System.arraycopy(iqsData, tmp.length, tmp2,
										0, tmp2.length);
								tempCallerType = null;
								byte[] chartTmp = tmp2;
								chartDataObject = new ChartDataObject();
								tempCallerType = chartDataObject.setFields(
										chartTmp, recHeader);
								callerType = tempCallerType;
								if (chartDataObjects == null)
									chartDataObjects = new ArrayList<ChartDataObject>();
								chartDataObjects.add((ChartDataObject) chartDataObject);
								DataConstants.CHART_IQS.add((ChartDataObject) chartDataObject);
								break;
							case 117:

								if (mResponseListener != null)
									mResponseListener.onSuccessResponse(DataConstants.CHART_IQS, ServiceCaller.SCRIP_CHART_DATA);
								break;
						}

						// Non-null only for types 65 to 73, 87, 88, 103, 109 and 122.
						if (exchInfoModel != null) {
							if (exchInfoModel.getExchCode() == 999901) {
								Logit.e("Stockdetail","" + exchInfoModel.getIndexValue());
							}
							ArrayList<ExchInfoModel> modelList = new ArrayList<>();
							modelList.add(exchInfoModel);
							if ((modelList != null
									&& modelList.size() > 0 && mResponseListener != null)) {
								Logit.e("Testrateiqs",exchInfoModel.getExchCode()+"/"+exchInfoModel.getExch()+"/"+exchInfoModel.getRecType());
								mResponseListener
										.onSuccessResponse(
												modelList
														.toArray(new ExchInfoModel[modelList
																.size()]),
												callerType);
							}
							// Types 65 and 71 are sent a second time, tagged SNAPSHOT, so the
							// listener sees them twice.
							if ((modelList != null
									&& modelList.size() > 0 && mResponseListener != null)
									&& (RecTypeValue == 65 || RecTypeValue == 71)) {
								mResponseListener
										.onSuccessResponse(
												modelList
														.toArray(new ExchInfoModel[modelList
																.size()]),
												ServiceCaller.SNAPSHOT);
							}

						}
					} catch (Exception e) {
						Logit.e("RECTYPE error", "" + tempInputBuffer);
						throw new Exception();
					}
				}
			}
		} catch (Exception e) {
			// Discards every unread byte; the next call gets a buffer from
			// IQSBufferForSock.getInstance.
			DataConstants.IQSBuff = null;
			Logit.e("Error", "" + e.getMessage());
		}
	}

	/**
	 * Returns a type 89 record's text: EOMsg as is when shRecord is set, otherwise "Exchange
	 * Status : " plus segment and status name. The text is empty when the status is outside 1 to
	 * 6, or when the code is not one of the five listed with its DataConstants flag at 1; code
	 * 888821 with ND 0 gives empty text.
	 */
	public String processExchMsg(ExchInfoModel obj){
		String msg = "",segment = "",status = "";
		if(obj.shRecord != null)
			msg = obj.shRecord.EOMsg.getValue();
		else{
			switch(obj.getExchstatus()){
				case 1: status = "Open";
					break;
				case 2: status = "Closed";
					break;
                case 3: status = "Post Closing";
                    break;
                case 4: status = "Preopen";
                    break;
                case 5: status = "PreOpen Match";
                    break;
                case 6: status = "AH Open";
                    break;

			}
			if(obj.getExchCode() == 888801 && DataConstants.NC == 1){
				segment = "NSE Equity ";
                // The match is case-sensitive, so only status 4 sets the flag; status 5, "PreOpen
                // Match", clears it.
                if(status.contains("Preopen"))
                    DataConstants.IS_MARKET_PREOPEN = true;
                else
                    DataConstants.IS_MARKET_PREOPEN = false;
			}else if(obj.getExchCode() == 888821 && DataConstants.ND == 1)
				segment = "NSE Derivative ";
			else if(obj.getExchCode() == 888841 && DataConstants.BC == 1)
				segment = "BSE Equity ";
			else if(obj.getExchCode() == 888861 && DataConstants.CD == 1)
				segment = "NSE Currency ";
			else if(obj.getExchCode() == 888901 && DataConstants.MD == 1){
				// Set for any MCX record when MD is 1, even if the status is unknown and no text
				// results.
				DataConstants.MCX_BROADCAST_STATUS = true;
				segment = "MCX ";
			}
			if(!segment.isEmpty() && !status.isEmpty())
				msg = "Exchange Status : "+segment+status;

		}
		Logit.e("IQSClient ","messages "+msg);
		return msg;
	}

	public void setResponseListener(IQSResponseListener responselistner) {
		this.mResponseListener = responselistner;
	}

	public IQSResponseListener getResponseListerner() {
		return mResponseListener;
	}

	/**
	 * Builds a 'y' market summary request. MS_IQS is replaced and summaryCount zeroed first, so a
	 * parse failure returns null and leaves summaryCount at 0. The count is narrowed to a byte for
	 * the request while summaryCount keeps the int: 200 goes out as -56, yet 200 records are
	 * awaited.
	 */
	public byte[] requestMarketSummaryRecord(String exch, String exchType,
			String report, int summaryCount) {
		try {
			this.summaryCount = 0;
			DataConstants.MS_IQS = new ArrayList<>();
			TReqMarketSummaryRecord obj = new TReqMarketSummaryRecord();
			obj.Header.MsgType.value = 'y';
			obj.Header.MsgLen.value = (short) obj.sizeOf();

			obj.Exch.value = exch.charAt(0);
			obj.ExchType.value = exchType.charAt(0);
			obj.ReportType.value = TypeConverter.intToByte(
					Integer.parseInt(report))[0];
			obj.AddScripToList.value = (byte) 1;
			this.summaryCount = summaryCount;
			obj.ScripCount.value = (byte)summaryCount;
			return obj.getBytes();
		} catch (Exception e) {
			Logit.e("MarketSum req", "" + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Builds a 'Q' client information request from the int flags, each narrowed to one byte, and
	 * clears allowNseBse so the next reply sends one ALLOW_NSEBSE notice.
	 */
	public byte[] requestMarketSummaryDetails(int RequiredTotalBuySellQuantity,
			int RequiredBseEquity, int RequiredNseEquity,
			int RequiredNseDeriv, int RequiredNseCurrency,
			int RequiredBseCurrency) {
		try {
			allowNseBse = false;
			WebClientInfoToIQSRecord rec = new WebClientInfoToIQSRecord();
			rec.Header.MsgType.value = 'Q';
			rec.Header.MsgLen.value = (short) rec.sizeOf();
			rec.FEUserIDLength.value = (byte) (userId.length());
			rec.FEUserID.setValue(userId, 15);
			rec.RequiredNseEquity.value = (byte) RequiredNseEquity;
			rec.RequiredNseDeriv.value = (byte) RequiredNseDeriv;
			rec.RequiredNseCurrency.value = (byte) RequiredNseCurrency;
			rec.RequiredBseEquity.value = (byte) RequiredBseEquity;
			rec.AllowTotalBuySellQty.value = (byte) RequiredTotalBuySellQuantity;
			byte[] recByte = rec.getBytes();
			Logit.e("Output", "" + recByte);
			return recByte;
		} catch (Exception e) {
			Logit.e("Error", e.getMessage());
		}
		return null;
	}

	/**
	 * Builds a 'd' scrip request. code and iSAddToList must be decimal integers and exch and
	 * exchType must be non-empty, or null is returned.
	 */
	public byte[] requestScripRecord(String exch, String code,
			String iSAddToList, String exchType) {
		try {
			TReqDataForScripRecord rec = new TReqDataForScripRecord();

			rec.Header.MsgType.value = 'd';
			rec.Header.MsgLen.value = (short) rec.sizeOf();
			rec.Exch.value = exch.charAt(0);
			rec.ExchType.value = exchType.charAt(0);

			rec.Code.value = Integer.parseInt(code);
			rec.AddToList.value = TypeConverter.intToByte(Integer
					.parseInt(iSAddToList))[0];
			byte[] recByte = rec.getBytes();
			return recByte;
		} catch (Exception e) {
			Logit.e("Error", e.getMessage());
		}
		return null;
	}

	public byte[] requestRemoveScrip(String Exch, String code, String exchtype) {
		try {
			TReqDataForScripRecord rec = new TReqDataForScripRecord();

			rec.Header.MsgType.value = 'd';
			rec.Header.MsgLen.value = (short) rec.sizeOf();
			rec.Exch.value = Exch.charAt(0);
			rec.ExchType.value = exchtype.charAt(0);

			rec.Code.value = Integer.parseInt(code);
			rec.AddToList.value = 0;

			byte[] recByte = rec.getBytes();

			return recByte;
		} catch (Exception e) {
			Logit.e("Error", e.getMessage());
		}
		return null;
	}

	public byte[] requestBidOfferRecord(String exch, String code) {
		try {
			TReqBidOfferRecord BidOfferRec = new TReqBidOfferRecord();
			BidOfferRec.Header.MsgType.value = 'O';
			BidOfferRec.Header.MsgLen.value = (short) BidOfferRec.sizeOf();
			BidOfferRec.Exch.value = exch.charAt(0);
			BidOfferRec.Code.value = Integer.parseInt(code);
			byte[] recByte = BidOfferRec.getBytes();
			return recByte;
		} catch (Exception e) {
			Logit.e("Error", e);
		}
		return null;
	}

	public byte[] requestScripIntraDayHistoryVolRecord(String code, String exch) {

		try {
			TReqScripIntraDayHistoryVolRecord rec = new TReqScripIntraDayHistoryVolRecord();
			rec.Header.MsgType.value = 'r';
			rec.Header.MsgLen.value = (short) rec.sizeOf();
			rec.Exch.value = exch.charAt(0);
			rec.Code.value = Integer.parseInt(code);

			rec.UptoTime.value = (int) (System.currentTimeMillis() / 1000);
			byte[] recByte = rec.getBytes();
			return recByte;
		} catch (Exception e) {
			Logit.e("chartservice", "" + e.getMessage(), e);

		}
		return null;

	}

	public int getArraySize(byte[] bufferValue) {

		return bufferValue.length;
	}

	/**
	 * Message text is built up per ExchCode. Type 74 appends a time-stamped segment, 75 appends
	 * plain text, and 76 publishes the text built so far and starts the next message empty. Any
	 * exception, such as a null shRecord, is ignored.
	 */
	public void HandleJKLMessage(ExchInfoModel obj,byte recType){
		try{
			String msg = mapForExchangeMsgs.get(obj.ExchCode);
			if(msg == null)
				msg = "";
			switch(recType){
				case 74:
					msg+=DateUtil.getCurrentDate("HH:mm:ss")+" - "+obj.shRecord.getExMsg();
					break;
				case 75:
					msg+=obj.shRecord.getExMsg();
					break;
				case 76:
					DataConstants.addNewMsg(msg);
					msg = "";
			}
			mapForExchangeMsgs.put(obj.ExchCode,msg);
		}catch (Exception e){
			//ignore
		}
	}

}
