/*
 * Builds the binary request messages sent to the trading server and decodes the replies that come
 * back, keeping session state in shared static holders. Each create method fills a fixed-layout
 * request record, puts a TIARequestHeader2Record in front and returns the header bytes followed by
 * the body bytes. Most report requests build a fresh header from the LoginResponseStructure
 * singleton. Login instead stores its header in DataConstants.CommonReqHeader, which the order,
 * password, margin and scrip requests reuse and change in place. Incoming bytes are appended to
 * the shared ITSBuff by processReply, which cuts out whole replies, dispatches on the reply type
 * to a process method and passes the resulting text to the ITSResponseListener. The process
 * methods fill lists in DataConstants and the order, trade and net-position books in GlobalClass,
 * and disconnect clears that shared state.
 */
package ITS;

import IQS.ExchInfoModel;

import java.util.ArrayList;
import java.util.Date;

import org.Constants;
import org.DataConstants;
import org.DateUtil;
import org.ITSBufferForSock;
import org.LogUtils;
import org.Logit;
import org.LogsApis;
import org.NumberUtils;
import org.OrderModel;
import org.RequestType;
import org.StringUtils;

public class ITSClient {
    /**
     * Decides whether processReply tells the listener about a type 9 reply. It is set back to true
     * after every type 9 reply, so setting it to false suppresses only the next forced-logout
     * notification.
     */
    public  static boolean  isForcefullyLogoutComes = true;
    /**
     * Log tag that createLog passes to GlobalClass.log.
     */
    private static final String tag = ITSClient.class.getSimpleName();

    /**
     * Receives every success and error callback. Each use is null-checked, so with no listener
     * set, replies still update the shared state but nothing is notified.
     */
    private ITSResponseListener mResponseListener;
    /**
     * Runtime class name, appended to the error text that onDataProcess passes to onError.
     */
    private final String m_className = getClass().getName();
    private long lastOrderExecutionTime = System.currentTimeMillis();


    /**
     * Replaces the listener. The new one receives callbacks from the next reply that processReply
     * dispatches and from later create calls.
     */
    public void setResponseListener(ITSResponseListener listener) {
        mResponseListener = listener;
    }

    public ITSResponseListener getResponseListerner() {
        return mResponseListener;
    }

    /**
     * Appends a colon and the current Date to msg and logs it under this class's tag through
     * GlobalClass.log.
     */
    public void createLog(String msg) {
        GlobalClass.log(tag, "createLog", msg + ":" + new Date());
    }

    /**
     * When an exception is given, only its stack trace is printed and errorMsg is not logged. The
     * message reaches Logit only when ex is null.
     */
    public void onError(String errorMsg, Exception ex) {

        if (ex != null) {
            ex.printStackTrace();
        } else {
            Logit.e("Error", "" + errorMsg);
        }
    }

    /**
     * Routes one received frame by its message code. A handshake code only reports the logged-in
     * user to the listener; any other code goes through processReply's buffering. Any exception,
     * including one from RequestType.valueOf, is passed to onError with this class name, so a bad
     * code never escapes the method.
     */
    private void onDataProcess(byte[] byteArray, int code) {

        System.out.println("RC:::::    " + byteArray.length+" MSG code: "+code);

        try {

            RequestType reqType = RequestType.valueOf(code);

            // Only the handshake code is handled here; every other code, known or not, is treated
            // as reply bytes to buffer.
            switch (reqType) {

                case HANDSHAKE_REQ:

                    if (mResponseListener != null) {
                        // The text names whatever user the login singleton holds, which is the one
                        // stored by the last processLoginReply.
                        mResponseListener.onResponseReceieved("Login done with " + LoginResponseStructure.getInstance().FEUserID.getValue(),reqType);
                    }

                    break;
                default:
                    // The raw frame is handed on whole; processReply does the framing, so a frame
                    // may hold part of a reply or several replies.
                    processReply(byteArray);
                    break;
            }
        } catch (Exception e) {
            onError("Error in in data receive:" + m_className, e);
        }
    }

    /**
     * Builds an activity-log request for the current server day on the shared login header. If any
     * step throws, it logs the exception and returns null, so the caller must check for null
     * before sending.
     */
    public byte[] createActivityLogRequest(){
        try{
            TActivityLogRequestRecord mRecord = new TActivityLogRequestRecord();
            // Whole days in SystemDateTime, read as seconds; integer division drops the time of
            // day.
            int date = LoginResponseStructure.getInstance().SystemDateTime.value / 86400;

            // The 28855 and 365 added here are subtracted again below, so they cancel and do not
            // move the window.
            date = date + 28855 + 365;

            // Report covers the current system day
            mRecord.StartTime.value = (date - 365 - 28855)*86400;
            // Worked example: SystemDateTime 100000 gives day 1, so StartTime is 86400 and EndTime
            // is 172800, one 86400-second day apart.
            mRecord.EndTime.value = (date - 365 - 28855 + 1)*86400;


            // This is the same object that createLoginRequest stored, not a copy. Setting
            // RequestType and RequestLen changes it for every later request that reuses it.
            TIARequestHeader2Record header_rec = DataConstants.CommonReqHeader;
            header_rec.RequestType.value = (byte) RequestType.ACTIVITY_LOG_REPORT_REQ.value;
            // RequestLen counts only the body record; the header's own size is not included.
            header_rec.RequestLen.value = (short) mRecord.sizeOf();
            byte[] headerBytes = header_rec.getBytes();
            byte[] messageBytes = mRecord.getBytes();
            // Header first, then body, in one array of their combined length.
            byte[] tradeMessage = new byte[messageBytes.length + headerBytes.length];
            System.arraycopy(headerBytes, 0, tradeMessage, 0, headerBytes.length);
            System.arraycopy(messageBytes, 0, tradeMessage, headerBytes.length, messageBytes.length);
            return tradeMessage;
        }catch (Exception ex){
            Logit.e("Error",ex);
            // Null signals failure to the caller; the cause was already logged through Logit.
            return null;
        }

    }

    /**
     * Serializes the login form into a LoginRequestStructure behind a new header, then stores that
     * header as DataConstants.CommonReqHeader. This must run before any request that reuses the
     * shared header. Credentials are upper-cased and right-padded to fixed widths, while each
     * length field carries the unpadded length.
     */
    public byte[] createLoginRequest(LoginModel mModel,String recieverId) {
        String ip = mModel.IP;
        // Upper-casing happens before lengths are taken, so each length field and its padded value
        // describe the same text.
        String inputUser = mModel.username.toUpperCase();
        String password = mModel.password.toUpperCase();
        String pin = mModel.pin.toUpperCase();
        String dob = mModel.dob;
        String version = mModel.version;

        String serverIP = Constants.AuthIP;
        byte[] byteArray = null;

        // The %1$-15s format left-justifies to 15 characters and never truncates. 'AB12' becomes
        // 'AB12' plus 11 spaces, while a 17-character input stays 17 characters long.
        String username = String.format("%1$-15s", inputUser);
        String paddedPin = String.format("%1$-15s", pin);
        String paddedPassword = String.format("%1$-15s", password);
        String paddedServerIP = String.format("%1$-15s", serverIP);

        LoginRequestStructure clsLoginStruct = new LoginRequestStructure();

        // The byte cast keeps only the low 8 bits, so a length above 127 would be stored as a
        // negative byte.
        clsLoginStruct.FEIDLength.value = (byte) inputUser.length();
        clsLoginStruct.FEUserID.value = username.toCharArray();

        clsLoginStruct.Password1Length.value = (byte) password.length();
        clsLoginStruct.Password1.value = paddedPassword.toCharArray();

        clsLoginStruct.Password2Length.value = (byte) pin.length();
        clsLoginStruct.Password2.value = paddedPin.toCharArray();

        // The length is taken before padding, so ClientIPLen is the real IP length while ClientIP
        // holds the 15-wide padded form.
        clsLoginStruct.ClientIPLen.value = (byte) ip.length();
        ip = String.format("%1$-15s", ip);
        clsLoginStruct.ClientIP.value = ip.toCharArray();

        clsLoginStruct.VersionLength.value = (byte) version.length();
        // Version is padded to 10 characters, unlike the 15 used for the other text fields.
        version = String.format("%1$-10s", version);
        clsLoginStruct.Version.value = version.toCharArray();

        clsLoginStruct.ChkType1.value = (byte) 2;
        // The first check field carries the date of birth, reformatted by
        // DateUtil.getFormattedDate. Its length is measured before it is padded to 10.
        String dateStr = DateUtil.getFormattedDate(dob);

        clsLoginStruct.ChkType1InfoLength.value = (byte) dateStr.length();
        dateStr = String.format("%1$-10s", dateStr);
        clsLoginStruct.ChkType1Info.value = dateStr.toCharArray();

        // The second check is left empty, with both type and length set to 0.
        clsLoginStruct.ChkType2.value = (byte) 0;
        clsLoginStruct.ChkType2InfoLength.value = (byte) 0;
        clsLoginStruct.ChkType2Info.value = "";

        clsLoginStruct.Dummy1.value = 0;
        clsLoginStruct.Dummy2.value = 0;

        String machineId = "M";
        // A one-letter machine ID padded to 15. Its length field uses the trimmed value, so it is
        // 1 rather than 15.
        machineId = String.format("%1$-15s", machineId);
        clsLoginStruct.MachineID.value = machineId.toCharArray();
        clsLoginStruct.MachineIDLen.value =(byte) machineId.trim().length();
        // ServerIP carries Constants.AuthIP padded to 15, together with its unpadded length.
        clsLoginStruct.ServerIP.value = paddedServerIP.toCharArray();
        clsLoginStruct.ServerIPLen.value = (byte) serverIP.length();

        // ITS_IP is sent as 15 spaces with a zero length.
        clsLoginStruct.ITS_IPLen.value = 0;
        String ITS_ip = String.format("%1$-15s", "");
        clsLoginStruct.ITS_IP.value = ITS_ip.toCharArray();

        // A new header object, unlike the requests that reuse CommonReqHeader. At the end of this
        // method it becomes the shared header.
        TIARequestHeader2Record header_rec = new TIARequestHeader2Record();
        header_rec.TraderLength.value = (byte) inputUser.length();
        // TraderID is filled to width 14 from the upper-cased user ID, while the body's FEUserID
        // is 15 characters wide.
        header_rec.TraderID.setValue(inputUser, 14);
        header_rec.RequestType.value = (byte) RequestType.LOGIN_REQUEST.value;
        // Fixed channel IDs for the login message. Requests that reuse this header inherit them
        // until one overwrites a channel, as createPlaceOrderRequest does with the ND channel.
        header_rec.ChannelID_BC.value = 5555555555555588L;
        header_rec.ChannelID_NC.value = 333333333333128L;
        header_rec.ChannelID_ND.value = 111111111111100L;
        // The body size comes from LoginRequestStructure.sizeOf(), not from the lengths of the
        // padded strings.
        header_rec.RequestLen.value = (short) clsLoginStruct.sizeOf();

        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = clsLoginStruct.getBytes();
        byte[] loginMessage = new byte[messageBytes.length + headerBytes.length];

        // Header bytes go first, and the body is copied directly after them.
        System.arraycopy(headerBytes, 0, loginMessage, 0, headerBytes.length);
        System.arraycopy(messageBytes, 0, loginMessage, headerBytes.length, messageBytes.length);
        byteArray = loginMessage;
        // From here on, every request built on CommonReqHeader carries this trader ID and these
        // channels. Messages serialized earlier are not affected because their bytes were already
        // copied.
        DataConstants.CommonReqHeader = header_rec;

        // Logs only the trader ID from the header and the caller's receiver ID, not the password
        // or pin.
        LogUtils.saveLogs("LOGIN_REQUEST by User "+header_rec.TraderID.getValue()+" - "+recieverId);
        return byteArray;
    }

    /**
     * Builds a change-password request for the logged-in user, or reports a local validation
     * failure to the listener and returns null. The user ID comes from the login singleton. The
     * old password and pin from the model are sent alongside the new ones, upper-cased and padded
     * to 15.
     */
    public byte[] createChangePassRequest(LoginModel mModel,String recieverId) {

        // Trimmed before use, so surrounding spaces in the form are neither sent nor counted in
        // length fields.
        String oldPass = mModel.password.trim();
        String newPassword = mModel.newPassword.trim();
        String newPin = mModel.newPin.trim();
        String serverIP = Constants.AuthIP;

        byte[] byteArrayop = null;

        TChangePasswordRequestRecord changePassRequest = new TChangePasswordRequestRecord();
        String oldPassMismatch = "";
        String newPinMismatch = "";
        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();
        // The ID length is copied from the login reply rather than measured from the trimmed
        // string below.
        changePassRequest.FEIDLength.value = mLogReply.FEUserIDLength.value;
        String feid = mLogReply.FEUserID.getValue().trim();

        // The stored ID is trimmed and re-padded to 15, matching the width of the password fields.
        feid = String.format("%1$-15s", feid);
        changePassRequest.FEUserID.value = feid.toCharArray();

        // The length is measured on the trimmed password, and the padded value is upper-cased
        // before it is stored.
        changePassRequest.Password1Length.value = (byte) oldPass.length();
        String paddedOldPass = String.format("%1$-15s", oldPass.toUpperCase().trim());
        changePassRequest.Password1.value = paddedOldPass.toCharArray();

        // The pin is trimmed for both its length and its padded value, and upper-cased only for
        // the value.
        changePassRequest.Password2Length.value = (byte) mModel.pin.trim().length();
        String pin = String.format("%1$-15s", mModel.pin.toUpperCase().trim());
        changePassRequest.Password2.value = pin.toCharArray();

        // Lengths of the new password and new pin are measured before padding, so they count only
        // real characters.
        changePassRequest.NewPassword1Length.value = (byte) newPassword.length();
        newPassword = String.format("%1$-15s",newPassword.toUpperCase());
        changePassRequest.NewPassword1.value = newPassword.toCharArray();

        changePassRequest.NewPassword2Length.value = (byte) newPin.length();
        newPin = String.format("%1$-15s",newPin.toUpperCase());
        changePassRequest.NewPassword2.value = newPin.toCharArray();

        // ClientIP here carries Constants.AuthIP with its real length, while ServerIP, ITS_IP and
        // MachineID are sent as blanks with zero lengths.
        changePassRequest.ClientIPLen.value = (byte)serverIP.length();
        changePassRequest.ClientIP.value = String.format("%1$-15s", serverIP).toCharArray();

        changePassRequest.ServerIPLen.value = 0;
        changePassRequest.ServerIP.value = String.format("%1$-15s", "").toCharArray();

        changePassRequest.ITS_IPLen.value = 0;
        changePassRequest.ITS_IP.value = String.format("%1$-15s", "").toCharArray();

        changePassRequest.MachineIDLen.value = 0;
        changePassRequest.MachineID.value = String.format("%1$-15s", "").toCharArray();

        // The shared header is changed before validation. Its RequestType and RequestLen already
        // hold the change-password values even when this method then returns null.
        TIARequestHeader2Record header_rec = DataConstants.CommonReqHeader;
        header_rec.RequestType.value = (byte) RequestType.CHANGE_PASSWORD_REQUEST.value;
        header_rec.RequestLen.value = (short) changePassRequest.sizeOf();

        // Local validation before the request is sent
        TChangePasswordReplyRecord changePassReply = null;
        // Compares the model's oldPassword with its password, both upper-cased, but only password
        // is trimmed. 'abc' and 'ABC' match, while an oldPassword of 'abc ' does not match a
        // password of 'abc'.
        if (!mModel.oldPassword.toUpperCase().equals(oldPass.toUpperCase())) {

            oldPassMismatch = "No";
            changePassReply = new TChangePasswordReplyRecord();
            // The 15-wide format has no effect here because the message is 26 characters long, so
            // StatusStrLength becomes 26.
            String statusStr = String.format("%1$-15s", "Old Password not matching.");
            changePassReply.StatusStr.value = statusStr.toCharArray();
            changePassReply.StatusStrLength.value = (byte) statusStr.length();
            changePassReply.Status.value = (byte) 1;
        }

        // Rejects a new pin equal to the old pin, ignoring case but not surrounding spaces. The
        // check applies only when DataConstants.LOGIN_WITH_PIN is set.
        if (mModel.pin.toUpperCase().equals(mModel.newPin.toUpperCase())   && DataConstants.LOGIN_WITH_PIN) {
            newPinMismatch = "Yes";
            // If both checks fail, this reply replaces the first one, so only the pin message
            // reaches the listener.
            changePassReply = new TChangePasswordReplyRecord();
            String statusStr = String.format("%1$-15s", "New Pin and Old Pin Can not be same.");
            changePassReply.StatusStr.value = statusStr.toCharArray();
            changePassReply.StatusStrLength.value = (byte) statusStr.length();
            changePassReply.Status.value = (byte) 1;
        }

        // The two flag strings, not the reply record, decide the early return. The listener is
        // told only when a reply record exists, and the caller gets null instead of bytes.
        if (!oldPassMismatch.isEmpty() || !newPinMismatch.isEmpty()) {
            if (changePassReply != null && mResponseListener != null) {
                mResponseListener.onErrorReceived(changePassReply.StatusStr.getValue(),RequestType.CHANGE_PASSWORD_REQUEST);
            }

            // Returning null means nothing is sent; the caller learns the reason only through the
            // listener callback above.
            return null;
        }

        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = changePassRequest.getBytes();
        byte[] changePass = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes, 0, changePass, 0, headerBytes.length);
        System.arraycopy(messageBytes, 0, changePass, headerBytes.length, messageBytes.length);
        byteArrayop = changePass;
        // Logged only on the success path, after the bytes are assembled.
        LogUtils.saveLogs("CHANGE_PASSWORD_REQUEST by User "+header_rec.TraderID.getValue()+" - "+recieverId);
        return byteArrayop;

    }



    /**
     * Builds a holdings-with-collateral report request on a fresh header filled from the login
     * singleton, so CommonReqHeader is left untouched. The body is a trader-ID record holding the
     * same user ID as the header.
     */
    public byte[] createHoldingReportRequest(String recieverId) {
        byte[] byteArrayop = null;

        TTraderIDRecord holdingReportRequest = new TTraderIDRecord();

        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

        //add header

        TIARequestHeader2Record header_rec = new TIARequestHeader2Record();

        header_rec.TraderLength.value = (byte)mLogReply.FEUserIDLength.value;

        // The ID is taken through toString() here, while the log line below uses
        // TraderID.getValue(). Header and body are both filled from this one string.
        String feid = mLogReply.FEUserID.toString();

        header_rec.TraderID.setValue(feid,14);

        header_rec.RequestType.value = (byte) RequestType.HOLDING_COLTRL_REPORT_REQ.value;
        // Channel IDs come from the login reply rather than from CommonReqHeader, so changes made
        // to the shared header by order requests do not reach this message.
        header_rec.ChannelID_BC.value = mLogReply.ChannelID_BC.value;
        header_rec.ChannelID_NC.value = mLogReply.ChannelID_NC.value;
        header_rec.ChannelID_ND.value = mLogReply.ChannelID_ND.value;
        header_rec.RequestLen.value = (short) holdingReportRequest.sizeOf();


        //add trade id record
        holdingReportRequest.FEUserIDLength.value = (byte)mLogReply.FEUserIDLength.value;

        // Width 15 in the body against 14 in the header, both from the same string.
        holdingReportRequest.FEUserID.setValue(feid,15);
        //end trade id record

        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = holdingReportRequest.getBytes();
        // Header bytes followed by body bytes, in one array sized to hold both.
        byte[] holdingMessage = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes, 0, holdingMessage, 0, headerBytes.length);
        System.arraycopy(messageBytes, 0, holdingMessage, headerBytes.length, messageBytes.length);
        byteArrayop = holdingMessage;

        // The log uses the header's trader ID and the receiver ID passed by the caller.
        LogUtils.saveLogs("HOLDING_COLTRL_REPORT_REQ by User "+header_rec.TraderID.getValue()+" - "+recieverId);

        return byteArrayop;
    }

    /**
     * Same layout as createHoldingReportRequest, differing only in request type and log text.
     * processHoldingPriceReportResponse accepts the reply when its type equals this request type's
     * value.
     */
    public byte[] createHoldingPriceReportRequest(String recieverId) {
        byte[] byteArrayop = null;

        TTraderIDRecord holdingReportRequest = new TTraderIDRecord();

        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

        //add header

        TIARequestHeader2Record header_rec = new TIARequestHeader2Record();

        header_rec.TraderLength.value = (byte)mLogReply.FEUserIDLength.value;

        String feid = mLogReply.FEUserID.toString();

        header_rec.TraderID.setValue(feid,14);

        header_rec.RequestType.value = (byte) RequestType.HOLDING_PRICE_REPORT_REQ.value;
        header_rec.ChannelID_BC.value = mLogReply.ChannelID_BC.value;
        header_rec.ChannelID_NC.value = mLogReply.ChannelID_NC.value;
        header_rec.ChannelID_ND.value = mLogReply.ChannelID_ND.value;
        header_rec.RequestLen.value = (short) holdingReportRequest.sizeOf();


        //add trade id record
        holdingReportRequest.FEUserIDLength.value = (byte)mLogReply.FEUserIDLength.value;

        // The body's trader-ID record mirrors the header: same length value and same ID string, at
        // width 15.
        holdingReportRequest.FEUserID.setValue(feid,15);
        //end trade id record

        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = holdingReportRequest.getBytes();
        byte[] holdingMessage = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes, 0, holdingMessage, 0, headerBytes.length);
        System.arraycopy(messageBytes, 0, holdingMessage, headerBytes.length, messageBytes.length);
        byteArrayop = holdingMessage;

        LogUtils.saveLogs("HOLDING_PRICE_REPORT_REQ by User "+header_rec.TraderID.getValue()+" - "+recieverId);

        return byteArrayop;
    }

    /**
     * Builds a trade report request on a fresh header. It asks for the single day that contains
     * the login reply's SystemDateTime.
     */
    public byte[] createTradeReportRequest(String recieverId) {
        byte[] byteArrayop = null;

        ReportRequestRecord mTradeReportRequest = new ReportRequestRecord();

        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

        //add header

        TIARequestHeader2Record header_rec = new TIARequestHeader2Record();

        header_rec.TraderLength.value = (byte)mLogReply.FEUserIDLength.value;

        String feid = mLogReply.FEUserID.toString();

        header_rec.TraderID.setValue(feid,14);

        header_rec.RequestType.value = (byte) RequestType.TRADE_REPORT_REQ.value;
        header_rec.ChannelID_BC.value = mLogReply.ChannelID_BC.value;
        header_rec.ChannelID_NC.value = mLogReply.ChannelID_NC.value;
        header_rec.ChannelID_ND.value = mLogReply.ChannelID_ND.value;
        header_rec.RequestLen.value = (short) mTradeReportRequest.sizeOf();

        // Seconds are cut down to whole days; the constants added next are removed again below.
        int date = mLogReply.SystemDateTime.value / 86400;

        date = date + 28855 + 365;

        // Report covers the current system day
        mTradeReportRequest.StartTime.value = (date - 365 - 28855)*86400;
        // Worked example: SystemDateTime 200000 gives day 2, so StartTime is 172800 and EndTime is
        // 259200.
        mTradeReportRequest.EndTime.value = (date - 365 - 28855 + 1)*86400;


        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = mTradeReportRequest.getBytes();
        byte[] tradeMessage = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes, 0, tradeMessage, 0, headerBytes.length);
        System.arraycopy(messageBytes, 0, tradeMessage, headerBytes.length, messageBytes.length);
        byteArrayop = tradeMessage;

        // The log names the trader ID written into the fresh header, which comes from the login
        // singleton.
        LogUtils.saveLogs("TRADE_REPORT_REQ by User "+header_rec.TraderID.getValue()+" - "+recieverId);

        return byteArrayop;
    }

    /**
     * Builds a margin report request whose body is the user's trader-ID record. processReply
     * stores the parsed reply in DataConstants.MARGIN_EQUITY_REPORT.
     */
    public byte[] createMarginReportRequest(String recieverId){
        byte[] byteArrayOp = null;

        TTraderIDRecord traderIdRecord = new TTraderIDRecord();

        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

        //add header

        TIARequestHeader2Record header_rec = new TIARequestHeader2Record();

        header_rec.TraderLength.value = (byte)mLogReply.FEUserIDLength.value;

        String feid = mLogReply.FEUserID.toString();

        header_rec.TraderID.setValue(feid,14);
        header_rec.RequestType.value = (byte)RequestType.MARGIN_REPORT_REQ.value;
        header_rec.ChannelID_BC.value = mLogReply.ChannelID_BC.value;
        header_rec.ChannelID_NC.value = mLogReply.ChannelID_NC.value;
        header_rec.ChannelID_ND.value = mLogReply.ChannelID_ND.value;
        header_rec.RequestLen.value = (short)traderIdRecord.sizeOf();

        //add trade id record
        traderIdRecord.FEUserIDLength.value = (byte)mLogReply.FEUserIDLength.value;
        // The body ID is written at width 15, one wider than the header's TraderID.
        traderIdRecord.FEUserID.setValue(feid,15);
        //end trade id record

        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = traderIdRecord.getBytes();
        byte[] marginMessage = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes,0,marginMessage, 0,headerBytes.length);
        System.arraycopy(messageBytes,0,marginMessage,headerBytes.length,messageBytes.length);
        byteArrayOp = marginMessage;

        // This log line reads the ID from the login singleton instead of from the header's
        // TraderID.
        String logsContent = "MARGIN_REPORT_REQ by User "+mLogReply.FEUserID.getValue()+" - "+recieverId;

        LogUtils.saveLogs(logsContent);

        return byteArrayOp;
    }

    /**
     * Same as createMarginReportRequest but with the MCX margin request type. It takes no receiver
     * ID and writes no log line.
     */
    public byte[] createMCXMarginReportRequest(){
        byte[] byteArrayOp = null;

        TTraderIDRecord traderIdRecord = new TTraderIDRecord();

        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

        //add header

        TIARequestHeader2Record header_rec = new TIARequestHeader2Record();

        header_rec.TraderLength.value = (byte)mLogReply.FEUserIDLength.value;

        String feid = mLogReply.FEUserID.toString();

        header_rec.TraderID.setValue(feid,14);
        header_rec.RequestType.value = (byte)RequestType.MCX_MARGIN_REPORT.value;
        header_rec.ChannelID_BC.value = mLogReply.ChannelID_BC.value;
        header_rec.ChannelID_NC.value = mLogReply.ChannelID_NC.value;
        header_rec.ChannelID_ND.value = mLogReply.ChannelID_ND.value;
        header_rec.RequestLen.value = (short)traderIdRecord.sizeOf();

        //add trade id record
        traderIdRecord.FEUserIDLength.value = (byte)mLogReply.FEUserIDLength.value;
        traderIdRecord.FEUserID.setValue(feid,15);
        //end trade id record

        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = traderIdRecord.getBytes();
        byte[] marginMessage = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes,0,marginMessage, 0,headerBytes.length);
        System.arraycopy(messageBytes,0,marginMessage,headerBytes.length,messageBytes.length);
        byteArrayOp = marginMessage;
        return byteArrayOp;
    }

    /**
     * Builds an order report request for the current system day on a fresh header. Its reply
     * replaces GlobalClass.mClsOrderBook in processOrderReportResponse.
     */
    public byte[] createOrderReportRequest(String recieverId) {
        byte[] byteArrayop = null;

        ReportRequestRecord mOrderReportRequest = new ReportRequestRecord();

        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

        //add header

        TIARequestHeader2Record header_rec = new TIARequestHeader2Record();

        header_rec.TraderLength.value = (byte)mLogReply.FEUserIDLength.value;

        String feid = mLogReply.FEUserID.toString();

        header_rec.TraderID.setValue(feid,14);

        header_rec.RequestType.value = (byte) RequestType.ORDER_REPORT_REQ.value;
        header_rec.ChannelID_BC.value = mLogReply.ChannelID_BC.value;
        header_rec.ChannelID_NC.value = mLogReply.ChannelID_NC.value;
        header_rec.ChannelID_ND.value = mLogReply.ChannelID_ND.value;
        header_rec.RequestLen.value = (short) mOrderReportRequest.sizeOf();

        // Worked example: SystemDateTime 86399 gives day 0, so the window runs from 0 to 86400.
        int date = mLogReply.SystemDateTime.value / 86400;

        date = date + 28855 + 365;

        // Report covers the current system day
        mOrderReportRequest.StartTime.value = (date - 365 - 28855)*86400;
        // EndTime is exactly one day of 86400 seconds after StartTime.
        mOrderReportRequest.EndTime.value = (date - 365 - 28855 + 1)*86400;


        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = mOrderReportRequest.getBytes();
        byte[] tradeMessage = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes, 0, tradeMessage, 0, headerBytes.length);
        System.arraycopy(messageBytes, 0, tradeMessage, headerBytes.length, messageBytes.length);
        byteArrayop = tradeMessage;

        String logsContent = "ORDER_REPORT_REQ by User "+header_rec.TraderID.getValue()+" - "+recieverId;
        LogUtils.saveLogs(logsContent);
        return byteArrayop;
    }

    /**
     * Builds the order report request that also covers rejected orders, for the current system
     * day. Its reply rebuilds the order book in processOrderReportWithRejectResponse.
     */
    public byte[] createOrderReportWithRejectRequest(String recieverId) {
        byte[] byteArrayop = null;

        ReportRequestRecord mOrderReportRequest = new ReportRequestRecord();

        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

        // The ID length is read once and used for the header's TraderLength.
        int userNameLen = mLogReply.FEUserIDLength.value;
        //add header

        TIARequestHeader2Record header_rec = new TIARequestHeader2Record();

        header_rec.TraderLength.value = (byte)userNameLen;

        String feid = mLogReply.FEUserID.toString();

        header_rec.TraderID.setValue(feid,14);
        header_rec.RequestType.value = (byte)RequestType.ORDER_REPORT_WITH_REJECT_REQ.value;
        header_rec.ChannelID_BC.value = mLogReply.ChannelID_BC.value;
        header_rec.ChannelID_NC.value = mLogReply.ChannelID_NC.value;
        header_rec.ChannelID_ND.value = mLogReply.ChannelID_ND.value;
        header_rec.RequestLen.value = (short) mOrderReportRequest.sizeOf();
        //end header

        int date = mLogReply.SystemDateTime.value/86400;
        // The subtraction below restores the plain day number, so StartTime is the day boundary in
        // the same seconds scale as SystemDateTime.
        date = date+28855+365;

        // Report covers the current system day
        mOrderReportRequest.StartTime.value = (date - 365 - 28855)*86400;
        // Worked example: SystemDateTime 1000000 gives day 11, so StartTime is 950400 and EndTime
        // is 1036800.
        mOrderReportRequest.EndTime.value = (date - 365 - 28855 + 1)*86400;

        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = mOrderReportRequest.getBytes();
        byte[] orderreportMessage = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes, 0, orderreportMessage, 0, headerBytes.length);
        System.arraycopy(messageBytes, 0, orderreportMessage, headerBytes.length, messageBytes.length);
        byteArrayop = orderreportMessage;

        // The log takes the ID from the login singleton rather than from the header.
        String logsContent = "ORDER_REPORT_WITH_REJECT_REQ by User "+mLogReply.FEUserID.getValue()+" - "+recieverId;

        LogUtils.saveLogs(logsContent);

        return byteArrayop;
    }

    /**
     * Builds the handshake message: a TDummyRecord1 body with DummyInt 0 behind a fresh header.
     * The header names the trader but sets no channel IDs, so they keep whatever a new
     * TIARequestHeader2Record starts with.
     */
    public byte[] createHandshakeRequest() {
        byte[] byteArrayOp = null;

        TDummyRecord1 mHandShakeRecord = new TDummyRecord1();

        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

        mHandShakeRecord.DummyInt.value = 0;

        //add header

        TIARequestHeader2Record header_rec = new TIARequestHeader2Record();

        header_rec.TraderLength.value = (byte)mLogReply.FEUserIDLength.value;

        String feid = mLogReply.FEUserID.toString();

        header_rec.TraderID.setValue(feid,14);
        header_rec.RequestType.value = (byte)RequestType.HANDSHAKE_REQ.value;
        // RequestLen is the size of the dummy record, the only body this message has.
        header_rec.RequestLen.value = (short) mHandShakeRecord.sizeOf();

        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = mHandShakeRecord.getBytes();

        // Header and dummy body are joined in the same order as in every other request.
        byte[] handShakeMessage = new byte[messageBytes.length+headerBytes.length];

        System.arraycopy(headerBytes, 0, handShakeMessage, 0, headerBytes.length);
        System.arraycopy(messageBytes, 0, handShakeMessage, headerBytes.length, messageBytes.length);

        byteArrayOp = handShakeMessage;
        return byteArrayOp;
    }

    /**
     * Completes an equity or derivative order record in place and frames it behind the shared
     * CommonReqHeader. While the login reply's LastModifiedTime is 0, it refuses and tells the
     * listener a password change is needed. Any exception is logged and also reported through
     * LogsApis. In both of these cases the method returns null.
     */
    public byte[] createPlaceOrderRequest(TEquityOrderPlaceRequestRecord_IntraDeli byteArray,String recieverId){
        byte[] byteArrayOp = null;

        try{

            LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();
            // The exchange letter as a one-character string, used below to choose the ND channel.
            String exch = byteArray.Exch.value+"";

            // A zero LastModifiedTime in the login reply blocks ordering, and the else branch
            // sends the password-change message instead.
            if (mLogReply.LastModifiedTime.value != 0) {
                String ExchType = byteArray.ExchType.value + "";
                String ScripName = byteArray.ScripName.getValue();

                // The shared header from login is changed in place, and the ND channel set below
                // stays in it for later requests.
                TIARequestHeader2Record header_rec = DataConstants.CommonReqHeader;
                // Series comes from the attached summary model and is checked even for derivative
                // orders, because the check runs before the exchange type is looked at.
                String seriesNames = byteArray.summaryModel.series;
                GlobalClass.checkIfNull(seriesNames,"Series must not be null.");
                seriesNames = seriesNames.trim();

                // Only 'D' takes the derivative path. Any other exchange type, not just 'C', is
                // rewritten to 'C' in the else branch.
                if (ExchType.equals("D")) {
                    byteArray.ExchType.value = 'D';

                    // Each derivative field is passed through GlobalClass.checkIfNull before it is
                    // copied from the summary model into the order record.
                    GlobalClass.checkIfNull(byteArray.summaryModel.InstrType,"InstrType must not be null.");
                    byteArray.InstrType.setValue(byteArray.summaryModel.InstrType);
                    GlobalClass.checkIfNull(byteArray.summaryModel.CPType,"CPType must not be null.");
                    byteArray.CPType.setValue(byteArray.summaryModel.CPType);
                    GlobalClass.checkIfNull(byteArray.summaryModel.ExpiryDate,"ExpiryDate must not be null.");
                    byteArray.ExpiryDate.setValue(byteArray.summaryModel.ExpiryDate);
                    GlobalClass.checkIfNull(byteArray.summaryModel.StrikePrice,"StrikePrice must not be null.");
                    byteArray.StrikePrice.setValue(byteArray.summaryModel.StrikePrice);
                    GlobalClass.checkIfNull(byteArray.summaryModel.CALevel,"CALevel must not be null.");
                    byteArray.CALevel.setValue(byteArray.summaryModel.CALevel);
                    GlobalClass.checkIfNull(byteArray.summaryModel.ShortName,"ShortName must not be null.");
                    String shortName = byteArray.summaryModel.ShortName;
                    // For derivatives, the scrip name is replaced by the short name at width 12,
                    // and its length field holds the unpadded length.
                    byteArray.ScripName.setValue(shortName, 12);
                    byteArray.ScripNameLength.value = (byte) shortName.length();

                    if(exch.equals("C") || exch.equals("N")) {

                    }else if(exch.equals("M")) {

                    }
                } else {
                    byteArray.ExchType.value = 'C';

                    // With series enabled, the name is right-padded to 10 and the series appended,
                    // so the series starts at position 10 of the final 12-wide name.
                    if(DataConstants.IS_SERIES){
                        String scripName = ScripName;
                        scripName = StringUtils.rightPad(scripName,10);
                        scripName = scripName+seriesNames;

                        scripName = StringUtils.rightPad(scripName,12);
                        byteArray.ScripName.value = scripName.toCharArray();
                        // In this branch the length is taken from the padded name, while the
                        // non-series branch uses the trimmed length.
                        byteArray.ScripNameLength.value = (byte) scripName.length();
                    }else {
                        String scripName = ScripName.trim();
                        byteArray.ScripName.setValue(scripName,12);
                        byteArray.ScripNameLength.value = (byte) scripName.length();
                    }
                }

                // OrderType 0 maps to ProductType 1 and every other OrderType to 0. The test
                // compares the decimal string of the cast int, so 0 gives "0".
                String str21 = "" + (int) byteArray.OrderType.value;

                if (str21.equalsIgnoreCase("0")) {
                    byteArray.ProductType.value = 1;
                } else {
                    byteArray.ProductType.value = 0;
                }

                // Takes the next value of the shared DataConstants.TRID counter and then
                // increments it. The short cast wraps values above 32767 to negatives.
                byteArray.TraderRequestID.value = (short) DataConstants.TRID++;

                header_rec.RequestType.value = (byte) RequestType.PLACE_ORDER_REQUEST_INTRA_DELI.value;
                // RequestLen is the size of the order record, which the header announces for the
                // body that follows.
                header_rec.RequestLen.value = (short) byteArray.sizeOf();

                // MCX orders use the MCX channel from the login reply, and all others a fixed ND
                // channel. Because the header is shared, this ND value stays for later requests
                // that reuse it without setting their own.
                if(exch.equals("M")){
                    header_rec.ChannelID_ND.value  = mLogReply.getMCXChannelID();
                }else {
                    header_rec.ChannelID_ND.value = 111111111111100L;
                }

                byte[] headerBytes = header_rec.getBytes();
                byte[] messageBytes = byteArray.getBytes();
                byte[] tradeMessage = new byte[messageBytes.length + headerBytes.length];


                System.arraycopy(headerBytes, 0, tradeMessage, 0, headerBytes.length);
                // The body is placed at header_rec.sizeOf(), which must equal headerBytes.length
                // for header and body to fill the array exactly.
                System.arraycopy(messageBytes, 0, tradeMessage, header_rec.sizeOf(), messageBytes.length);

                byteArrayOp = tradeMessage;
                // Logging happens after the message is complete. The record passed is the same
                // object whose fields were changed above.
                LogsApis.hitPlaceOrderLogsApi(byteArray);
                LogUtils.saveLogs("PLACE_ORDER_REQUEST_INTRA_DELI by User "+header_rec.TraderID.getValue()+" - "+recieverId);
            }
            else  {
                if (mResponseListener != null) {
                    // byteArrayOp stays null on this path, so the caller gets null after this
                    // callback.
                    String error = "This account is being used for first time. You have to change the password before placing orders";

                    mResponseListener.onErrorReceived(error, RequestType.PLACE_ORDER_REQUEST);
                }
            }
        }catch (Exception ex){
            Logit.e("Error",ex);
            // Exceptions go both to the local log and to the error log API, tagged with this
            // method's name.
            LogsApis.hitErrorLogsApi(ex.getMessage(),"createPlaceOrderRequest in ITSClient");
        }


        return byteArrayOp;
    }

    /**
     * Frames a ready derivative order record behind the shared header with the next
     * TraderRequestID. It returns null without any callback when the exchange is missing, blank or
     * 'D'. It returns null with an error callback when LastModifiedTime is 0.
     */
    public byte[] createPlaceOrderRequest_FNO(TDerivOrderPlaceRequestRecord byteArray, StockSummaryModel  infoModel, String recieverId) {
        byte[] byteArrayOp = null;

        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

        if (mLogReply.LastModifiedTime.value != 0) {

            TIARequestHeader2Record header_rec = DataConstants.CommonReqHeader;

            // Null, a space or 'D' in Exch ends the method here with no listener callback, unlike
            // the LastModifiedTime check.
            if (byteArray.Exch == null || byteArray.Exch.value == ' ' || byteArray.Exch.value == 'D')
            {
                return byteArrayOp;
            }

            // Shares the same counter as createPlaceOrderRequest, so IDs from both methods come
            // from one sequence.
            byteArray.TraderRequestID.value = (short) DataConstants.TRID++;

            // The ND channel is not set here, so it keeps whatever value the last request that
            // changed the shared header left, such as the MCX channel from
            // createPlaceOrderRequest.
            header_rec.RequestType.value = (byte)RequestType.PLACE_ORDER_REQUEST.value;
            header_rec.RequestLen.value = (short) byteArray.sizeOf();

            byte[] headerBytes = header_rec.getBytes();
            byte[] messageBytes = byteArray.getBytes();
            byte[] tradeMessage = new byte[messageBytes.length + headerBytes.length];


            System.arraycopy(headerBytes, 0, tradeMessage, 0, headerBytes.length);
            // As in createPlaceOrderRequest, the body offset is the header's sizeOf(), which must
            // match the serialized header length.
            System.arraycopy(messageBytes, 0, tradeMessage, header_rec.sizeOf(), messageBytes.length);
            byteArrayOp = tradeMessage;
            LogUtils.saveLogs("PLACE_ORDER_REQUEST FNO by User " + header_rec.TraderID.getValue()+" - "+recieverId);

        }
        else
        {
            if (mResponseListener != null) {
                String error = "This account is being used for first time. You have to change the password before placing orders";

                mResponseListener.onErrorReceived(error, RequestType.PLACE_ORDER_REQUEST);
            }
        }
        return byteArrayOp;
    }

    /**
     * Requests the banned scrip list with a TDummyRecord body carrying the user ID, upper-cased
     * and padded to 15, plus its trimmed length. processReply puts the records of the reply in
     * DataConstants.LIST_OF_BANNED_RECORDS.
     */
    public byte[] createBannedScripsRequest(String recieverId){
        byte[] byteArrayOp = null;

        TDummyRecord dummyRecord = new TDummyRecord();

        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

        dummyRecord.DummyInt.value = 0;

        // Measured on the trimmed ID, so trailing spaces in the stored ID are not counted.
        dummyRecord.DummyLength.value = (byte) mLogReply.FEUserID.getValue().trim().length();

        dummyRecord.Dummy.value = StringUtils.rightPad(mLogReply.FEUserID.getValue().trim().toUpperCase(),15).toCharArray();

        dummyRecord.DummyByte.value = 0;

        dummyRecord.DummyInt.value = 0 ;

        //add header

        TIARequestHeader2Record header_rec = new TIARequestHeader2Record();

        // The header is new and filled from the login singleton, so CommonReqHeader is left
        // unchanged.
        header_rec.TraderLength.value = (byte)mLogReply.FEUserIDLength.value;

        String feid = mLogReply.FEUserID.toString();

        header_rec.TraderID.setValue(feid,14);
        header_rec.RequestType.value = (byte)RequestType.BANNED_SCREPTS.value;
        header_rec.RequestLen.value = (short) dummyRecord.sizeOf();

        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = dummyRecord.getBytes();
        byte[] scripsMessage = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes,0,scripsMessage,0,headerBytes.length);
        System.arraycopy(messageBytes,0,scripsMessage,headerBytes.length,messageBytes.length);
        byteArrayOp = scripsMessage;

        String logsContent = "BANNED_SCREPTS  by User "+header_rec.TraderID.getValue()+" - "+recieverId
                ;

        // The log carries the header's trader ID and the caller's receiver ID.
        LogUtils.saveLogs(logsContent);
        return byteArrayOp;
    }

    /**
     * Asks for the margin of one scrip on the shared header. Only the first character of exch is
     * sent. An empty exch throws StringIndexOutOfBoundsException and a non-numeric scripCode
     * throws NumberFormatException; neither is caught here.
     */
    public byte[] createScripMarginsRequest(  String scripCode,String exch,String recieverId){
        byte[] byteArrayOp = null;

        TScripMarginRequestRecord scripMarginRequestRecord = new TScripMarginRequestRecord();
        scripMarginRequestRecord.Exch.value = exch.charAt(0);
        scripMarginRequestRecord.ScCode.value = Integer.parseInt(scripCode);

        // Reuses and changes CommonReqHeader, so its channels and trader ID are those left by
        // login and by later requests.
        TIARequestHeader2Record header_rec = DataConstants.CommonReqHeader;

        header_rec.RequestType.value = (byte) RequestType.SCRIP_MARGIN_REQ.value;
        // RequestLen is the margin request record's size; the changed RequestType stays in the
        // shared header afterwards.
        header_rec.RequestLen.value = (short) scripMarginRequestRecord.sizeOf();

        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = scripMarginRequestRecord.getBytes();
        byte[] scripsMessage = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes,0,scripsMessage,0,headerBytes.length);
        System.arraycopy(messageBytes,0,scripsMessage,headerBytes.length,messageBytes.length);
        byteArrayOp = scripsMessage;

        String logsContent = "SCRIP_MARGIN_REQ by User "+header_rec.TraderID.getValue()+" - "+recieverId
                ;
        LogUtils.saveLogs(logsContent);
        return byteArrayOp;
    }

    /**
     * Asks for the margin report of segment segId on the shared header, with the user's ID from
     * the login singleton in the body. processReply stores the parsed reply as
     * DataConstants.SEGMENT_MARGIN_REPORT.
     */
    public byte[] createSegMarginReportRequest(int segId,String recieverId){
        byte[] byteArrayOp = null;

        TTemplateMarginRequestRecord segMarginRequestRecord = new TTemplateMarginRequestRecord      ();

        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

        TIARequestHeader2Record header_rec = DataConstants.CommonReqHeader;

        header_rec.RequestType.value = (byte) RequestType.SEG_MARGIN_REPORT.value;
        header_rec.RequestLen.value = (short) segMarginRequestRecord.sizeOf();

        segMarginRequestRecord.FEUserIDLength.value = (byte)mLogReply.FEUserIDLength.value;
        // The body ID is taken through toString() at width 15, alongside the length from the login
        // reply.
        segMarginRequestRecord.FEUserID.setValue(mLogReply.FEUserID.toString(),15);

        // segId is copied as given, with no range check in this method.
        segMarginRequestRecord.SegmentId.value = segId;
        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = segMarginRequestRecord.getBytes();
        byte[] scripsMessage = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes,0,scripsMessage,0,headerBytes.length);
        System.arraycopy(messageBytes,0,scripsMessage,headerBytes.length,messageBytes.length);
        byteArrayOp = scripsMessage;

        String logsContent = "SEG_MARGIN_REPORT FOR SEG "+segId+" by User "+header_rec.TraderID.getValue()+" - "+recieverId
                ;
        LogUtils.saveLogs(logsContent);
        return byteArrayOp;
    }

    /**
     * Uses the same body as createBannedScripsRequest but the allowed-segments request type, on a
     * fresh header. processReply stores the parsed reply in DataConstants.ALLOW_SEGMENT_REPLY.
     */
    public byte[] createRequestForAllowedSeg(String recieverId){
        byte[] byteArrayOp = null;

        TDummyRecord dummyRecord = new TDummyRecord();

        LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

        dummyRecord.DummyInt.value = 0;

        // The length field counts the trimmed ID, while the ID field below is padded to 15.
        dummyRecord.DummyLength.value = (byte) mLogReply.FEUserID.getValue().trim().length();

        dummyRecord.Dummy.value = StringUtils.rightPad(mLogReply.FEUserID.getValue().trim().toUpperCase(),15).toCharArray();

        dummyRecord.DummyByte.value = 0;

        dummyRecord.DummyInt.value = 0 ;

        //add header

        TIARequestHeader2Record header_rec = new TIARequestHeader2Record();

        header_rec.TraderLength.value = (byte)mLogReply.FEUserIDLength.value;

        String feid = mLogReply.FEUserID.toString();

        header_rec.TraderID.setValue(feid,14);
        header_rec.RequestType.value = (byte)RequestType.ALLOWED_SEG.value;
        header_rec.RequestLen.value = (short) dummyRecord.sizeOf();

        byte[] headerBytes = header_rec.getBytes();
        byte[] messageBytes = dummyRecord.getBytes();
        byte[] scripsMessage = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes,0,scripsMessage,0,headerBytes.length);
        System.arraycopy(messageBytes,0,scripsMessage,headerBytes.length,messageBytes.length);
        byteArrayOp = scripsMessage;

        String logsContent = "ALLOWED_SEG  by User "+header_rec.TraderID.getValue()+" - "+recieverId
                ;

        LogUtils.saveLogs(logsContent);
        return byteArrayOp;
    }

    /**
     * Asks for information on one scrip on the shared header, using a fixed ND channel for this
     * message only. An empty exch or a non-numeric scripCode throws, as in
     * createScripMarginsRequest.
     */
    public byte[] createScripInfoRecordRequest(  String scripCode,String exch,String recieverId){
        byte[] byteArrayOp = null;

        TScripInfoRequestRecord scripInfoRequestRecord = new TScripInfoRequestRecord();
        scripInfoRequestRecord.Exch.value = exch.charAt(0);
        scripInfoRequestRecord.ScCode.value = Integer.parseInt(scripCode);

        TIARequestHeader2Record header_rec = DataConstants.CommonReqHeader;

        header_rec.RequestType.value = (byte) RequestType.SCRIP_INFO_RECORD_REQ.value;
        header_rec.RequestLen.value = (short) scripInfoRequestRecord.sizeOf();
        // The shared ND channel is saved so it can be put back once the header bytes have been
        // taken.
        long previousChannelND = header_rec.ChannelID_ND.value;
        header_rec.ChannelID_ND.value = 333333333333010L;

        // Serializing here captures the temporary ND. Restoring it right after keeps the constant
        // out of every later request that uses CommonReqHeader. Restoring it before getBytes would
        // send the saved channel instead.
        byte[] headerBytes = header_rec.getBytes();
        header_rec.ChannelID_ND.value = previousChannelND;
        byte[] messageBytes = scripInfoRequestRecord.getBytes();

        byte[] scripsMessage = new byte[messageBytes.length + headerBytes.length];

        System.arraycopy(headerBytes,0,scripsMessage,0,headerBytes.length);
        System.arraycopy(messageBytes,0,scripsMessage,headerBytes.length,messageBytes.length);
        byteArrayOp = scripsMessage;

        String logsContent = "SCRIP_INFO_RECORD_REQ by User "+header_rec.TraderID.getValue()+" - "+recieverId
                ;
        LogUtils.saveLogs(logsContent);
        return byteArrayOp;
    }


    /**
     * Appends a received chunk to the shared ITSBuff and handles every complete reply it now
     * holds, leaving a partial reply buffered for the next call. A reply is a
     * TIAReplyHeader2Record, then a TIAErrorMessageRecord when ErrorCode is positive, then
     * ReplyLen payload bytes. The header and payload are rejoined into one array and dispatched on
     * ReplyType to a process method, and the result is reported to the listener.
     */
    public void processReply(byte[] byteArray) {

        // The buffer is created lazily and kept in DataConstants, so the bytes of an unfinished
        // reply survive between calls.
        if (DataConstants.ITSBuff == null) {
            DataConstants.ITSBuff = ITSBufferForSock.getInstance();
        }

        // The chunk is appended whole. A reply may span several chunks, and one chunk may hold
        // several replies.
        DataConstants.ITSBuff.Write(byteArray, byteArray.length);
        TIAReplyHeader2Record mHeader = new TIAReplyHeader2Record();
        int headerOffset = mHeader.sizeOf();
        TIAErrorMessageRecord errMsgRec = new TIAErrorMessageRecord();
        int errMsgRecOffset = errMsgRec.sizeOf();
        int replyCnt = 0;
        // Scratch buffer sized to the bytes buffered at entry, after appending. It is reused for
        // peeking, for reading, and for holding the payload of each reply in turn.
        byte[] htmpBuf = new byte[DataConstants.ITSBuff.getBufUsed()];
        String username_fromServer = "";
        String error = "";

        // Loops while a full header could be buffered. The loop also stops through return when a
        // reply is incomplete or has a negative length.
        while (DataConstants.ITSBuff.getBufUsed() >= headerOffset) {
            error = "";
            // Peek reads the header without consuming it, so nothing is lost if the rest of the
            // reply has not arrived yet.
            DataConstants.ITSBuff.Peek(htmpBuf, headerOffset);

            mHeader.setFields(htmpBuf);

            // A negative reply length cannot be framed, so the buffered data is dropped
            if (mHeader.ReplyLen.value < 0) {
                // Reading every used byte empties the buffer, so any later replies already
                // buffered are dropped with this one.
                DataConstants.ITSBuff.Read(htmpBuf, DataConstants.ITSBuff.getBufUsed());
                return;
            }

            // Total bytes of this reply: payload plus header, plus the error record when ErrorCode
            // is positive. For example, with ReplyLen 40 and ErrorCode 0, at least 40 bytes plus
            // the header size must be buffered.
            replyCnt = mHeader.ReplyLen.value + headerOffset;

            if (mHeader.ErrorCode.value > 0) {
                replyCnt += errMsgRecOffset;
            }

            // Wait until the whole reply is buffered
            if (DataConstants.ITSBuff.getBufUsed() < replyCnt) {
                // Returning leaves the whole reply, header included, in the buffer, because only
                // Peek has touched it so far.
                return;
            }

            // Replies addressed to another user are consumed and skipped
            if (!DataConstants.USERNAME.isEmpty() && (DataConstants.USERNAME.isEmpty() || !DataConstants.USERNAME.equalsIgnoreCase(mHeader.TraderID.getValue()))) {
                // Skipped only when USERNAME is non-empty and differs, ignoring case, from the
                // header's TraderID. The whole reply, including any error record, is consumed.
                // When USERNAME is empty, as before login, every reply passes this check.
                DataConstants.ITSBuff.Read(htmpBuf, replyCnt);
                continue;
            }
            Logit.e("ITSRESPONCE RplHedr",mHeader.ReplyType.value+"");
            Logit.e("ITSRESPONCE ErrorCode",mHeader.ErrorCode.value+"");

            // From here the reply is consumed piece by piece: header first, then the error record,
            // then the payload.
            DataConstants.ITSBuff.Read(htmpBuf, headerOffset);

            if (mHeader.ErrorCode.value > 0) {
                // The error record is read only when ErrorCode is positive, matching the extra
                // bytes counted into replyCnt above.
                DataConstants.ITSBuff.Read(htmpBuf, errMsgRecOffset);
                errMsgRec.setFields(htmpBuf);

                // For reply type 3 the error text is kept as sent, with its line breaks, and is
                // not reported here; the login case in the switch reports it.
                if (mHeader.ReplyType.value == 3) {
                    System.out.println("Error Message 3 : "+errMsgRec.ErrorStr.getValue());
                    Logit.e("ITSRESPONCE_E3",errMsgRec.ErrorStr.getValue());
                    error = errMsgRec.ErrorStr.getValue();

                } else {
                    // For other types, CR and LF are removed. Texts containing 'ErrorCode' are not
                    // reported here, but error still holds them, so the switch below still treats
                    // the reply as failed.
                    error = errMsgRec.ErrorStr.getValue().replace("\n", "").replace("\r", "");

                    if (!error.contains("ErrorCode")) {
                        Logit.e("Error",("Error Message with code : " + error));
                        Logit.e("ITSRESPONCE_E",error);
                        if(mResponseListener != null && !error.isEmpty()) {

                            // The error is stored and sent with RequestType.DEFAULT before the
                            // type-specific handler runs, so a failed order reply can reach the
                            // listener twice.
                            DataConstants.addNewMsg(error);

                            mResponseListener.onErrorReceived(error,RequestType.DEFAULT);
                        }
                    }
                }
            }


            // Trimmed and upper-cased for the second user check, unlike the first check, which
            // compares raw values ignoring case.
            username_fromServer = mHeader.TraderID.getValue().trim().toUpperCase();

            // Order related replies addressed to another user are skipped
            if (!username_fromServer.equals(DataConstants.USERNAME.trim().toUpperCase())
                    && (mHeader.ReplyType.value == 10 || mHeader.ReplyType.value == 11 || mHeader.ReplyType.value == 20
                        || mHeader.ReplyType.value == 21 || mHeader.ReplyType.value == 30 || mHeader.ReplyType.value == 31 || mHeader.ReplyType.value == 50
                        || mHeader.ReplyType.value == 17 || mHeader.ReplyType.value == 27 || mHeader.ReplyType.value == 18 || mHeader.ReplyType.value == 28
                        || mHeader.ReplyType.value == 19 || mHeader.ReplyType.value == 29 || mHeader.ReplyType.value == -45 || mHeader.ReplyType.value == -44
                        || mHeader.ReplyType.value == -35 || mHeader.ReplyType.value == -34 || mHeader.ReplyType.value == -25 || mHeader.ReplyType.value == -24
                        || mHeader.ReplyType.value == -106 || mHeader.ReplyType.value == 110 || mHeader.ReplyType.value == 111 || mHeader.ReplyType.value == 120
                        || mHeader.ReplyType.value == 121 || mHeader.ReplyType.value == -126 || mHeader.ReplyType.value == -125
                        || mHeader.ReplyType.value == 26)) {
                // When USERNAME matched above, this trimmed comparison matches too, so this mainly
                // applies while USERNAME is empty and the header names a user. In that case the
                // listed order and trade reply types are dropped by reading past their payload.
                DataConstants.ITSBuff.Read(htmpBuf, mHeader.ReplyLen.value);
                continue;
            }
            // Payload bytes are consumed only when ReplyCnt is positive. For a zero count, nothing
            // past the header and error record is read at this point.
            if (mHeader.ReplyCnt.value > 0) {
                // These report types are read as one block of ReplyLen bytes, and their process
                // methods split the block into records themselves.
                if (mHeader.ReplyType.value == 61 || mHeader.ReplyType.value == 71 || mHeader.ReplyType.value == 62
                        || mHeader.ReplyType.value == 72 || mHeader.ReplyType.value == 52 || mHeader.ReplyType.value == 64
                        || mHeader.ReplyType.value == 104 || mHeader.ReplyType.value == 69 || mHeader.ReplyType.value == 74
                         || mHeader.ReplyType.value == 94
                        || mHeader.ReplyType.value == 70 || mHeader.ReplyType.value == 106
                        || mHeader.ReplyType.value == 80 || mHeader.ReplyType.value == 82) {

                    DataConstants.ITSBuff.Read(htmpBuf, mHeader.ReplyLen.value);
                } else if (mHeader.ReplyRecSize.value >= 0
                        && (long) mHeader.ReplyCnt.value * mHeader.ReplyRecSize.value <= mHeader.ReplyLen.value) {
                    // Other types are read record by record into consecutive slots of the scratch
                    // buffer. This happens only after the check above, computed in long, proves
                    // that ReplyCnt times ReplyRecSize fits in ReplyLen. For example, 3 records of
                    // 20 bytes need a ReplyLen of at least 60 and fill scratch bytes 0 to 59.
                    for (int i = 0; i < mHeader.ReplyCnt.value; i++) {
                        byte[] recBuf = new byte[mHeader.ReplyRecSize.value];
                        // Each record gets its own array and is then copied into slot i, which
                        // starts at i times ReplyRecSize.
                        DataConstants.ITSBuff.Read(recBuf, mHeader.ReplyRecSize.value);
                        System.arraycopy(recBuf, 0, htmpBuf, i * mHeader.ReplyRecSize.value, recBuf.length);
                    }
                } else {
                    // Records that do not fit the reply length are skipped
                    DataConstants.ITSBuff.Read(htmpBuf, mHeader.ReplyLen.value);
                    // The payload was consumed above, so the next reply starts at the right place
                    // in the buffer; this reply is not dispatched.
                    continue;
                }

            }

            try{

                // The header is serialized again and the payload appended after it, so every
                // process method finds its record at header.sizeOf() in message.
                byte[] input = mHeader.getBytes();
                // The message length is the header size plus the whole scratch buffer, so bytes
                // past this reply's payload may be left over from earlier use. The process methods
                // read only ReplyLen bytes or ReplyCnt records.
                byte[] message = new byte[input.length+ htmpBuf.length];

                System.arraycopy(input,0,message,0,input.length);
                System.arraycopy(htmpBuf,0,message,mHeader.sizeOf(),htmpBuf.length);
                String response = "";
                switch (mHeader.ReplyType.value) {

                    case -123:
                            // Killed IOC derivative replies are turned into text by the order
                            // book. A non-empty error sends the same text through onErrorReceived
                            // instead of onResponseReceieved.
                            response = processKilledIOC_FO_Order(message, mHeader);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(response,RequestType.TRADE_MSG);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response,RequestType.TRADE_MSG);
                            }
                            break;
                    case -106:
                        // Derivative trade confirmations update the trade book before the text is
                        // stored and reported.
                        response = processDeriveTradeConfirmationReply(message, mHeader);
                        DataConstants.addNewMsg(response);
                        if (mResponseListener != null && !error.isEmpty()) {
                            mResponseListener.onErrorReceived(response,RequestType.TRADE_MSG);
                        }else if (mResponseListener != null) {
                            mResponseListener.onResponseReceieved(response,RequestType.TRADE_MSG);
                        }

                        break;
                    case -57:
                            // Type -57 carries a free text message, which is stored and also sent
                            // as a TRADE_MSG callback.
                            response = processMessageRecord(message,mHeader);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(response,RequestType.TRADE_MSG);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response,RequestType.TRADE_MSG);
                            }
                            break;
                    case -56:
                            // Margin reports notify with empty text, and the listener is expected
                            // to read DataConstants.MARGIN_EQUITY_REPORT. That field keeps the
                            // previous report if this one was not parsed.
                            processMarginReportResponse(message,mHeader);
                            if (mResponseListener != null && DataConstants.MARGIN_EQUITY_REPORT != null) {

                                mResponseListener.onResponseReceieved("",RequestType.MARGIN_REPORT_REQ);
                            }
                            break;
                    case -50:
                            // Same pattern as the equity margin case, using
                            // DataConstants.MARGIN_MCX_REPORT and the MCX request type.
                            processMCXMarginReportResponse(message,mHeader);
                            if (mResponseListener != null && DataConstants.MARGIN_MCX_REPORT != null) {

                                mResponseListener.onResponseReceieved("",RequestType.MCX_MARGIN_REPORT);
                            }
                        break;
                    case -47:
                            // Segment margin results go to DataConstants.IDataListener with the
                            // reply type, not to mResponseListener.
                            processSegMarginReport(message, mHeader);
                            if (DataConstants.IDataListener != null) {
                                DataConstants.IDataListener.notifyDataReceived(mHeader.ReplyType.value);
                            }
                       break;
                    case -23:
                            response = processKilledIOC_CurrFO_Order(message, mHeader);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(response,RequestType.TRADE_MSG);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response,RequestType.TRADE_MSG);
                            }
                            break;
                    case -8:
                            // The allowed-segment result likewise goes only to the data listener,
                            // with the reply type.
                            processAllSegmentReply(message,mHeader);
                            if(DataConstants.IDataListener!=null){
                                DataConstants.IDataListener.notifyDataReceived(mHeader.ReplyType.value);
                            }
                            break;
                    case -5:
                            // Type -5 reports a failed link, sending the server's message text
                            // under LINK_FAILED.
                            response = processLinkedFailed(message, mHeader);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(response,RequestType.LINK_FAILED);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response ,RequestType.LINK_FAILED);
                        }

                            break;
                    case -3:
                    case 17:
                            // Types -3 and 17 share this branch, but processPlaceOrderReply builds
                            // text only for 17, so -3 produces an empty message. Unlike the other
                            // cases, an error still goes through onResponseReceieved, tagged
                            // TRADE_MSG instead of PLACE_ORDER_REQUEST.
                            response = processPlaceOrderReply(message, mHeader,error);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onResponseReceieved(response,RequestType.TRADE_MSG);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response,RequestType.PLACE_ORDER_REQUEST);
                            }
                            break;
                    case 2:
                            // On error, the raw error record text is sent and
                            // processChangePasswordReply is not called. On success, its status
                            // text is stored and sent.
                            if (mResponseListener != null && !error.isEmpty()) {

                                mResponseListener.onErrorReceived(errMsgRec.ErrorStr.getValue(), RequestType.CHANGE_PASSWORD_REQUEST);
                            } else if (mResponseListener != null) {

                                response = processChangePasswordReply(message, mHeader);
                                DataConstants.addNewMsg(response);
                                mResponseListener.onResponseReceieved(response,RequestType.CHANGE_PASSWORD_REQUEST);
                           }
                            break;
                    case 3:
                            // This runs before the error check, so the login singleton and
                            // USERNAME are overwritten from the payload even when the reply
                            // carries an error.
                            processLoginReply(message, mHeader);
                            if(mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(errMsgRec.ErrorStr.getValue(),RequestType.LOGIN_REQUEST);
                            }else if(mResponseListener != null) {

                                // The segment flags are copied again from the singleton that
                                // processLoginReply has just filled.
                                DataConstants.BC = LoginResponseStructure.getInstance().getAllowBseCash();
                                DataConstants.NC = LoginResponseStructure.getInstance().getAllowNseCash();
                                DataConstants.ND = LoginResponseStructure.getInstance().getAllowNseDeriv();
                                DataConstants.CD = LoginResponseStructure.getInstance().getAllowNseCurrency();
                                DataConstants.MD = LoginResponseStructure.getInstance().getAllowMCX();

                                response = "Login done with " + LoginResponseStructure.getInstance().FEUserID.getValue();
                                mResponseListener.onResponseReceieved(response,RequestType.LOGIN_REQUEST);
                            }
                            break;
                    case 9:
                            // Type 9 is a forced logout. It is always logged, but the listener
                            // hears of it only while isForcefullyLogoutComes is true.
                            LogUtils.saveLogs("LOGOUT FORCEFULLY  the User "+DataConstants.USERNAME);
                            if(mResponseListener != null && isForcefullyLogoutComes){
                                mResponseListener.onResponseReceieved("You have been disconnected as another user with same id has logged in.",RequestType.LOGOUT);
                            }
                            isForcefullyLogoutComes = true;
                            break;
                    case 18:
                            // A modify reply with an error still builds its text, but
                            // processModifyOrderReply then skips the order book update.
                            response = processModifyOrderReply(message, mHeader, error);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(response,RequestType.MODIFY_ORDER_REQUEST);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response,RequestType.MODIFY_ORDER_REQUEST);
                            }
                            break;
                    case 19:
                            response = processCancelOrderReply(message, mHeader);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(response,RequestType.CANCEL_ORDER_REQUEST);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response,RequestType.CANCEL_ORDER_REQUEST);
                            }

                            break;
                    case 26:
                            // Position conversion updates the order type in both books, then
                            // reports under ORDER_POS_CONVERSION_REQ.
                            response = processPosConversionResponse(message, mHeader);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(response,RequestType.ORDER_POS_CONVERSION_REQ);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response,RequestType.ORDER_POS_CONVERSION_REQ);
                            }
                       break;
                    case 27:
                            // Exchange acceptance of a placed order. processExchOrderReply marks
                            // the stored order Rejected when error is non-empty.
                            response = processExchOrderReply(message, mHeader, error);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(response,RequestType.TRADE_MSG);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response ,RequestType.TRADE_MSG);
                            }
                            break;
                    case 28:
                            response = processModifyExchOrderReply(message, mHeader);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                // For types 28 and 29, an error sends the raw error text, not the
                                // built message, to onErrorReceived.
                                mResponseListener.onErrorReceived(error,RequestType.TRADE_MSG);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response ,RequestType.TRADE_MSG);
                            }
                            break;
                    case 29:
                            response = processCancelExchOrderReply(message, mHeader);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(error,RequestType.TRADE_MSG);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response ,RequestType.TRADE_MSG);
                            }
                            break;
                    case 32:
                            // Killed equity orders produce text only when the order is already in
                            // the order book; otherwise the message is empty.
                            response = processKilledEquityOrder(message, mHeader);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(response,RequestType.TRADE_MSG);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response ,RequestType.TRADE_MSG);
                            }
                            break;
                    case 33:
                            response = processKilledIOCEquityOrder(message, mHeader);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(response,RequestType.TRADE_MSG);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response ,RequestType.TRADE_MSG);
                            }

                            break;
                    case 41:
                            // Sends the margin value from DataConstants.SCRIP_MARGIN_RECORD as
                            // text. If parsing threw, the field still holds whatever it held
                            // before.
                            processScriptMarginRecord(message,mHeader);
                            if(mResponseListener != null){
                                mResponseListener.onResponseReceieved(""+DataConstants.SCRIP_MARGIN_RECORD.Margin.value ,RequestType.SCRIP_MARGIN_REQ);
                            }
                            break;
                    case 42:
                            // The scrip info record is joined to a string, so the listener
                            // receives its toString() form.
                            processScripInfoRecord(message,mHeader);
                            if(mResponseListener != null){
                                mResponseListener.onResponseReceieved(""+DataConstants.SCRIP_INFO_RECORD,RequestType.SCRIP_INFO_RECORD_REQ);
                            }
                            break;
                    case 50:
                            // Trade confirmations update the trade book and the order's time
                            // inside processTradeConfirmationReply before the text is sent.
                            response = processTradeConfirmationReply(message, mHeader);

                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(response,RequestType.TRADE_MSG);
                            } else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response,
                                        RequestType.TRADE_MSG);
                            }
                            break;
                    case 51:
                            // A stop-loss trigger only produces text; no book is changed for it.
                            response = processSLTriggerExch(message, mHeader);
                            DataConstants.addNewMsg(response);
                            if (mResponseListener != null && !error.isEmpty()) {
                                mResponseListener.onErrorReceived(response,RequestType.TRADE_MSG);
                            }else if (mResponseListener != null) {
                                mResponseListener.onResponseReceieved(response ,RequestType.TRADE_MSG);
                            }

                            break;
                    case 52:
                            // Rebuilds the order book from scratch and reports the new order
                            // count.
                            processOrderReportWithRejectResponse(message,mHeader);

                            if (mResponseListener != null) {

                                mResponseListener.onResponseReceieved("Order report count = " + DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT.size(), RequestType.ORDER_REPORT_WITH_REJECT_REQ);
                            }

                        break;
                    case 70:
                            // Holding valuation results are counted from the freshly rebuilt list.
                            processHoldingValReportResponse(message,mHeader);
                            if (mResponseListener != null) {

                                mResponseListener.onResponseReceieved("Holding count = "+DataConstants.LIST_OF_HOLDING_VAL_REPORT.size()
                                        ,RequestType.HOLDING_VAL_REPORT_REQ);
                            }
                        break;
                    case 71:
                            // Replaces the trade book and daily net positions, then reports the
                            // trade count.
                            processTradeReportResponse(message,mHeader);
                            if (mResponseListener != null && DataConstants.LIST_OF_TRADE_REPORT != null) {

                                mResponseListener.onResponseReceieved("Trade report count : "+DataConstants.LIST_OF_TRADE_REPORT.size()
                                        ,RequestType.TRADE_REPORT_REQ);
                            }
                        break;
                    case 72:
                        processOrderReportResponse(message,mHeader);
                         if (mResponseListener != null) {

                                mResponseListener.onResponseReceieved("Order report count = "+DataConstants.LIST_OF_ORDER_REPORT.size()
                                        ,RequestType.ORDER_REPORT_REQ);
                            }
                        break;
                    case 82:
                            processBannedScriptResponse(message,mHeader);

                            if (mResponseListener != null) {

                                mResponseListener.onResponseReceieved("Banned scrip report count = "+DataConstants.LIST_OF_BANNED_RECORDS.size()
                                        ,RequestType.BANNED_SCREPTS);
                            }
                        break;
                    case 94:
                            // Holdings with collateral are split into equity and future lists, and
                            // the callback carries no text.
                            processHoldingReportResponse(message,mHeader);
                            if (mResponseListener != null) {

                                mResponseListener.onResponseReceieved("",RequestType.HOLDING_COLTRL_REPORT_REQ);
                            }

                            break;
                    case 104:
                            processActivityLogReportResponse(message,mHeader);
                            if (mResponseListener != null) {

                                mResponseListener.onResponseReceieved("Activity report count = "+DataConstants.LIST_OF_ACTIVITY_LOGS.size()
                                        ,RequestType.ACTIVITY_LOG_REPORT_REQ);
                            }
                        break;
                    case 106:
                            // The count sent is only the equity part of the holding price report.
                            processHoldingPriceReportResponse(message,mHeader);
                            if (mResponseListener != null) {

                                mResponseListener.onResponseReceieved("Holding count = "+DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.size()
                                        ,RequestType.HOLDING_PRICE_REPORT_REQ);
                            }

                            break;
                    // Reply types without a case, such as the block-read types 61, 62, 64, 69, 74
                    // and 80, are consumed above and otherwise ignored.
                    default:
                        break;
                }

            }catch (Exception ex){
                // An exception in one handler is logged and the loop moves on to the next buffered
                // reply, since this reply was already consumed.
                Logit.e("Error",""+ex);
            }
        }

    }


    //login
    public void processLoginReply(byte[] byteArray, TIAReplyHeader2Record header) {

        // Copies the ReplyLen payload bytes after the header into the LoginResponseStructure
        // singleton, then publishes the user name and segment permissions to DataConstants. Any
        // other reply type leaves them unchanged.
        if (header.ReplyType.value == 3) {
            int mOffset = header.sizeOf();
            LoginResponseStructure mLogReply = LoginResponseStructure.getInstance();

            byte[] finalBytes = new byte[header.ReplyLen.value];

            System.arraycopy(byteArray, mOffset, finalBytes, 0, finalBytes.length);
            mLogReply.setFields(finalBytes);

            // The USERNAME set here is what processReply compares against the TraderID of each
            // later reply.
            DataConstants.USERNAME = mLogReply.getFEUserID();
            DataConstants.BC = mLogReply.getAllowBseCash();
            DataConstants.NC = mLogReply.getAllowNseCash();
            DataConstants.ND = mLogReply.getAllowNseDeriv();
            DataConstants.CD = mLogReply.getAllowNseCurrency();
            DataConstants.MD = mLogReply.getAllowMCX();

            Logit.e("user reply",new String(mLogReply.FEUserID.value) + "");
        }
    }

    /**
     * Decodes a type 2 reply into a TChangePasswordReplyRecord and returns its status text
     * trimmed, or an empty string for any other type.
     */
    public String processChangePasswordReply(byte[] byteArray, TIAReplyHeader2Record header) {

        if (header.ReplyType.value == 2) {
            int mOffset = header.sizeOf();
            TChangePasswordReplyRecord mChangePassReply = new TChangePasswordReplyRecord();
            byte[] finalByteArr = new byte[header.ReplyLen.value];

            System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
            mChangePassReply.setFields(finalByteArr);
            Logit.e("user reply",mChangePassReply.StatusStr.getValue() + "");
            return mChangePassReply.StatusStr.getValue().trim();
        }

        return "";
    }

    /**
     * Rebuilds DataConstants.LIST_OF_HOLDING_VAL_REPORT from a reply whose type matches
     * HOLDING_VAL_REPORT_REQ. The list is emptied first, so a zero or negative ReplyRecSize or a
     * different type leaves it empty.
     */
    public void processHoldingValReportResponse(byte[] byteArray, TIAReplyHeader2Record header) {
        DataConstants.LIST_OF_HOLDING_VAL_REPORT = new ArrayList<>();

        if (header.ReplyRecSize.value != 0) {

            int mOffset = header.sizeOf();
            // The local record size, not the header's ReplyRecSize, sets the stride between
            // records.
            int sizeOfOneObj = new THoldingsValuationReportRecord().sizeOf();

            if (header.ReplyRecSize.value > 0) {
                if (header.ReplyType.value == RequestType.HOLDING_VAL_REPORT_REQ.value) {

                    for (int i = 0; i <header.ReplyCnt.value ; i++) {

                        byte[] finalByteArr = new byte[sizeOfOneObj];

                        // Record i starts i strides after the header. With a 50-byte record,
                        // record 2 starts 100 bytes past the header.
                        int startPosition = mOffset + (i*sizeOfOneObj);

                        System.arraycopy(byteArray, startPosition, finalByteArr, 0, finalByteArr.length);

                        THoldingsValuationReportRecord holdingsValuationReportRecord1 = new THoldingsValuationReportRecord();
                        holdingsValuationReportRecord1.setFields(finalByteArr);
                        DataConstants.LIST_OF_HOLDING_VAL_REPORT.add(holdingsValuationReportRecord1);
                    }
                }
            }
        }
        Logit.e("Success","Holding completed");
    }

    /**
     * Rebuilds the equity and future holding lists from a HOLDING_COLTRL_REPORT_REQ reply, sending
     * each record to the list that matches its ExchType.
     */
    public void processHoldingReportResponse(byte[] byteArray, TIAReplyHeader2Record header) {
        DataConstants.LIST_OF_EQUITY_HOLDING_REPORT = new ArrayList<>();
        DataConstants.LIST_OF_FUTURE_HOLDING_REPORT = new ArrayList<>();
        Logit.e("Success","Holding completed");
        if (header.ReplyRecSize.value != 0) {

            THoldingsReportReplyRecord_WithCollatralNew tHoldingsReportReplyRecord_withCollatralNew = new THoldingsReportReplyRecord_WithCollatralNew();
            int sizeOfOneObj = tHoldingsReportReplyRecord_withCollatralNew.sizeOf();

            if (header.ReplyRecSize.value > 0) {
                if (header.ReplyType.value == RequestType.HOLDING_COLTRL_REPORT_REQ.value) {
                    int mOffset = header.sizeOf();

                    for (int i = 0; i < header.ReplyCnt.value; i++) {
                        byte[] finalByteArr = new byte[sizeOfOneObj];
                        // Records sit back to back after the header, at the stride given by the
                        // record class's sizeOf().
                        int startPosition = mOffset + (i * sizeOfOneObj);
                        System.arraycopy(byteArray, startPosition, finalByteArr, 0, finalByteArr.length);
                        tHoldingsReportReplyRecord_withCollatralNew = new THoldingsReportReplyRecord_WithCollatralNew();
                        tHoldingsReportReplyRecord_withCollatralNew.setFields(finalByteArr);

                        // 'C' goes to the equity list and 'D' to the future list; records with any
                        // other type are dropped.
                        if(tHoldingsReportReplyRecord_withCollatralNew.ExchType.getValue() == 'C'){
                            DataConstants.LIST_OF_EQUITY_HOLDING_REPORT.add(tHoldingsReportReplyRecord_withCollatralNew);
                        }else if(tHoldingsReportReplyRecord_withCollatralNew.ExchType.getValue() == 'D'){
                            DataConstants.LIST_OF_FUTURE_HOLDING_REPORT.add(tHoldingsReportReplyRecord_withCollatralNew);
                        }


                    }
                }
            }
        }
        Logit.e("Success","Holding completed");
    }

    /**
     * Rebuilds the equity and future holding price lists from a HOLDING_PRICE_REPORT_REQ reply.
     * Each record gets an ExchInfoModel with its name, exchange, code, previous close and quantity
     * to sell. Futures are also registered with the net position book when that book exists.
     */
    public void processHoldingPriceReportResponse(byte[] byteArray, TIAReplyHeader2Record header) {
        DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT = new ArrayList<>();
        DataConstants.LIST_OF_FUTURE_HOLDING_PRICE_REPORT = new ArrayList<>();
        Logit.e("Holdings","Got data from socket");
        if (header.ReplyRecSize.value != 0) {

            THoldingsReportReplyRecord_WithCollatralPreClose tHoldingsReportReplyRecord_withCollatralNew = new THoldingsReportReplyRecord_WithCollatralPreClose();
            int sizeOfOneObj = tHoldingsReportReplyRecord_withCollatralNew.sizeOf();

            if (header.ReplyRecSize.value > 0) {
                if (header.ReplyType.value == RequestType.HOLDING_PRICE_REPORT_REQ.value) {
                    int mOffset = header.sizeOf();

                    for (int i = 0; i < header.ReplyCnt.value; i++) {
                        byte[] finalByteArr = new byte[sizeOfOneObj];
                        int startPosition = mOffset + (i * sizeOfOneObj);
                        System.arraycopy(byteArray, startPosition, finalByteArr, 0, finalByteArr.length);
                        tHoldingsReportReplyRecord_withCollatralNew = new THoldingsReportReplyRecord_WithCollatralPreClose();
                        tHoldingsReportReplyRecord_withCollatralNew.setFields(finalByteArr);

                        ExchInfoModel infoModel = new ExchInfoModel();
                        String EX = tHoldingsReportReplyRecord_withCollatralNew.getExch();
                        String ExT = tHoldingsReportReplyRecord_withCollatralNew.getExchType();
                        int CODE = 0;
                        // The NSE code is used when non-zero, otherwise the BSE code; a record
                        // with both codes zero keeps code 0.
                        if(tHoldingsReportReplyRecord_withCollatralNew.getNseCode() != 0) {
                            CODE = tHoldingsReportReplyRecord_withCollatralNew.getNseCode();
                        } else if(tHoldingsReportReplyRecord_withCollatralNew.getBseCode() != 0) {
                            CODE = tHoldingsReportReplyRecord_withCollatralNew.getBseCode();
                        }

                        infoModel.setName(tHoldingsReportReplyRecord_withCollatralNew.getScripName());
                        // The record's position in the reply, starting at 0.
                        infoModel.setPosition(i);
                        infoModel.setExch(EX);
                        infoModel.setExType(ExT);
                        infoModel.setExchCode(CODE);
                        infoModel.setPrevDayClose(tHoldingsReportReplyRecord_withCollatralNew.getPrevDayClose());
                        infoModel.setHldQty(tHoldingsReportReplyRecord_withCollatralNew.getQtyToSell());
                        // The info model is kept on the record, so processTradeReportResponse can
                        // re-add it after clearing the daily positions.
                        tHoldingsReportReplyRecord_withCollatralNew.setInfoModel(infoModel);

                        if(tHoldingsReportReplyRecord_withCollatralNew.ExchType.getValue() == 'C'){
                            // A record is added to the equity list only when contains, using the
                            // record class's equals, finds no match.
                            if(!DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.contains(tHoldingsReportReplyRecord_withCollatralNew))
                                DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.add(tHoldingsReportReplyRecord_withCollatralNew);
                        }else if(tHoldingsReportReplyRecord_withCollatralNew.ExchType.getValue() == 'D'){
                            // Futures are also pushed into the net position book, as a position
                            // model and as an order model. When that book is missing, they only
                            // reach the list.
                            if(GlobalClass.mClsNetPosn != null) {
                                GlobalClass.mClsNetPosn.addFuturePositionModel(infoModel);

                                OrderModel orderModel = new OrderModel();
                                orderModel.setInfoModel(infoModel);
                                orderModel.setTHoldingsReportReplyRecord_WithCollatralPreClose(tHoldingsReportReplyRecord_withCollatralNew);

                                // The order model type follows the exchange letter: 'C' is
                                // currency, 'M' is MCX, 'N' is FNO, and anything else is equity.
                                if(EX.equals("C")){
                                    orderModel.setType(OrderModel.REPORT_TYPE.CURRENCY);
                                }else if(EX.equals("M")){
                                    orderModel.setType(OrderModel.REPORT_TYPE.MCX);
                                }else if(EX.equals("N")){
                                    orderModel.setType(OrderModel.REPORT_TYPE.FNO);
                                }else {
                                    orderModel.setType(OrderModel.REPORT_TYPE.EQUITY);
                                }

                                GlobalClass.mClsNetPosn.addOrderModel(orderModel);
                            }

                            if(!DataConstants.LIST_OF_FUTURE_HOLDING_PRICE_REPORT.contains(tHoldingsReportReplyRecord_withCollatralNew))
                                DataConstants.LIST_OF_FUTURE_HOLDING_PRICE_REPORT.add(tHoldingsReportReplyRecord_withCollatralNew);

                        }
                    }
                }
            }
        }
        Logit.e("Success","Holding completed");
    }

    /**
     * Rebuilds the trade list, a new trade book and the daily net positions from a
     * TRADE_REPORT_REQ reply, then re-adds carried futures from the last holding price report.
     * GlobalClass.mClsNetPosn must exist, because clearDailyNetPosition is called on it without a
     * null check. An exception from that call is caught and logged by processReply.
     */
    public void processTradeReportResponse(byte[] byteArray, TIAReplyHeader2Record header) {
        LogUtils.saveLogs("TRADE_REPORT_REQ RESPONSE for user "+header.TraderID.getValue());
        DataConstants.LIST_OF_TRADE_REPORT = new ArrayList<>();
        GlobalClass.mClsTradeBook = new ClsTradeBook();
        GlobalClass.mClsNetPosn.clearDailyNetPosition();
        if (header.ReplyRecSize.value != 0) {

            int mOffset = header.sizeOf();

            TTradeReportReplyRecord_IntraDeli tTradeReportReplyRecord_intraDeli = new TTradeReportReplyRecord_IntraDeli();
            int sizeOfOneObj = tTradeReportReplyRecord_intraDeli.sizeOf();

            if (header.ReplyRecSize.value > 0) {
                if (header.ReplyType.value == RequestType.TRADE_REPORT_REQ.value) {

                    for (int i = 0; i <header.ReplyCnt.value ; i++) {

                        byte[] finalByteArr = new byte[sizeOfOneObj];
                        int startPosition = mOffset + (i*sizeOfOneObj);
                        System.arraycopy(byteArray, startPosition, finalByteArr, 0, finalByteArr.length);
                        tTradeReportReplyRecord_intraDeli = new TTradeReportReplyRecord_IntraDeli();
                        tTradeReportReplyRecord_intraDeli.setFields(finalByteArr);
                        // Each trade is added both to the new trade book and to the flat list.
                        GlobalClass.mClsTradeBook.addTradeBook(tTradeReportReplyRecord_intraDeli);
                        DataConstants.LIST_OF_TRADE_REPORT.add(tTradeReportReplyRecord_intraDeli);
                    }
                }
            }
        }

        // Re-add carried forward future positions after the daily net position was cleared
        if(DataConstants.LIST_OF_FUTURE_HOLDING_PRICE_REPORT != null && !DataConstants.LIST_OF_FUTURE_HOLDING_PRICE_REPORT.isEmpty()){
            // Futures from the holding price report are added back after the clear, so they appear
            // only if that report was handled earlier in the session. Otherwise only the trades
            // remain.
            for (THoldingsReportReplyRecord_WithCollatralPreClose holding : DataConstants.LIST_OF_FUTURE_HOLDING_PRICE_REPORT){
                if(holding.getInfoModel() != null){
                    ExchInfoModel infoModel = holding.getInfoModel();
                    GlobalClass.mClsNetPosn.addFuturePositionModel(infoModel);

                    OrderModel orderModel = new OrderModel();
                    orderModel.setInfoModel(infoModel);
                    orderModel.setTHoldingsReportReplyRecord_WithCollatralPreClose(holding);
                    GlobalClass.mClsNetPosn.addOrderModel(orderModel);
                }
            }
        }
    }

    /**
     * Parses a single margin record from the start of the payload into
     * DataConstants.MARGIN_EQUITY_REPORT. When ReplyRecSize is not positive or the type differs,
     * the previous report is left in place.
     */
    public void processMarginReportResponse(byte[] byteArray, TIAReplyHeader2Record header) {

        if (header.ReplyRecSize.value != 0) {

            int mOffset = header.sizeOf();

            TMarginReportReplyRecord marginReportReplyRecord = new TMarginReportReplyRecord();
            int sizeOfOneObj = marginReportReplyRecord.sizeOf();

            if (header.ReplyRecSize.value > 0) {
                // The request type's value is cast to byte before the comparison, so a value above
                // 127 would wrap to a negative number.
                if (header.ReplyType.value == (byte) RequestType.MARGIN_REPORT_REQ.value) {


                    // Only the first record is read, whatever ReplyCnt says.
                    byte[] finalByteArr = new byte[sizeOfOneObj];
                    int startPosition = mOffset;
                    System.arraycopy(byteArray, startPosition, finalByteArr, 0, finalByteArr.length);
                    marginReportReplyRecord.setFields(finalByteArr);

                    DataConstants.MARGIN_EQUITY_REPORT = marginReportReplyRecord;
                }
            }
        }


    }

    /**
     * Same single-record parse as processMarginReportResponse, stored in
     * DataConstants.MARGIN_MCX_REPORT when the type matches MCX_MARGIN_REPORT.
     */
    public void processMCXMarginReportResponse(byte[] byteArray, TIAReplyHeader2Record header) {

        if (header.ReplyRecSize.value != 0) {

            int mOffset = header.sizeOf();

            TMarginReportReplyRecord marginReportReplyRecord = new TMarginReportReplyRecord();
            int sizeOfOneObj = marginReportReplyRecord.sizeOf();

            if (header.ReplyRecSize.value > 0) {
                if (header.ReplyType.value == (byte) RequestType.MCX_MARGIN_REPORT.value) {


                    byte[] finalByteArr = new byte[sizeOfOneObj];
                    int startPosition = mOffset;
                    System.arraycopy(byteArray, startPosition, finalByteArr, 0, finalByteArr.length);
                    marginReportReplyRecord.setFields(finalByteArr);

                    DataConstants.MARGIN_MCX_REPORT = marginReportReplyRecord;
                }
            }
        }


    }

    //place order
    public String processPlaceOrderReply(byte[] byteArray, TIAReplyHeader2Record header,String errorText) {

        // Builds the user message for a broker reply to a placed order and records the order in
        // the order book. Only type 17 is handled; other types, and an exception before the
        // message is assigned, give an empty string.
        String text = "";
        try{

            int mOffset = header.sizeOf();

            if (header.ReplyType.value == 17) {
                TEquityOrderPlaceBrokerReplyRecord_IntraDeli tTradeReportReplyRecord_intraDeli = new TEquityOrderPlaceBrokerReplyRecord_IntraDeli();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                tTradeReportReplyRecord_intraDeli.setFields(finalByteArr);


                Logit.e("user reply",tTradeReportReplyRecord_intraDeli.AHStatus.value+ "  for scrip " + tTradeReportReplyRecord_intraDeli.ScripName.getValue());

                // The SL part appears only when WithSL is 'Y', with the trigger rate formatted by
                // NumberUtils.truncateValueByExch for the record's exchange.
                String withSL = ((tTradeReportReplyRecord_intraDeli.WithSL.getValue() == 'Y') ? " With SL Of Rs." + NumberUtils.truncateValueByExch(tTradeReportReplyRecord_intraDeli.TriggerRate.value,tTradeReportReplyRecord_intraDeli.Exch.value+"") + " " : "");

                String buySell = tTradeReportReplyRecord_intraDeli.BuySell.value == 'B' ? "Buy" : "Sell";

                String str3 = " Broker OrderId is " + tTradeReportReplyRecord_intraDeli.BrokerOrderID.value + ".";

                // Market orders show 'Market' instead of a price.
                String rate =  tTradeReportReplyRecord_intraDeli.AtMarket.value == 'Y' ? "Market" : "Rs." + NumberUtils.truncateValueByExch(tTradeReportReplyRecord_intraDeli.Rate.value,tTradeReportReplyRecord_intraDeli.Exch.value+"");

                String ah = tTradeReportReplyRecord_intraDeli.AHStatus.value == 'Y' ? " AFTER HOURS :" : "";
                String orderType = "";
                // OrderType 1 reads 'Carry Forward' for NSE derivatives and 'Delivery' otherwise.
                // OrderType 0 reads 'Intraday', and any other value leaves the label empty.
                if (tTradeReportReplyRecord_intraDeli.OrderType.value == 1) {
                    if (tTradeReportReplyRecord_intraDeli.ExchType.value == 'D' && (tTradeReportReplyRecord_intraDeli.Exch.value == 'N')) {
                        orderType = " Carry Forward ";
                    } else {
                        orderType = " Delivery ";
                    }

                } else if (tTradeReportReplyRecord_intraDeli.OrderType.value == 0) {
                    orderType = " Intraday ";
                }

                String accepted = " accepted ";

                // The accepted or rejected wording follows the header's ErrorCode, while the order
                // book status below follows errorText.
                if (header.ErrorCode.value != 0) {
                    accepted = " rejected ";
                }

                if(GlobalClass.mClsOrderBook != null){
                    TOrderTypeReportsReplyRecNewWithRejetOrder orderRecord = tTradeReportReplyRecord_intraDeli.getOrderReport();

                    // A non-empty error text marks the stored order Rejected, with that text as
                    // the reason, before it is added.
                    if(errorText != null && !errorText.isEmpty()){
                        orderRecord.Status.setValue("Rejected");
                        orderRecord.RejectReason.setValue(errorText);
                    }

                    GlobalClass.mClsOrderBook.addSingleOrder(orderRecord);
                    // The reject-inclusive list is refreshed from the book after each change, so
                    // readers of the list see the new order.
                    DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT = GlobalClass.mClsOrderBook.getAllOrders();
                }


                // Set whether the order was accepted or rejected.
                DataConstants.IS_TRADE_DONE = true;

                String date = DateUtil.getDateWithFormat(tTradeReportReplyRecord_intraDeli.BrokerTime.value,"dd/MM/yyyy hh:mm:ss a");

                // The text reads: date, optional after-hours marker, order type, Buy or Sell,
                // scrip, quantity, rate or 'Market', optional SL part, accepted or rejected, then
                // the broker order ID.
                text = date+ ah + " Your " + orderType + " Place Order Request For " + buySell + "  " +  tTradeReportReplyRecord_intraDeli.ScripName.getValue() + "  " + tTradeReportReplyRecord_intraDeli.Qty.value + " at " + rate + withSL + " is" + accepted + ". " + str3;

                Logit.e("TradeMsg", text);
            }

        }catch (Exception e){
            Logit.e("Error",e);
        }

        return text;
    }

    /**
     * Applies an exchange reply to a placed order (type 27) to the order stored in the book, or to
     * one built from the reply, and returns the message. A non-empty errorText marks that order
     * Rejected. Other reply types return an empty string.
     */
    public String processExchOrderReply(byte[] byteArray, TIAReplyHeader2Record header,String errorText) {

        int mOffset = header.sizeOf();

        if (header.ReplyType.value == 27) {
            TEquityOrderExchReplyRecord_IntraDeli tTradeReportReplyRecord_intraDeli = new TEquityOrderExchReplyRecord_IntraDeli();
            byte[] finalByteArr = new byte[header.ReplyLen.value];
            System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
            tTradeReportReplyRecord_intraDeli.setFields(finalByteArr);
            // The error text is kept on the decoded reply object as well as being used below.
            tTradeReportReplyRecord_intraDeli.ErrorMsg = errorText;

            // The broker order ID is preferred, falling back to the exchange order ID when it is
            // zero or negative, to find the order already in the book.
            long excOrdId = tTradeReportReplyRecord_intraDeli.BrokerOrderID.getValue();

            if(excOrdId <= 0){
                excOrdId = tTradeReportReplyRecord_intraDeli.ExchangeOrderID.getValue();
            }

            // GlobalClass.mClsOrderBook is used here without a null check, so it must exist before
            // type 27 replies arrive.
            TOrderTypeReportsReplyRecNewWithRejetOrder orderRecordSaved = GlobalClass.mClsOrderBook.getOrderReportByExchBrokerId(excOrdId);


            // An order not yet in the book is built from this reply instead, so orderRecordSaved
            // is never null below.
            if(orderRecordSaved == null){
                orderRecordSaved = tTradeReportReplyRecord_intraDeli.getOrderReport();
            }

            Logit.e("user reply",tTradeReportReplyRecord_intraDeli.Status.getValue() + "  for scrip " + tTradeReportReplyRecord_intraDeli.ScripName.getValue());

            // Rates here are printed as stored, without the exchange-specific truncation used for
            // broker replies.
            String withSL = ((tTradeReportReplyRecord_intraDeli.WithSL.value == 'Y') ? " With SL Of Rs." + tTradeReportReplyRecord_intraDeli.TriggerRate.value + " " : "");

            String buySell = tTradeReportReplyRecord_intraDeli.BuySell.value == 'B' ? "Buy" : "Sell";

            String exch = "";
            if(tTradeReportReplyRecord_intraDeli.Exch.value == 'B'){
                exch = "BSE";
            }else if (tTradeReportReplyRecord_intraDeli.Exch.value == 'N'){
                exch = "NSE";
            }else if (tTradeReportReplyRecord_intraDeli.Exch.value == 'M'){
                exch = "MCX";
                // For MCX, PendingQty is pointed at the same Qty field object, so the full
                // quantity shows as pending.
                tTradeReportReplyRecord_intraDeli.PendingQty = tTradeReportReplyRecord_intraDeli.Qty;
            }

            String str3 = " Broker OrderId is " + tTradeReportReplyRecord_intraDeli.BrokerOrderID.value + ". "+exch + " OrderId is " + tTradeReportReplyRecord_intraDeli.ExchangeOrderID.value +".";

            String rate =  tTradeReportReplyRecord_intraDeli.AtMarket.value == 'Y' ? "Market" : "Rs." + tTradeReportReplyRecord_intraDeli.Rate.value;

            String ah = "";

            if(orderRecordSaved != null){
                ah = orderRecordSaved.AHStatus.value == 'Y' ? " AFTER HOURS :" : "";
            }

            String accepted = " accepted ";

            // A non-empty error text marks the order Rejected; the header's ErrorCode is not
            // consulted in this method.
            if(errorText != null && !errorText.isEmpty()){
                orderRecordSaved.Status.setValue("Rejected");
                orderRecordSaved.RejectReason.setValue(errorText);
                accepted = " rejected ";
            }
            
            String date = DateUtil.getDateWithFormat(tTradeReportReplyRecord_intraDeli.ExchangeOrderTime.value,"dd/MM/yyyy hh:mm:ss a");

            // Scrip name and quantity come from the stored order, while rate and SL come from the
            // exchange reply.
            String text = date+ ah + " Your Place Order  for "+buySell+"  "+orderRecordSaved.ScripName.getValue() +" "+orderRecordSaved.Qty.value+" at "+ rate + withSL + " is " + accepted + str3;

            // The stored order takes the reply's ExchangeOrderID and ExchangeOrderTime field
            // objects themselves, then is put back into the book.
            orderRecordSaved.ExchangeOrderID = tTradeReportReplyRecord_intraDeli.ExchangeOrderID;

            orderRecordSaved.ExchangeOrderTime = tTradeReportReplyRecord_intraDeli.ExchangeOrderTime;

            GlobalClass.mClsOrderBook.addSingleOrder(orderRecordSaved);
            DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT = GlobalClass.mClsOrderBook.getAllOrders();

            return text;
        }

        return "";
    }

    /**
     * Turns an exchange trade confirmation (type 50) into a message, adds the trade to the trade
     * book and moves the matching order's time to the trade time. Other types return an empty
     * string.
     */
    public String processTradeConfirmationReply(byte[] byteArray, TIAReplyHeader2Record header) {

        int mOffset = header.sizeOf();

        if (header.ReplyType.value == 50) {
            TExchTradeConfirmationRecord exchTradeConfirmationRecord = new TExchTradeConfirmationRecord();
            byte[] finalByteArr = new byte[header.ReplyLen.value];
            System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
            exchTradeConfirmationRecord.setFields(finalByteArr);

            String buySell = exchTradeConfirmationRecord.BuySell.value == 'B'  ? "Buy" : "Sell";

            // The trade time is passed unchanged to DateUtil for the message and later copied into
            // the order's ExchangeOrderTime.
            int timeMsec = exchTradeConfirmationRecord.ExchangeTradeTime.value;

            String exch = "";
            if(exchTradeConfirmationRecord.Exch.value == 'B'){
                exch = "BSE";
            }else if (exchTradeConfirmationRecord.Exch.value == 'N'){
                exch = "NSE";
            }else if (exchTradeConfirmationRecord.Exch.value == 'M'){
                exch = "MCX";
            }

            String date = DateUtil.getDateWithFormat(timeMsec,"dd/MM/yyyy hh:mm:ss a");

            String message = date+ " Trade Confirmation  for " + buySell +" "+exchTradeConfirmationRecord.ScripName.getValue() +" "+exchTradeConfirmationRecord.Qty.value+" @ Rs."+exchTradeConfirmationRecord.Rate.value +" "+exch+" OrderId is "+exchTradeConfirmationRecord.ExchangeOrderID.value +" @  TradeId is "+exchTradeConfirmationRecord.ExchangeTradeID.value;

            if(GlobalClass.mClsTradeBook != null) {
                // The trade book gets the converted trade whenever the book exists, even if the
                // order is not in the order book.
                GlobalClass.mClsTradeBook.addTradeBook(exchTradeConfirmationRecord.getTradeReport());
            }

            // Only an order found by exchange order ID is updated. It is re-added so the
            // reject-inclusive list reflects the new time.
            if(GlobalClass.mClsOrderBook != null && GlobalClass.mClsOrderBook.getOrderById(exchTradeConfirmationRecord.ExchangeOrderID.value) != null){
                TOrderTypeReportsReplyRecNewWithRejetOrder orderTypeReportsReplyRecNewWithRejetOrder = GlobalClass.mClsOrderBook.getOrderById(exchTradeConfirmationRecord.ExchangeOrderID.value);
                orderTypeReportsReplyRecNewWithRejetOrder.ExchangeOrderTime.value = exchTradeConfirmationRecord.ExchangeTradeTime.value;

                GlobalClass.mClsOrderBook.addSingleOrder(orderTypeReportsReplyRecNewWithRejetOrder);
                DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT = GlobalClass.mClsOrderBook.getAllOrders();

                Logit.e("OrderTime", orderTypeReportsReplyRecNewWithRejetOrder.ExchangeOrderTime.value+" in TC");
            }

            return message;
        }

        return "";
    }

    /**
     * Same flow as processTradeConfirmationReply, for derivative trades of type -106. The symbol
     * comes from DerivInfo and the rate is truncated per exchange. The matching order is re-added
     * unchanged, and the reject-inclusive list is not refreshed here.
     */
    public String processDeriveTradeConfirmationReply(byte[] byteArray, TIAReplyHeader2Record header) {

        int mOffset = header.sizeOf();

        if (header.ReplyType.value == -106) {
            TDerivExchTradeConfirmationRecord exchTradeConfirmationRecord = new TDerivExchTradeConfirmationRecord();
            byte[] finalByteArr = new byte[header.ReplyLen.value];
            System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
            exchTradeConfirmationRecord.setFields(finalByteArr);

            String buySell = exchTradeConfirmationRecord.BuySell.value == 'B'  ? "Buy" : "Sell";

            int timeMsec = exchTradeConfirmationRecord.ExchangeTradeTime.value;

            String exch = "";
            if(exchTradeConfirmationRecord.Exch.value == 'B'){
                exch = "BSE";
            }else if (exchTradeConfirmationRecord.Exch.value == 'N'){
                exch = "NSE";
            }else if (exchTradeConfirmationRecord.Exch.value == 'M'){
                exch = "MCX";
            }

            String date = DateUtil.getDateWithFormat(timeMsec,"dd/MM/yyyy hh:mm:ss a");

            String message = date+ " Trade Confirmation  for " + buySell +" "+exchTradeConfirmationRecord.DerivInfo.Symbol.getValue() +" "+exchTradeConfirmationRecord.Qty.value+" @ Rs."+NumberUtils.truncateValueByExch(exchTradeConfirmationRecord.Rate.value,exchTradeConfirmationRecord.Exch.value+"") +" "+exch+" OrderId is "+exchTradeConfirmationRecord.ExchangeOrderID.value +" @  TradeId is "+exchTradeConfirmationRecord.ExchangeTradeID.value;

            if(GlobalClass.mClsTradeBook != null) {
                GlobalClass.mClsTradeBook.addTradeBook(exchTradeConfirmationRecord.getTradeReport());
            }

            if(GlobalClass.mClsOrderBook != null && GlobalClass.mClsOrderBook.getOrderById(exchTradeConfirmationRecord.ExchangeOrderID.value) != null){
                // The order is fetched by exchange order ID and added back without field changes.
                GlobalClass.mClsOrderBook.addSingleOrder(GlobalClass.mClsOrderBook.getOrderById(exchTradeConfirmationRecord.ExchangeOrderID.value));
            }

            return message;
        }

        return "";
    }

    /**
     * Formats a stop-loss trigger notice from a type 51 record. It changes no order or trade book,
     * and other types return an empty string.
     */
    public String processSLTriggerExch(byte[] byteArray, TIAReplyHeader2Record header) {

        int mOffset = header.sizeOf();

        if (header.ReplyType.value == 51) {
            TSLTriggerRecord slTriggerRecord = new TSLTriggerRecord();
            byte[] finalByteArr = new byte[header.ReplyLen.value];
            System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
            slTriggerRecord.setFields(finalByteArr);

            String orderType = slTriggerRecord.BuySell.value == 'B'  ? "Buy" : "Sell";

            int timeMsec = slTriggerRecord.ExchangeTradeTime.value;

            String exch = "";
            if(slTriggerRecord.Exch.value == 'B'){
                exch = "BSE";
            }else if (slTriggerRecord.Exch.value == 'N'){
                exch = "NSE";
            }else if (slTriggerRecord.Exch.value == 'M'){
                exch = "MCX";
            }

            String date = DateUtil.getDateWithFormat(timeMsec,"dd/MM/yyyy hh:mm:ss a");

            String message = date+ " SLTrigger for " +  orderType +" "+slTriggerRecord.ScripName.getValue() +" "+slTriggerRecord.Qty.value+" @ Rs."+NumberUtils.truncateValueByExch(slTriggerRecord.Rate.value,slTriggerRecord.Exch.value+"") +" "+exch+" OrderId is "+slTriggerRecord.ExchangeOrderID.value +".";

            return message;
        }

        return "";
    }

    /**
     * Turns a position conversion reply (type 26) into a message and applies the new OrderType to
     * both books. Other types return an empty string.
     */
    private String processPosConversionResponse(byte[] byteArray, TIAReplyHeader2Record header) {

        int mOffset = header.sizeOf();

        if (header.ReplyType.value == 26) {
            TOrderConversionRecReply tradeConfirmationReply = new TOrderConversionRecReply();
            byte[] finalByteArr = new byte[header.ReplyLen.value];
            System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
            tradeConfirmationReply.setFields(finalByteArr);

            String posType = "";

            // For derivatives, OrderType 0 means conversion to Intraday and any other value to
            // Carry Forward. For other exchange types the pair is Delivery and Intraday.
            if (tradeConfirmationReply.ExchType.value == 'D') {
                if (tradeConfirmationReply.OrderType.value == 0) {
                    posType = " Your Request to convert Carry Forward Order to Intraday for ";
                } else {
                    posType = " Your Request to convert Intraday Order to Carry Forward for ";
                }
            } else {
                if (tradeConfirmationReply.OrderType.value == 0) {
                    posType = " Your Request to convert Delivery Order to Intraday for ";

                } else {
                    posType = " Your Request to convert Intraday Order to Delivery for ";
                }
            }

            String buySell = (tradeConfirmationReply.BuySell.value == 'B' ? "Buy" : "Sell");

            String rate = "Rs." + NumberUtils.truncateValueByExch(tradeConfirmationReply.Rate.value,tradeConfirmationReply.Exch.value+"");

            String extra = " Exchange OrderId is " + tradeConfirmationReply.ExchangeOrderID.value + " and Exchange TradeId is " + tradeConfirmationReply.ExchangeTradeID.value;

            String date = DateUtil.getDateWithFormat(tradeConfirmationReply.BrokerTime.value,"dd/MM/yyyy hh:mm:ss a");
            String accepted = " accepted ";

            // Only the wording depends on ErrorCode; the book updates below run either way.
            if (header.ErrorCode.value != 0) {
                accepted = " rejected ";
            }
            // The scrip name is cut to ScripNameLength characters from the fixed-width array.
            String message = date + posType + buySell + "  " + new String(tradeConfirmationReply.ScripName.value, 0, tradeConfirmationReply.ScripNameLength.value) + "  " + tradeConfirmationReply.Qty.value + " at " + rate +
                    " is " + accepted + extra;

            // Both books get the new OrderType, the trade book by trade ID and the order book by
            // order ID, whether or not ErrorCode marked the request rejected.
            if (GlobalClass.mClsTradeBook != null) {
                GlobalClass.mClsTradeBook.updateOrderType(tradeConfirmationReply.ExchangeTradeID.value, tradeConfirmationReply.OrderType.value);
            }

            if (GlobalClass.mClsOrderBook != null) {
                GlobalClass.mClsOrderBook.updateOrderType(tradeConfirmationReply.ExchangeOrderID.value, tradeConfirmationReply.OrderType.value);
            }

            return message;
        }

        return "";
    }

    /**
     * Builds the message for a broker reply to a modify request (type 18) and, when there is no
     * error text, stores the modified order. Other types and exceptions give an empty string.
     */
    public String processModifyOrderReply(byte[] byteArray, TIAReplyHeader2Record header,String errorText) {
        String text ="";
        try{
            int mOffset = header.sizeOf();

            if (header.ReplyType.value == 18) {
                TEquityOrderModifyBrokerReplyRecord_IntraDeli replyModOrder = new TEquityOrderModifyBrokerReplyRecord_IntraDeli();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                replyModOrder.setFields(finalByteArr);


                Logit.e("user reply",replyModOrder.AHStatus.value  + "  for scrip " + replyModOrder.ScripName.getValue());

                String withSL = ((replyModOrder.WithSL.getValue() == 'Y') ? " With SL Of Rs." + NumberUtils.truncateValueByExch(replyModOrder.TriggerRate.value,replyModOrder.Exch.value+"") + " " : "");

                String buySell = replyModOrder.BuySell.value == 'B' ? "Buy" : "Sell";

                String str3 = " Broker OrderId is " + replyModOrder.BrokerOrderID.value + ".";

                String rate =  replyModOrder.AtMarket.value == 'Y' ? "Market" : "Rs." + NumberUtils.truncateValueByExch(replyModOrder.Rate.value,replyModOrder.Exch.value+"");

                String ah = replyModOrder.AHStatus.value == 'Y' ? " AFTER HOURS :" : "";

                String orderTypeStr = "";
                // Same order-type wording as for placed orders: 1 is Carry Forward or Delivery, 0
                // is Intraday, and any other value is blank.
                if (replyModOrder.OrderType.value == 1) {
                    if (replyModOrder.ExchType.value == 'D' && (replyModOrder.Exch.value == 'N')) {
                        orderTypeStr = " Carry Forward ";
                    } else {
                        orderTypeStr = " Delivery ";
                    }
                } else if (replyModOrder.OrderType.value == 0) {
                    orderTypeStr = " Intraday ";
                }

                String accepted = " accepted ";

                if (header.ErrorCode.value != 0) {
                    accepted = " rejected ";
                }
                String date = DateUtil.getDateWithFormat(replyModOrder.BrokerTime.value,"dd/MM/yyyy hh:mm:ss a");

                // The scrip name is cut to ScripNameLength characters rather than taken with
                // getValue().
                text = date + ah + "  Your" + orderTypeStr + " Modify Order Request For " + buySell + "  " + new String(replyModOrder.ScripName.value, 0, replyModOrder.ScripNameLength.value) + "  " + replyModOrder.Qty.value + " at " + rate + withSL +
                        " is " + accepted + str3;

                Logit.e("TradeMsg", text);
                // The book is updated only when there is no error text, so a rejected modification
                // leaves the stored order as it was.
                if(GlobalClass.mClsOrderBook != null && (errorText == null || errorText.isEmpty())) {
                    TOrderTypeReportsReplyRecNewWithRejetOrder orderPlaceRecord = replyModOrder.getOrderReport();

                    GlobalClass.mClsOrderBook.addSingleOrder(orderPlaceRecord);
                    DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT = GlobalClass.mClsOrderBook.getAllOrders();
                }
                return text;
            }
        }catch (Exception ex){
            Logit.e("Error",ex);
        }


        return "";
    }

    /**
     * Applies an exchange reply to a modify request (type 28) to the stored order and returns the
     * message. Other types return an empty string.
     */
    public String processModifyExchOrderReply(byte[] byteArray, TIAReplyHeader2Record header) {

        int mOffset = header.sizeOf();

        if (header.ReplyType.value == 28) {
            TEquityOrderExchReplyRecord_IntraDeli exchModOrderReply = new TEquityOrderExchReplyRecord_IntraDeli();
            byte[] finalByteArr = new byte[header.ReplyLen.value];
            System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
            exchModOrderReply.setFields(finalByteArr);


            Logit.e("user reply",exchModOrderReply.Status.getValue() + "  for scrip " + exchModOrderReply.ScripName.getValue());

            String withSL = ((exchModOrderReply.WithSL.value == 'Y') ? " With SL Of Rs." + exchModOrderReply.TriggerRate.value + " " : "");

            String buySell = exchModOrderReply.BuySell.value == 'B' ? "Buy" : "Sell";

            String exch = "";
            if(exchModOrderReply.Exch.value == 'B'){
                exch = "BSE";
            }else if (exchModOrderReply.Exch.value == 'N'){
                exch = "NSE";
            }else if (exchModOrderReply.Exch.value == 'M'){
                exch = "MCX";
            }

            String str3 = " Broker OrderId is " + exchModOrderReply.BrokerOrderID.value + ". "+exch + " OrderId is " + exchModOrderReply.ExchangeOrderID.value +".";

            String rate =  exchModOrderReply.AtMarket.value == 'Y' ? "Market" : "Rs." + exchModOrderReply.Rate.value;

            String ah = "";

            // Here the exchange order ID is preferred, with the broker order ID as fallback, the
            // reverse of processExchOrderReply.
            long oorderID = exchModOrderReply.ExchangeOrderID.getValue();

            if(oorderID <= 0){
                oorderID = exchModOrderReply.BrokerOrderID.getValue();
            }

            // The order book is used without a null check, so it must exist before type 28 replies
            // arrive.
            TOrderTypeReportsReplyRecNewWithRejetOrder orderTypeReportsReplyRecNewWithRejetOrder = GlobalClass.mClsOrderBook.getOrderReportByExchBrokerId(oorderID);

            if(orderTypeReportsReplyRecNewWithRejetOrder != null) {
                ah = orderTypeReportsReplyRecNewWithRejetOrder.AHStatus.value == 'Y' ? " AFTER HOURS :" : "";

                // Only an accepted modification, ErrorCode 0, copies time, quantity and status
                // into the stored order.
                if(header.ErrorCode.value == 0) {
                    orderTypeReportsReplyRecNewWithRejetOrder.ExchangeOrderTime.value = exchModOrderReply.ExchangeOrderTime.value;
                    orderTypeReportsReplyRecNewWithRejetOrder.Qty.value = exchModOrderReply.Qty.value;
                    orderTypeReportsReplyRecNewWithRejetOrder.Status.setValue(exchModOrderReply.Status.getValue());
                    GlobalClass.mClsOrderBook.addSingleOrder(orderTypeReportsReplyRecNewWithRejetOrder);
                    DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT = GlobalClass.mClsOrderBook.getAllOrders();

                    Logit.e("OrderTime", orderTypeReportsReplyRecNewWithRejetOrder.ExchangeOrderTime.value+" in MExC");
                }
            }

            String date = DateUtil.getDateWithFormat(exchModOrderReply.ExchangeOrderTime.value,"dd/MM/yyyy hh:mm:ss a");

            String accepted = " accepted ";

            if(header.ErrorCode.value != 0 ){
                accepted = " rejected ";
            }

            String text = date+ ah + " Your Modify Order  for "+buySell+"  "+exchModOrderReply.ScripName.getValue() +" "+exchModOrderReply.Qty.value+" at "+ rate + withSL + " is " + accepted + str3;

            return text;
        }

        return "";
    }

    /**
     * Formats the broker reply to a cancel request (type 19). It does not change the order book,
     * and the rate is shown as a price even for market orders.
     */
    public String processCancelOrderReply(byte[] byteArray, TIAReplyHeader2Record header) {
        String text = "";
        try{
            int mOffset = header.sizeOf();

            if (header.ReplyType.value == 19) {
                TEquityOrderCancelBrokerReplyRecord_IntraDeli replyCancelOrder = new TEquityOrderCancelBrokerReplyRecord_IntraDeli();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                replyCancelOrder.setFields(finalByteArr);

                String withSL = ((replyCancelOrder.WithSL.getValue() == 'Y') ? " With SL Of Rs." + NumberUtils.truncateValueByExch(replyCancelOrder.TriggerRate.value,replyCancelOrder.Exch.value+"") + " " : "");

                String buySell = replyCancelOrder.BuySell.value == 'B' ? "Buy" : "Sell";

                String str3 = " Broker OrderId is " + replyCancelOrder.BrokerOrderID.getValue() + ".";

                String rate = "Rs." + NumberUtils.truncateValueByExch(replyCancelOrder.Rate.value,replyCancelOrder.Exch.value+"");

                String ah = replyCancelOrder.AHStatus.value == 'Y' ? " AFTER HOURS :" : "";

                String orderType = "";
                if (replyCancelOrder.OrderType.value == 1) {
                    if (replyCancelOrder.ExchType.value == 'D' && (replyCancelOrder.Exch.value == 'N')) {
                        orderType = " Carry Forward ";
                    } else {
                        orderType = " Delivery ";
                    }

                } else if (replyCancelOrder.OrderType.value == 0) {
                    orderType = " Intraday ";
                }

                String accepted = " accepted ";

                if(header.ErrorCode.value != 0 ){
                    accepted = " rejected ";
                }
                String date = DateUtil.getDateWithFormat(replyCancelOrder.BrokerTime.value,"dd/MM/yyyy hh:mm:ss a");

                // The text uses the reply's own scrip name, cut to its length field, and its
                // quantity.
                text = date + ah + " Your " + orderType + " Cancel Order Request For " + buySell + "  " + new String(replyCancelOrder.ScripName.value, 0, replyCancelOrder.ScripNameLength.value) + "  " + replyCancelOrder.Qty.value + " at " + rate + withSL +
                        " is" + accepted + str3;

                Logit.e("TradeMsg", text);
                return text;
            }

        }catch (Exception e){
            Logit.e("Error",e);
        }


        return "";
    }

    /**
     * Applies an exchange cancel reply (type 29) to the stored order, found by exchange order ID
     * or else broker order ID. Time and status are copied whatever the ErrorCode, and the message
     * is returned.
     */
    public String processCancelExchOrderReply(byte[] byteArray, TIAReplyHeader2Record header) {

        int mOffset = header.sizeOf();

        if (header.ReplyType.value == 29) {
            TEquityOrderExchReplyRecord_IntraDeli currCancelExchOrderReply = new TEquityOrderExchReplyRecord_IntraDeli();
            byte[] finalByteArr = new byte[header.ReplyLen.value];
            System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
            currCancelExchOrderReply.setFields(finalByteArr);

            Logit.e("user reply",currCancelExchOrderReply.Status.getValue() + "  for scrip " + currCancelExchOrderReply.ScripName.getValue());

            String withSL = ((currCancelExchOrderReply.WithSL.value == 'Y') ? " With SL Of Rs." + currCancelExchOrderReply.TriggerRate.value + " " : "");

            String buySell = currCancelExchOrderReply.BuySell.value == 'B' ? "Buy" : "Sell";

            String exch = "";
            if(currCancelExchOrderReply.Exch.value == 'B'){
                exch = "BSE";
            }else if (currCancelExchOrderReply.Exch.value == 'N'){
                exch = "NSE";
            }else if (currCancelExchOrderReply.Exch.value == 'M'){
                exch = "MCX";
            }

            String str3 = " Broker OrderId is " + currCancelExchOrderReply.BrokerOrderID.value + ". "+exch + " OrderId is " + currCancelExchOrderReply.ExchangeOrderID.value +".";

            String rate =  currCancelExchOrderReply.AtMarket.value == 'Y' ? "Market" : "Rs." + currCancelExchOrderReply.Rate.value;

            String ah = "";

            long excOrderId = currCancelExchOrderReply.ExchangeOrderID.getValue();

            if(excOrderId <= 0){
                excOrderId = currCancelExchOrderReply.BrokerOrderID.getValue();
            }

            // The order book is used without a null check here too.
            TOrderTypeReportsReplyRecNewWithRejetOrder orderTypeReportsReplyRecNewWithRejetOrder = GlobalClass.mClsOrderBook.getOrderReportByExchBrokerId(excOrderId);

            if(orderTypeReportsReplyRecNewWithRejetOrder != null){
                orderTypeReportsReplyRecNewWithRejetOrder.ExchangeOrderTime.value = currCancelExchOrderReply.ExchangeOrderTime.value;
                orderTypeReportsReplyRecNewWithRejetOrder.Status.setValue(currCancelExchOrderReply.Status.getValue());

                GlobalClass.mClsOrderBook.addSingleOrder(orderTypeReportsReplyRecNewWithRejetOrder);
                DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT = GlobalClass.mClsOrderBook.getAllOrders();
            }

            if(orderTypeReportsReplyRecNewWithRejetOrder != null){
                ah = orderTypeReportsReplyRecNewWithRejetOrder.AHStatus.value == 'Y' ? " AFTER HOURS :" : "";
            }

            // The message date comes from the reply's exchange order time.
            String date = DateUtil.getDateWithFormat(currCancelExchOrderReply.ExchangeOrderTime.value,"dd/MM/yyyy hh:mm:ss a");

            String accepted = " accepted ";

            if(header.ErrorCode.value != 0 ){
                accepted = " rejected ";
            }
            String text = date+ ah + " Your Cancel Order for "+buySell+"  "+currCancelExchOrderReply.ScripName.getValue() +" "+currCancelExchOrderReply.Qty.value+" at "+ rate + withSL + " is " + accepted + str3;

            return text;
        }

        return "";
    }

    /**
     * Replaces the order book with the orders from an ORDER_REPORT_REQ reply and publishes them as
     * LIST_OF_ORDER_REPORT_WITH_REJECT. The book is replaced even for an empty or mismatched
     * reply, and in that case the published list is not refreshed.
     */
    public void processOrderReportResponse(byte[] byteArray, TIAReplyHeader2Record header) {

        DataConstants.LIST_OF_ORDER_REPORT = new ArrayList<>();
        GlobalClass.mClsOrderBook = new ClsOrderBook();

        if (header.ReplyRecSize.value != 0) {

            int mOffset = header.sizeOf();
            GlobalClass.mClsOrderBook = new ClsOrderBook();
            TOrderTypeReportsReplyRecNewWithRejetOrder orderTypeReportsReplyRecordNewWithRejetOrder = new TOrderTypeReportsReplyRecNewWithRejetOrder();
            int sizeOfOneObj = orderTypeReportsReplyRecordNewWithRejetOrder.sizeOf();

            if (header.ReplyRecSize.value > 0) {
                if (header.ReplyType.value == RequestType.ORDER_REPORT_REQ.value) {

                    for (int i = 0; i <header.ReplyCnt.value ; i++) {
                        byte[] finalByteArr = new byte[sizeOfOneObj];
                        // Records follow the header back to back, at the stride given by the order
                        // record's sizeOf().
                        int startPosition = mOffset + (i*sizeOfOneObj);
                        System.arraycopy(byteArray, startPosition, finalByteArr, 0, finalByteArr.length);
                        orderTypeReportsReplyRecordNewWithRejetOrder = new TOrderTypeReportsReplyRecNewWithRejetOrder();
                        orderTypeReportsReplyRecordNewWithRejetOrder.setFields(finalByteArr);
                        GlobalClass.mClsOrderBook.addSingleOrder(orderTypeReportsReplyRecordNewWithRejetOrder);
                    }

                    // The list is taken from the book once, after all records have been added.
                    DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT = GlobalClass.mClsOrderBook.getAllOrders();
                }
            }
        }
    }

    /**
     * Clears LIST_OF_ORDER_REPORT_WITH_REJECT and the order book, then refills both from an
     * ORDER_REPORT_WITH_REJECT_REQ reply. A reply with no usable records leaves both empty.
     */
    public void processOrderReportWithRejectResponse(byte[] byteArray, TIAReplyHeader2Record header) {
        DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT = new ArrayList<>();
        GlobalClass.mClsOrderBook = new ClsOrderBook();
        LogUtils.saveLogs("ORDER_REPORT_WITH_REJECT_REQ RESPONSE for user "+header.TraderID.getValue());
        if (header.ReplyRecSize.value != 0) {

            int mOffset = header.sizeOf();

            TOrderTypeReportsReplyRecNewWithRejetOrder orderTypeReportsReplyRecordNewWithRejetOrder = new TOrderTypeReportsReplyRecNewWithRejetOrder();
            int sizeOfOneObj = orderTypeReportsReplyRecordNewWithRejetOrder.sizeOf();

            if (header.ReplyRecSize.value > 0) {
                if (header.ReplyType.value == RequestType.ORDER_REPORT_WITH_REJECT_REQ.value) {
                    for (int i = 0; i <header.ReplyCnt.value ; i++) {
                        byte[] finalByteArr = new byte[sizeOfOneObj];
                        int startPosition = mOffset + (i*sizeOfOneObj);
                        System.arraycopy(byteArray, startPosition, finalByteArr, 0, finalByteArr.length);
                        orderTypeReportsReplyRecordNewWithRejetOrder = new TOrderTypeReportsReplyRecNewWithRejetOrder();
                        orderTypeReportsReplyRecordNewWithRejetOrder.setFields(finalByteArr);
                        // addSingleOrder decides how repeated orders are stored; this loop adds
                        // every record in reply order.
                        GlobalClass.mClsOrderBook.addSingleOrder(orderTypeReportsReplyRecordNewWithRejetOrder);
                    }

                    DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT = GlobalClass.mClsOrderBook.getAllOrders();
                }
            }
        }
    }

    //Link failed reply
    private String processLinkedFailed(byte[] byteArray, TIAReplyHeader2Record header) {
        // Returns the link-failure text cut to ErrorMsgLength characters, or an empty string for
        // another type or on any exception.
        try{
            int mOffset = header.sizeOf();

            if (header.ReplyType.value == -5) {
                TLinkFailedRecord errorReply = new TLinkFailedRecord();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                errorReply.setFields(finalByteArr);
                return new String(errorReply.ErrorMsg.value, 0, errorReply.ErrorMsgLength.value);
            }
        }catch (Exception ex){
            Logit.e("Error",ex);
        }


        return "";
    }

    //Exchange killed
    private String processKilledEquityOrder(byte[] byteArray, TIAReplyHeader2Record header) {
        // Builds a cancellation notice for an exchange-killed equity order (type 32) from the
        // order already in the book, found by exchange order ID. An unknown order, a missing book
        // or a different reply type gives an empty string.
        try{
            int mOffset = header.sizeOf();

            if (header.ReplyType.value == 32) {
                TKillOrderExchReplyRecord killedOrder = new TKillOrderExchReplyRecord();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                killedOrder.setFields(finalByteArr);

                // The book's m_hmOrderBook is checked as well, so a book whose map is missing
                // produces no text.
                if (GlobalClass.mClsOrderBook != null && GlobalClass.mClsOrderBook.m_hmOrderBook != null) {
                        TOrderTypeReportsReplyRecNewWithRejetOrder orderTypeReportsReplyRecNewWithRejetOrder = GlobalClass.mClsOrderBook.getOrderReportByExchBrokerId(killedOrder.ExchangeOrderID.getValue());

                        if(orderTypeReportsReplyRecNewWithRejetOrder != null){

                            String buySell = orderTypeReportsReplyRecNewWithRejetOrder.BuySell.value == 'B' ? "Buy" : "Sell";

                            String exch = "";
                            if(orderTypeReportsReplyRecNewWithRejetOrder.Exch.value == 'B'){
                                exch = "BSE";
                            }else if (orderTypeReportsReplyRecNewWithRejetOrder.Exch.value == 'N'){
                                exch = "NSE";
                            }else if (orderTypeReportsReplyRecNewWithRejetOrder.Exch.value == 'M'){
                                exch = "MCX";
                            }

                            String str3 = " Broker OrderId is " + orderTypeReportsReplyRecNewWithRejetOrder.BrokerOrderID.value + ". "+exch + " OrderId is " + orderTypeReportsReplyRecNewWithRejetOrder.ExchangeOrderID.value +".";


                            String rate =  orderTypeReportsReplyRecNewWithRejetOrder.AtMarket.value == 'Y' ? "Market" : "Rs." + NumberUtils.truncateValueByExch(orderTypeReportsReplyRecNewWithRejetOrder.Rate.value,orderTypeReportsReplyRecNewWithRejetOrder.Exch.value+"");


                            String ah = orderTypeReportsReplyRecNewWithRejetOrder.AHStatus.value == 'Y' ? " AFTER HOURS :" : "";


                            // The text has no date prefix and uses the stored order's quantity and
                            // rate, not the values in the killed reply.
                            String text = ah + " Your  Order for " + buySell + "  " + orderTypeReportsReplyRecNewWithRejetOrder.ScripName.getValue() + "  " + orderTypeReportsReplyRecNewWithRejetOrder.Qty.value + " at " + rate + " is cancelled.  " + str3;

                            return text;
                        }

                }



            }

        }catch (Exception ex){
            Logit.e("Error",ex);
        }


        return "";
    }

    //Exchange killed
    private String processKilledIOC_FO_Order(byte[] byteArray, TIAReplyHeader2Record header) {
        // Converts a killed IOC derivative reply (type -123) into a CommonReplyRow and lets the
        // order book update itself and produce the message. Without an order book the result is
        // empty.
        try{
            int mOffset = header.sizeOf();

            if (header.ReplyType.value == -123) {
                TDerivOrderExchReplyRecord killedOrder = new TDerivOrderExchReplyRecord();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                killedOrder.setFields(finalByteArr);

                String obj = "";
                if(GlobalClass.mClsOrderBook != null) {
                    TOrderTypeReportsReplyRecNewWithRejetOrder orderTypeReportsReplyRecNewWithRejetOrder = GlobalClass.mClsOrderBook.getOrderReportByExchBrokerId(killedOrder.ExchangeOrderID.value);
                    char future = 'N';
                    String scripName = "";

                    if(orderTypeReportsReplyRecNewWithRejetOrder != null){

                        // AHStatus and scrip name come from the stored order when it is found;
                        // otherwise 'N' and an empty name are used.
                        future = orderTypeReportsReplyRecNewWithRejetOrder.getaHStatus().charAt(0);
                        scripName = orderTypeReportsReplyRecNewWithRejetOrder.getScripName();
                    }

                    CommonReplyRow commonReplyRow = new CommonReplyRow();

                    commonReplyRow.ReplyType = header.ReplyType.value;
                    commonReplyRow.ErrorCode = header.ErrorCode.value;
                    commonReplyRow.Exch = killedOrder.Exch.value;
                    commonReplyRow.BuySell = killedOrder.BuySell.value;
                    commonReplyRow.WithSL = killedOrder.WithSL.value;
                    commonReplyRow.TriggerRate = killedOrder.TriggerRate.value;
                    commonReplyRow.BrokerOrderID = killedOrder.BrokerOrderID.value;
                    commonReplyRow.ExchangeOrderID = killedOrder.ExchangeOrderID.value;
                    commonReplyRow.Rate = killedOrder.Rate.value;
                    commonReplyRow.AHStatus = future;
                    commonReplyRow.ExchangeOrderTime = killedOrder.ExchangeOrderTime.value;
                    commonReplyRow.SName = scripName;
                    commonReplyRow.Qty = killedOrder.Qty.value;

                    // The order book both applies the reply and builds the returned text.
                    obj = GlobalClass.mClsOrderBook.calculateOrderOnExchReply(commonReplyRow);
                }
                return obj;
            }
        }catch (Exception e){
            Logit.e("Error",e);
        }

        return "";
    }

    //Exchange killed
    private String processKilledIOC_CurrFO_Order(byte[] byteArray, TIAReplyHeader2Record header) {
        // Same as processKilledIOC_FO_Order, for currency derivative replies of type -23.
        try{
            int mOffset = header.sizeOf();

            if (header.ReplyType.value == -23) {
                TCurrDerivOrderExchReplyRecord killedOrder = new TCurrDerivOrderExchReplyRecord();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                killedOrder.setFields(finalByteArr);

                String obj = "";
                if(GlobalClass.mClsOrderBook != null) {
                    TOrderTypeReportsReplyRecNewWithRejetOrder orderTypeReportsReplyRecNewWithRejetOrder = GlobalClass.mClsOrderBook.getOrderReportByExchBrokerId(killedOrder.ExchangeOrderID.value);
                    char future = 'N';
                    String scripName = "";

                    if(orderTypeReportsReplyRecNewWithRejetOrder != null){

                        future = orderTypeReportsReplyRecNewWithRejetOrder.getaHStatus().charAt(0);
                        scripName = orderTypeReportsReplyRecNewWithRejetOrder.getScripName();
                    }

                    CommonReplyRow commonReplyRow = new CommonReplyRow();

                    commonReplyRow.ReplyType = header.ReplyType.value;
                    commonReplyRow.ErrorCode = header.ErrorCode.value;
                    commonReplyRow.Exch = killedOrder.Exch.value;
                    commonReplyRow.BuySell = killedOrder.BuySell.value;
                    commonReplyRow.WithSL = killedOrder.WithSL.value;
                    commonReplyRow.TriggerRate = killedOrder.TriggerRate.value;
                    commonReplyRow.BrokerOrderID = killedOrder.BrokerOrderID.value;
                    commonReplyRow.ExchangeOrderID = killedOrder.ExchangeOrderID.value;
                    commonReplyRow.Rate = killedOrder.Rate.value;
                    commonReplyRow.AHStatus = future;
                    commonReplyRow.ExchangeOrderTime = killedOrder.ExchangeOrderTime.value;
                    commonReplyRow.SName = scripName;
                    commonReplyRow.Qty = killedOrder.Qty.value;

                    obj = GlobalClass.mClsOrderBook.calculateOrderOnExchReply(commonReplyRow);
                }
                return obj;
            }

        }catch (Exception ex){
            Logit.e("Error",ex);
        }

        return "";
    }

    //Exchange killed
    private String processKilledIOCEquityOrder(byte[] byteArray, TIAReplyHeader2Record header) {
        // Same flow for killed IOC equity orders of type 33, except that the scrip name comes from
        // the reply itself.
        try{
            int mOffset = header.sizeOf();

            if (header.ReplyType.value == 33) {
                TEquityOrderExchReplyRecordThirtyThree killedOrder = new TEquityOrderExchReplyRecordThirtyThree();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                killedOrder.setFields(finalByteArr);

                String obj = "";
                if(GlobalClass.mClsOrderBook != null) {
                    TOrderTypeReportsReplyRecNewWithRejetOrder orderTypeReportsReplyRecNewWithRejetOrder = GlobalClass.mClsOrderBook.getOrderReportByExchBrokerId(killedOrder.ExchangeOrderID.value);
                    // Only AHStatus is taken from the stored order, defaulting to 'N' when the
                    // order is unknown.
                    char future = orderTypeReportsReplyRecNewWithRejetOrder == null ? 'N': orderTypeReportsReplyRecNewWithRejetOrder.getaHStatus().charAt(0);

                    CommonReplyRow commonReplyRow = new CommonReplyRow();

                    commonReplyRow.ReplyType = header.ReplyType.value;
                    commonReplyRow.ErrorCode = header.ErrorCode.value;
                    commonReplyRow.Exch = killedOrder.Exch.value;
                    commonReplyRow.BuySell = killedOrder.BuySell.value;
                    commonReplyRow.WithSL = killedOrder.WithSL.value;
                    commonReplyRow.TriggerRate = killedOrder.TriggerRate.value;
                    commonReplyRow.BrokerOrderID = killedOrder.BrokerOrderID.value;
                    commonReplyRow.ExchangeOrderID = killedOrder.ExchangeOrderID.value;
                    commonReplyRow.Rate = killedOrder.Rate.value;
                    commonReplyRow.AHStatus = future;
                    commonReplyRow.ExchangeOrderTime = killedOrder.ExchangeOrderTime.value;
                    commonReplyRow.SName = killedOrder.ScripName.getValue();
                    commonReplyRow.Qty = killedOrder.Qty.value;

                    obj = GlobalClass.mClsOrderBook.calculateOrderOnExchReply(commonReplyRow);
                }

                return obj;
            }
        }catch (Exception ex){
            Logit.e("Error",ex);
        }


        return "";
    }

    //message from exchange
    private String processMessageRecord(byte[] byteArray, TIAReplyHeader2Record header) {
        // Returns the type -57 message text cut to MsgStrLength characters with CR and LF removed,
        // or an empty string for another type or on an exception.
        try{
            int mOffset = header.sizeOf();

            if (header.ReplyType.value == -57) {
                TMessageStringRecord messageRec = new TMessageStringRecord();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                messageRec.setFields(finalByteArr);
                return new String(messageRec.MsgStr.value, 0, messageRec.MsgStrLength.value).replace("\n", "").replace("\r","");
            }

        }catch (Exception e){
            Logit.e("Error",e);
        }


        return "";
    }

    //Activity log reply
    public void processActivityLogReportResponse(byte[] byteArray, TIAReplyHeader2Record header) {

        // Rebuilds DataConstants.LIST_OF_ACTIVITY_LOGS from the records of an
        // ACTIVITY_LOG_REPORT_REQ reply. The list is emptied first, so other types leave it empty.
        DataConstants.LIST_OF_ACTIVITY_LOGS = new ArrayList<>();

        int mOffset = header.sizeOf();

        if (header.ReplyRecSize.value != 0) {

            TActivityLogReplyRecord_IntraDeli activityLogReplyRecord = new TActivityLogReplyRecord_IntraDeli();
            int sizeOfOneObj = activityLogReplyRecord.sizeOf();

            if (header.ReplyRecSize.value > 0) {
                if (header.ReplyType.value == RequestType.ACTIVITY_LOG_REPORT_REQ.value) {

                    for (int i = 0; i <header.ReplyCnt.value ; i++) {

                        byte[] finalByteArr = new byte[sizeOfOneObj];

                        // Record i starts i record sizes after the header, with the size taken
                        // from the record class.
                        int startPosition = mOffset + (i*sizeOfOneObj);

                        System.arraycopy(byteArray, startPosition, finalByteArr, 0, finalByteArr.length);

                        activityLogReplyRecord = new TActivityLogReplyRecord_IntraDeli();

                        activityLogReplyRecord.setFields(finalByteArr);

                        DataConstants.LIST_OF_ACTIVITY_LOGS.add(activityLogReplyRecord);

                    }
                }
            }
            // Logged whenever ReplyRecSize is non-zero, even if the type did not match.
            Logit.e("Success","Activity logs completed");
        }
    }

    //Banned scripts reply
    public void processBannedScriptResponse(byte[] byteArray, TIAReplyHeader2Record header) {

        // Rebuilds DataConstants.LIST_OF_BANNED_RECORDS from the records of a BANNED_SCREPTS
        // reply. The list is emptied first, so an empty or mismatched reply leaves it empty.
        DataConstants.LIST_OF_BANNED_RECORDS = new ArrayList<>();

        int mOffset = header.sizeOf();

        if (header.ReplyRecSize.value != 0) {

            TDerivBannedScripReplyRecord bannedScripRecord = new TDerivBannedScripReplyRecord();
            int sizeOfOneObj = bannedScripRecord.sizeOf();

            if (header.ReplyRecSize.value > 0) {
                if (header.ReplyType.value == RequestType.BANNED_SCREPTS.value) {

                    for (int i = 0; i <header.ReplyCnt.value ; i++) {

                        byte[] finalByteArr = new byte[sizeOfOneObj];

                        // Same stride rule as the other report parsers: header size plus i record
                        // sizes.
                        int startPosition = mOffset + (i*sizeOfOneObj);

                        System.arraycopy(byteArray, startPosition, finalByteArr, 0, finalByteArr.length);

                        bannedScripRecord = new TDerivBannedScripReplyRecord();

                        bannedScripRecord.setFields(finalByteArr);

                        DataConstants.LIST_OF_BANNED_RECORDS.add(bannedScripRecord);

                    }
                }
            }
            Logit.e("Success","Activity logs completed");
        }
    }

    //Scrip margin report
    private void processScriptMarginRecord(byte[] byteArray, TIAReplyHeader2Record header) {
        // Stores the decoded type 41 record as DataConstants.SCRIP_MARGIN_RECORD. On another type
        // or an exception, the previous record stays.
        try{
            int mOffset = header.sizeOf();

            if (header.ReplyType.value == 41) {
                TScripMarginReplyRecord messageRec = new TScripMarginReplyRecord();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                messageRec.setFields(finalByteArr);
                DataConstants.SCRIP_MARGIN_RECORD = messageRec;
            }
        }catch (Exception ex){
            Logit.e("Error",ex);
        }


    }

    //Scrip info report
    private void processScripInfoRecord(byte[] byteArray, TIAReplyHeader2Record header) {
        // Stores the decoded type 42 record as DataConstants.SCRIP_INFO_RECORD. On another type or
        // an exception, the previous record stays.
        try{
            int mOffset = header.sizeOf();

            if (header.ReplyType.value == 42) {
                TScripInfoReplyRecord messageRec = new TScripInfoReplyRecord();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                messageRec.setFields(finalByteArr);
                DataConstants.SCRIP_INFO_RECORD = messageRec;
            }
        }catch (Exception ex){
            Logit.e("Error",ex);
        }


    }

    //Segment report reply
    private void processAllSegmentReply(byte[] byteArray, TIAReplyHeader2Record header) {
        // Stores the allowed-segment reply in DataConstants.ALLOW_SEGMENT_REPLY when the reply
        // type matches ALLOWED_SEG's value cast to byte. Otherwise, or on an exception, the
        // earlier value stays.
        try{
            int mOffset = header.sizeOf();

            if (header.ReplyType.value == (byte) RequestType.ALLOWED_SEG.value) {
                TAllowSegmentReply messageRec = new TAllowSegmentReply();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                messageRec.setFields(finalByteArr);
                DataConstants.ALLOW_SEGMENT_REPLY = messageRec;
            }
        }catch (Exception ex){
            Logit.e("Error",ex);
        }


    }

    //Segment margin report reply
    private void processSegMarginReport(byte[] byteArray, TIAReplyHeader2Record header) {
        // Stores the decoded segment margin record. An exception clears
        // DataConstants.SEGMENT_MARGIN_REPORT to null instead of keeping an older report, unlike
        // the scrip handlers.
        try{
            int mOffset = header.sizeOf();

            if (header.ReplyType.value == (byte) RequestType.SEG_MARGIN_REPORT.value) {
                TMarginReportReplyRecordTemplate messageRec = new TMarginReportReplyRecordTemplate();
                byte[] finalByteArr = new byte[header.ReplyLen.value];
                System.arraycopy(byteArray, mOffset, finalByteArr, 0, finalByteArr.length);
                messageRec.setFields(finalByteArr);
                // Logs the object in AvailableMargin through string concatenation, so its
                // toString() form is what appears.
                Logit.e("ITSClient processSegMarginReport","marginreport "+messageRec.AvailableMargin);
                DataConstants.SEGMENT_MARGIN_REPORT = messageRec;
            }
        }catch (Exception ex){
            DataConstants.SEGMENT_MARGIN_REPORT = null;
            Logit.e("Error",ex);
        }


    }

    /**
     * Resets the login singleton, the shared DataConstants state and the trade books, in that
     * order. The listener and the static forced-logout flag are not touched.
     */
    public void disconnect(){
        LoginResponseStructure.resetInstance();
        DataConstants.resetData();
        GlobalClass.resetTradeBooks();
    }
}
