/*
 * Builds request frames for a trading server and turns the server's replies into parsed records
 * and readable messages. Each create method fills a fixed-layout header record and a body record,
 * then returns the two byte arrays joined. The login request stores its header in
 * DataConstants.CommonReqHeader, and the password-change and order builders later reuse and change
 * that header. processReply adds socket bytes to a shared buffer, cuts out each complete reply and
 * passes it by reply type to a handler. The handlers fill the LoginResponseStructure singleton,
 * the DataConstants lists and the GlobalClass books, and pass results on to the listener, which
 * the report and order builders and later handlers depend on.
 */
package ITS;

import java.util.ArrayList;
import java.util.Calendar;

import org.Constants;
import org.DataConstants;
import org.DateUtil;
import org.ITSBufferForSock;
import org.Logit;
import org.NumberUtils;
import org.RequestType;

/**
 * Holds no protocol state of its own beyond the listener: all session data lives in the
 * LoginResponseStructure singleton, DataConstants and GlobalClass, so several instances share the
 * same buffers, header and books.
 */
public class ITSClient_NonIntraDeli {

    /**
     * Receives user-facing results and errors; every call site checks it for null except
     * processChangePasswordReply, which relies on processReply having checked it first.
     */
    ITSResponseListener mResponseListener;

    /**
     * The listener may be null; builders and handlers then skip their callbacks but still build
     * frames and update shared state.
     */
    public ITSClient_NonIntraDeli(ITSResponseListener responseListener) {
        mResponseListener = responseListener;
    }

    /**
     * Builds the login frame from the model: user ID, password and pin are upper-cased and
     * space-padded into fixed-width char fields, each paired with a length byte holding the
     * unpadded length. The header's RequestLen is the body size, and the header is stored for
     * later requests. Every model field used here must be non-null, or a NullPointerException is
     * thrown.
     */
    public byte[] createLoginRequest(LoginModel model) {

        String ClientIP = model.IP;

        RequestType requestTypeLOGIN_REQUEST = RequestType.LOGIN_REQUEST;

        // Upper-casing happens before padding, so the padded fields and the length bytes set from
        // model.username.toUpperCase() and the like describe the same text.
        String FEUserID = model.username.toUpperCase();
        String Password1 = model.password.toUpperCase();
        String Pin = model.pin.toUpperCase();
        String DOB = model.dob;
        String AppVer = model.version;
        String ChannelType = Constants.AuthIP;
        // Left-justified padding to 15 characters: a user ID "AB12" becomes "AB12" followed by 11
        // spaces, while its length byte stays 4.
        FEUserID = String.format("%1$-15s", FEUserID);
        Pin = String.format("%1$-15s", Pin);
        Password1 = String.format("%1$-15s", Password1);
        ChannelType = String.format("%1$-15s", ChannelType);


        LoginRequestStructure loginRequestStructure = new LoginRequestStructure();
        // The length byte is taken from the unpadded upper-cased value, not from the padded array,
        // so the server can tell real characters from padding.
        loginRequestStructure.FEIDLength.value = (byte) model.username.toUpperCase().length();
        loginRequestStructure.FEUserID.value = FEUserID.toCharArray();
        loginRequestStructure.Password1Length.value = (byte) model.password.toUpperCase().length();
        loginRequestStructure.Password1.value = Password1.toCharArray();
        loginRequestStructure.Password2Length.value = (byte) model.pin.toUpperCase().length();
        loginRequestStructure.Password2.value = Pin.toCharArray();
        // ClientIPLen has to be read before the padding on the next line, because after padding
        // the string length would be 15.
        loginRequestStructure.ClientIPLen.value = (byte) ClientIP.length();
        ClientIP = String.format("%1$-15s", ClientIP);
        loginRequestStructure.ClientIP.value = ClientIP.toCharArray();
        // Same order as ClientIP: length first, then padding to 10 characters for the version
        // field.
        loginRequestStructure.VersionLength.value = (byte) AppVer.length();
        AppVer = String.format("%1$-10s", AppVer);
        loginRequestStructure.Version.value = AppVer.toCharArray();
        // Check type 1 carries the date of birth; its info field holds the DateUtil-formatted date
        // and its length byte holds that date's length before padding to 10.
        loginRequestStructure.ChkType1.value = 2;
        String DOBForParsing = DateUtil.getFormattedDate(DOB);
        loginRequestStructure.ChkType1InfoLength.value = (byte) DOBForParsing.length();
        DOBForParsing = String.format("%1$-10s", DOBForParsing);
        loginRequestStructure.ChkType1Info.value = DOBForParsing.toCharArray();
        // The second check is left unused: type 0, length 0 and an empty info string.
        loginRequestStructure.ChkType2.value = 0;
        loginRequestStructure.ChkType2InfoLength.value = 0;
        String ChkType2Info = "";
        loginRequestStructure.ChkType2Info.value = ChkType2Info;
        loginRequestStructure.Dummy1.value = 0;
        loginRequestStructure.Dummy2.value = 0;
        // The machine ID field is a single "M" padded to 15, with MachineIDLen set by hand to 1 to
        // match.
        String MachineID = "M";
        MachineID = String.format("%1$-15s", MachineID);
        loginRequestStructure.MachineID.value = MachineID.toCharArray();
        loginRequestStructure.MachineIDLen.value = 1;
        // ServerIP carries the channel string from Constants.AuthIP padded to 15, and ServerIPLen
        // holds the unpadded AuthIP length.
        loginRequestStructure.ServerIP.value = ChannelType.toCharArray();
        loginRequestStructure.ServerIPLen.value = (byte) Constants.AuthIP.length();
        // The ITS IP is sent empty: zero length and 15 spaces.
        loginRequestStructure.ITS_IPLen.value = 0;
        String ITS_IP = "";
        ITS_IP = String.format("%1$-15s", ITS_IP);
        loginRequestStructure.ITS_IP.value = ITS_IP.toCharArray();

        // The header uses the upper-cased user name cut or fitted to 14 characters by setValue,
        // while the body's user ID field is 15 wide.
        TIARequestHeader2Record tiaRequestHeaderRecord = new TIARequestHeader2Record();
        tiaRequestHeaderRecord.TraderLength.value = (byte) model.username.toUpperCase().length();
        tiaRequestHeaderRecord.TraderID.setValue(model.username.toUpperCase(), 14);
        tiaRequestHeaderRecord.RequestType.value = (byte) requestTypeLOGIN_REQUEST.value;
        // Fixed channel IDs are used only for login; later report requests copy the channel IDs
        // that the login reply stores in LoginResponseStructure.
        tiaRequestHeaderRecord.ChannelID_BC.value = 1111111111111088L;
        tiaRequestHeaderRecord.ChannelID_NC.value = 111111111111100L;
        tiaRequestHeaderRecord.ChannelID_ND.value = 111111111111100L;
        // RequestLen tells the server how many body bytes follow the header, so it must equal the
        // size of the body written below.
        tiaRequestHeaderRecord.RequestLen.value = (short) loginRequestStructure.sizeOf();

        byte[] header_array = tiaRequestHeaderRecord.getBytes();
        byte[] body_array = loginRequestStructure.getBytes();

        // The frame is the header bytes followed at once by the body bytes, with no separator or
        // trailer.
        byte[] reqData = new byte[header_array.length + body_array.length];

        System.arraycopy(header_array, 0, reqData, 0, header_array.length);      //Header
        System.arraycopy(body_array, 0, reqData, header_array.length, body_array.length);    //body


        // Saving the header here is what makes the change-password and place-order builders work,
        // since they read DataConstants.CommonReqHeader instead of building their own; a login
        // request must be built before them in a session.
        DataConstants.CommonReqHeader = tiaRequestHeaderRecord;

        return reqData;

    }

    /**
     * Builds the change-password frame from the old and new password and pin, taking the user ID
     * from the stored login reply. It checks two input rules on the client and, if either fails,
     * reports the error through the listener and returns null instead of a frame. It reuses and
     * changes the shared login header.
     */
    public byte[] createChangePassRequest(LoginModel changePassModel) {

        // Old password, new password and new pin are trimmed; the old pin is trimmed later where
        // it is used, so surrounding whitespace never reaches the frame.
        String oldPassword = changePassModel.password;
        oldPassword = oldPassword.trim();
        String newPassword = changePassModel.newPassword;
        newPassword = newPassword.trim();
        String newPinVal = changePassModel.newPin;
        newPinVal = newPinVal.trim();
        String ChannelType = Constants.AuthIP;
        TChangePasswordRequestRecord changePasswordRequestRecord = new TChangePasswordRequestRecord();
        // The user ID and its length come from the login reply singleton, not from the model, so
        // this must run after a login reply has been processed.
        LoginResponseStructure loginResponseStructure = LoginResponseStructure.getInstance();
        changePasswordRequestRecord.FEIDLength.value = loginResponseStructure.FEUserIDLength.value;

        // The stored ID is trimmed first and then padded again to 15, so trailing padding in the
        // stored field does not change the width.
        String FEUserID = loginResponseStructure.FEUserID.getValue().trim();
        FEUserID = String.format("%1$-15s", FEUserID);
        changePasswordRequestRecord.FEUserID.value = FEUserID.toCharArray();
        // The length byte is taken from the trimmed old password before upper-casing; for ASCII
        // input the two lengths are the same.
        changePasswordRequestRecord.Password1Length.value = (byte) oldPassword.length();
        String Password1 = oldPassword.toUpperCase().trim();
        Password1 = String.format("%1$-15s", Password1);
        changePasswordRequestRecord.Password1.value = Password1.toCharArray();
        // The old pin's length and value both come from the trimmed model pin, matching how the
        // new pin was trimmed above.
        changePasswordRequestRecord.Password2Length.value = (byte) changePassModel.pin.trim().length();
        String Password2 = changePassModel.pin.toUpperCase().trim();
        Password2 = String.format("%1$-15s", Password2);
        changePasswordRequestRecord.Password2.value = Password2.toCharArray();
        changePasswordRequestRecord.NewPassword1Length.value = (byte) newPassword.length();
        String NewPassword1 = newPassword.toUpperCase();
        NewPassword1 = String.format("%1$-15s", NewPassword1);
        changePasswordRequestRecord.NewPassword1.value = NewPassword1.toCharArray();
        changePasswordRequestRecord.NewPassword2Length.value = (byte) newPinVal.length();
        String NewPassword2 = newPinVal.toUpperCase();
        NewPassword2 = String.format("%1$-15s", NewPassword2);
        changePasswordRequestRecord.NewPassword2.value = NewPassword2.toCharArray();
        // The ClientIP field here holds Constants.AuthIP, and its length is read before padding to
        // 15, as in the login request.
        changePasswordRequestRecord.ClientIPLen.value = (byte) ChannelType.length();
        ChannelType = String.format("%1$-15s", ChannelType);
        changePasswordRequestRecord.ClientIP.value = ChannelType.toCharArray();
        // Server IP, ITS IP and machine ID are sent with zero length and 15 spaces each.
        changePasswordRequestRecord.ServerIPLen.value = 0;
        changePasswordRequestRecord.ServerIP.value = String.format("%1$-15s", "").toCharArray();
        changePasswordRequestRecord.ITS_IPLen.value = 0;
        changePasswordRequestRecord.ITS_IP.value = String.format("%1$-15s", "").toCharArray();
        changePasswordRequestRecord.MachineIDLen.value = 0;
        changePasswordRequestRecord.MachineID.value = String.format("%1$-15s", "").toCharArray();


        // The shared login header is changed in place, so after this call its RequestType and
        // RequestLen stay set for change password until another builder overwrites them.
        TIARequestHeader2Record commonReqHeader = DataConstants.CommonReqHeader;
        commonReqHeader.RequestType.value = (byte) RequestType.CHANGE_PASSWORD_REQUEST.value;
        commonReqHeader.RequestLen.value = (short) changePasswordRequestRecord.sizeOf();


        // Each flag turns non-empty when its check fails; the frame is sent only when both stay
        // empty.
        String IsOldPasswordWrong = "";
        TChangePasswordReplyRecord replyRecord = null;
        // oldPassword is the trimmed model password, so this comparison fails only when the
        // entered password has leading or trailing whitespace; "abc " against "ABC" then sets the
        // flag.
        if (!changePassModel.password.toUpperCase().equals(oldPassword.toUpperCase())) {
            IsOldPasswordWrong = "No";
            replyRecord = new TChangePasswordReplyRecord();
            String checkErr = "Old Password not matching.";
            checkErr = String.format("%1$-15s", checkErr);
            replyRecord.StatusStr.value = checkErr.toCharArray();
            // 26 is the character count of "Old Password not matching."; the padding to 15 above
            // adds nothing because the text is already longer.
            replyRecord.StatusStrLength.value = (byte) 26;
            replyRecord.Status.value = 1;
        }
        String NewPinEqualsToOldPin = "";
        // Old and new pin are compared without case, so "ab12" and "AB12" count as the same and
        // are rejected.
        if (changePassModel.pin.toUpperCase().equals(changePassModel.newPin.toUpperCase())) {
            NewPinEqualsToOldPin = "Yes";
            // When both checks fail, this later reply record replaces the first, so only the pin
            // message reaches the listener.
            replyRecord = new TChangePasswordReplyRecord();
            String checkErr = "New Pin and Old Pin Can not be same.";
            checkErr = String.format("%1$-15s", checkErr);
            replyRecord.StatusStr.value = checkErr.toCharArray();
            // 36 is the character count of "New Pin and Old Pin Can not be same."
            replyRecord.StatusStrLength.value = (byte) 36;
            replyRecord.Status.value = 1;
        }

        // Both checks passed: the frame joins the changed shared header and the change-password
        // body.
        if (IsOldPasswordWrong.isEmpty() && NewPinEqualsToOldPin.isEmpty()) {
            byte[] header_array = commonReqHeader.getBytes();
            byte[] body_array = changePasswordRequestRecord.getBytes();

            byte[] reqData = new byte[header_array.length + body_array.length];

            System.arraycopy(header_array, 0, reqData, 0, header_array.length);      //Header
            System.arraycopy(body_array, 0, reqData, header_array.length, body_array.length);    //body
            return reqData;
        } else {
            // replyRecord is non-null whenever a flag is set, so the listener gets the status text
            // with the change-password request type; the method returns null in both error cases.
            if (replyRecord != null && mResponseListener != null) {
                mResponseListener.onErrorReceived(replyRecord.StatusStr.getValue(), RequestType.CHANGE_PASSWORD_REQUEST);
            }
            return null;
        }
    }

    /**
     * Builds the holding report request: a fresh header filled from the login reply singleton,
     * with the user ID and channel IDs, followed by a body that holds only the user ID and its
     * length.
     */
    public byte[] createHoldingReportRequest() {

        TTraderIDRecord tTraderIDRecord = new TTraderIDRecord();
        LoginResponseStructure loginResponseStructure = LoginResponseStructure.getInstance();

        TIARequestHeader2Record tiaRequestHeader2Record = new TIARequestHeader2Record();
        tiaRequestHeader2Record.TraderLength.value = loginResponseStructure.FEUserIDLength.value;
        // The header holds the user ID fitted to 14 characters, while the body below uses 15.
        tiaRequestHeader2Record.TraderID.setValue(loginResponseStructure.FEUserID.toString(),14);
        tiaRequestHeader2Record.RequestType.value = (byte) RequestType.HOLDING_COLTRL_REPORT_REQ.value;
        tiaRequestHeader2Record.ChannelID_BC.value = loginResponseStructure.ChannelID_BC.value;
        tiaRequestHeader2Record.ChannelID_NC.value = loginResponseStructure.ChannelID_NC.value;
        tiaRequestHeader2Record.ChannelID_ND.value = loginResponseStructure.ChannelID_ND.value;
        // RequestLen is set from the body record's size before the body fields are filled.
        tiaRequestHeader2Record.RequestLen.value = (short) tTraderIDRecord.sizeOf();

        tTraderIDRecord.FEUserIDLength.value = loginResponseStructure.FEUserIDLength.value;
        tTraderIDRecord.FEUserID.setValue(loginResponseStructure.FEUserID.toString(),15);

        byte[] header_array = tiaRequestHeader2Record.getBytes();
        byte[] body_array = tTraderIDRecord.getBytes();

        byte[] reqData = new byte[header_array.length + body_array.length];

        System.arraycopy(header_array, 0, reqData, 0, header_array.length);      //Header
        System.arraycopy(body_array, 0, reqData, header_array.length, body_array.length);    //body
        return reqData;

    }

    /**
     * Builds the trade report request for one whole day of server time: StartTime and EndTime are
     * day boundaries taken from the SystemDateTime that the login reply stored.
     */
    public byte[] createTradeReportRequest() {

        ReportRequestRecord reportRequestRecord = new ReportRequestRecord();
        LoginResponseStructure loginResponseStructure = LoginResponseStructure.getInstance();

        TIARequestHeader2Record tiaRequestHeader2Record = new TIARequestHeader2Record();
        tiaRequestHeader2Record.TraderLength.value = loginResponseStructure.FEUserIDLength.value;
        tiaRequestHeader2Record.TraderID.setValue(loginResponseStructure.FEUserID.toString(),14);
        tiaRequestHeader2Record.RequestType.value = (byte) RequestType.TRADE_REPORT_REQ.value;
        tiaRequestHeader2Record.ChannelID_BC.value = loginResponseStructure.ChannelID_BC.value;
        tiaRequestHeader2Record.ChannelID_NC.value = loginResponseStructure.ChannelID_NC.value;
        tiaRequestHeader2Record.ChannelID_ND.value = loginResponseStructure.ChannelID_ND.value;
        tiaRequestHeader2Record.RequestLen.value = (short) reportRequestRecord.sizeOf();
        // Integer division drops the seconds within the day: SystemDateTime 100000 gives
        // servertime 1.
        int servertime = loginResponseStructure.SystemDateTime.value / 86400;
        // The added and subtracted constants cancel, so StartTime is servertime*86400; for
        // servertime 1 that is 86400, the start of that day in the same seconds scale.
        reportRequestRecord.StartTime.value = (servertime + 28855 + 365 - 28855 -365)*86400;
        // EndTime is the next boundary, (servertime + 1)*86400; for servertime 1 that is 172800,
        // so the range covers exactly 86400 seconds.
        reportRequestRecord.EndTime.value = (servertime + 1 + 28855 + 365 - 28855 -365)*86400;//86400=24*60*60 seconds

        byte[] header_array = tiaRequestHeader2Record.getBytes();
        byte[] body_array = reportRequestRecord.getBytes();

        byte[] reqData = new byte[header_array.length + body_array.length];

        System.arraycopy(header_array, 0, reqData, 0, header_array.length);      //Header
        System.arraycopy(body_array, 0, reqData, header_array.length, body_array.length);    //body
        return reqData;
    }

    /**
     * Builds the margin report request; the frame has the same layout as the holding report
     * request and differs only in the request type.
     */
    public byte[] createMarginReportRequest() {

        TTraderIDRecord tTraderIDRecord = new TTraderIDRecord();
        LoginResponseStructure loginResponseStructure = LoginResponseStructure.getInstance();

        TIARequestHeader2Record tiaRequestHeader2Record = new TIARequestHeader2Record();
        tiaRequestHeader2Record.TraderLength.value = loginResponseStructure.FEUserIDLength.value;
        tiaRequestHeader2Record.TraderID.setValue(loginResponseStructure.FEUserID.toString(),14);
        tiaRequestHeader2Record.RequestType.value = (byte) RequestType.MARGIN_REPORT_REQ.value;
        tiaRequestHeader2Record.ChannelID_BC.value = loginResponseStructure.ChannelID_BC.value;
        tiaRequestHeader2Record.ChannelID_NC.value = loginResponseStructure.ChannelID_NC.value;
        tiaRequestHeader2Record.ChannelID_ND.value = loginResponseStructure.ChannelID_ND.value;
        tiaRequestHeader2Record.RequestLen.value = (short) tTraderIDRecord.sizeOf();

        tTraderIDRecord.FEUserIDLength.value = loginResponseStructure.FEUserIDLength.value;
        tTraderIDRecord.FEUserID.setValue(loginResponseStructure.FEUserID.toString(),15);

        byte[] header_array = tiaRequestHeader2Record.getBytes();
        byte[] body_array = tTraderIDRecord.getBytes();

        byte[] reqData = new byte[header_array.length + body_array.length];

        System.arraycopy(header_array, 0, reqData, 0, header_array.length);      //Header
        System.arraycopy(body_array, 0, reqData, header_array.length, body_array.length);    //body
        return reqData;

    }

    /**
     * Builds the order report request with the same one-day StartTime and EndTime range as the
     * trade report request, taken from the stored SystemDateTime.
     */
    public byte[] createOrderReportRequest() {

        ReportRequestRecord reportRequestRecord = new ReportRequestRecord();
        LoginResponseStructure loginResponseStructure = LoginResponseStructure.getInstance();

        TIARequestHeader2Record tiaRequestHeader2Record = new TIARequestHeader2Record();
        tiaRequestHeader2Record.TraderLength.value = loginResponseStructure.FEUserIDLength.value;
        tiaRequestHeader2Record.TraderID.setValue(loginResponseStructure.FEUserID.toString(),14);
        tiaRequestHeader2Record.RequestType.value = (byte) RequestType.ORDER_REPORT_REQ.value;
        tiaRequestHeader2Record.ChannelID_BC.value = loginResponseStructure.ChannelID_BC.value;
        tiaRequestHeader2Record.ChannelID_NC.value = loginResponseStructure.ChannelID_NC.value;
        tiaRequestHeader2Record.ChannelID_ND.value = loginResponseStructure.ChannelID_ND.value;
        tiaRequestHeader2Record.RequestLen.value = (short) reportRequestRecord.sizeOf();


        // Same day arithmetic as the trade report: SystemDateTime 100000 gives 86400 to 172800.
        int servertime = loginResponseStructure.SystemDateTime.value / 86400;
        reportRequestRecord.StartTime.value = (servertime + 28855 + 365 - 28855 -365)*86400;
        reportRequestRecord.EndTime.value = (servertime + 1 + 28855 + 365 - 28855 -365)*86400;//86400=24*60*60 seconds

        byte[] header_array = tiaRequestHeader2Record.getBytes();
        byte[] body_array = reportRequestRecord.getBytes();

        byte[] reqData = new byte[header_array.length + body_array.length];

        System.arraycopy(header_array, 0, reqData, 0, header_array.length);      //Header
        System.arraycopy(body_array, 0, reqData, header_array.length, body_array.length);    //body
        return reqData;

    }

    /**
     * Builds a keep-alive frame whose body is one integer set to zero; the header carries only the
     * user ID, request type and length, so its channel ID fields keep whatever
     * TIARequestHeader2Record sets by default.
     */
    public byte[] createHandshakeRequest() {

        TDummyRecord1 dummyRecord1 = new TDummyRecord1();
        LoginResponseStructure loginResponseStructure = LoginResponseStructure.getInstance();

        // The body has no meaning; its only job is to give the header a non-empty, known
        // RequestLen.
        dummyRecord1.DummyInt.value = 0;

        TIARequestHeader2Record tiaRequestHeader2Record = new TIARequestHeader2Record();
        tiaRequestHeader2Record.TraderLength.value = loginResponseStructure.FEUserIDLength.value;
        tiaRequestHeader2Record.TraderID.setValue(loginResponseStructure.FEUserID.toString(),14);
        tiaRequestHeader2Record.RequestType.value = (byte) RequestType.HANDSHAKE_REQ.value;
        // RequestLen is the size of the dummy body, the only part that follows the header.
        tiaRequestHeader2Record.RequestLen.value = (short) dummyRecord1.sizeOf();

        byte[] header_array = tiaRequestHeader2Record.getBytes();
        byte[] body_array = dummyRecord1.getBytes();

        byte[] reqData = new byte[header_array.length + body_array.length];

        System.arraycopy(header_array, 0, reqData, 0, header_array.length);      //Header
        System.arraycopy(body_array, 0, reqData, header_array.length, body_array.length);    //body
        return reqData;

    }

    /**
     * Builds an intra-day or delivery equity order frame from a record the caller filled in. It
     * refuses to send before the first password change and for exchange values that are null,
     * blank or 'C'. It pads the scrip name, derives ProductType from OrderType, stamps a trader
     * request ID and reuses the shared login header.
     */
    public byte[] createPlaceOrderRequestIntraDeli(TEquityOrderPlaceRequestRecord_IntraDeli requestRecord) {
        LoginResponseStructure loginResponseStructure = LoginResponseStructure.getInstance();
        // A LastModifiedTime of zero in the login reply marks an account whose password has never
        // been changed; orders are refused until it is.
        if (0 != loginResponseStructure.LastModifiedTime.value) {
            // Uses the header saved at login; this method changes its type and length in place.
            TIARequestHeader2Record tiaRequestHeader2Record = DataConstants.CommonReqHeader;
            // Only a non-null Exch that is neither blank nor 'C' is framed; otherwise null is
            // returned with no listener call.
            if (null != requestRecord.Exch && ((requestRecord.Exch.value != ' ') && (requestRecord.Exch.value != 'C'))) {
                // The length byte is read from the char array before padding, so it holds the
                // caller's scrip name length; the name is then padded to 12 characters.
                requestRecord.ScripNameLength.value = (byte) requestRecord.ScripName.value.length;

                String ScripName = requestRecord.ScripName.getValue();

                ScripName = String.format("%1$-12s", ScripName);
                requestRecord.ScripName.value = ScripName.toCharArray();
                // OrderType is read as its numeric value in text, so a value of 0 gives "0" and 1
                // gives "1".
                String OrderType = (int) requestRecord.OrderType.value + "";
                // ProductType defaults to 48; OrderType "0" picks 49, "1" and any other value keep
                // 48.
                int ProductType = 48;
                if (OrderType.equalsIgnoreCase("0")) {
                    ProductType = 49;
                } else if (OrderType.equalsIgnoreCase("1")) {
                    ProductType = 48;

                }

                requestRecord.ProductType.value = (byte) ProductType;
                // Post-increment gives each order the current DataConstants.TRID and advances it;
                // the cast to short keeps only the low 16 bits, so IDs wrap after 32767.
                requestRecord.TraderRequestID.value = (short) DataConstants.TRID++;
                tiaRequestHeader2Record.RequestType.value = (byte) RequestType.PLACE_ORDER_REQUEST_INTRA_DELI.value;
                tiaRequestHeader2Record.RequestLen.value = (short) requestRecord.sizeOf();

                byte[] header_array = tiaRequestHeader2Record.getBytes();
                byte[] body_array = requestRecord.getBytes();

                byte[] reqData = new byte[header_array.length + body_array.length];
                System.arraycopy(header_array, 0, reqData, 0, header_array.length);      //Header
                // The body is written right after the header, at the header record's size offset.
                System.arraycopy(body_array, 0, reqData, tiaRequestHeader2Record.sizeOf(), body_array.length);    //body
                return reqData;
            } else {
                // A missing, blank or 'C' exchange gives null, and the caller must treat null as
                // "nothing to send".
                return null;
            }
        } else {
            // The first-use error is reported with the plain PLACE_ORDER_REQUEST type, even for
            // this intra-day builder.
            if (mResponseListener != null) {
                mResponseListener.onErrorReceived("This account is being used for first time. You have to change the password before placing orders", RequestType.PLACE_ORDER_REQUEST);
            }
            return null;
        }
    }

    /**
     * Builds a plain equity order frame: the same first-use and exchange checks as the intra-day
     * version, the same scrip name padding and trader request ID, but no ProductType change.
     */
    public byte[] createPlaceOrderRequest(TEquityOrderPlaceRequestRecord requestRecord) {
        LoginResponseStructure loginResponseStructure = LoginResponseStructure.getInstance();
        if (0 != loginResponseStructure.LastModifiedTime.value) {
            TIARequestHeader2Record tiaRequestHeader2Record = DataConstants.CommonReqHeader;
            // Frames only a non-null Exch that is neither blank nor 'C'; any other value returns
            // null.
            if (null != requestRecord.Exch && ((requestRecord.Exch.value != ' ') && (requestRecord.Exch.value != 'C'))) {
                requestRecord.ScripNameLength.value = (byte) requestRecord.ScripName.value.length;

                String ScripName = requestRecord.ScripName.getValue();

                ScripName = String.format("%1$-12s", ScripName);
                requestRecord.ScripName.value = ScripName.toCharArray();
                // Shares the DataConstants.TRID counter with the other order builders, so IDs rise
                // across every order type.
                requestRecord.TraderRequestID.value = (short) DataConstants.TRID++;
                tiaRequestHeader2Record.RequestType.value = (byte) RequestType.PLACE_ORDER_REQUEST.value;
                tiaRequestHeader2Record.RequestLen.value = (short) requestRecord.sizeOf();

                byte[] header_array = tiaRequestHeader2Record.getBytes();
                byte[] body_array = requestRecord.getBytes();

                byte[] reqData = new byte[header_array.length + body_array.length];
                System.arraycopy(header_array, 0, reqData, 0, header_array.length);      //Header
                System.arraycopy(body_array, 0, reqData, tiaRequestHeader2Record.sizeOf(), body_array.length);    //body
                return reqData;
            } else {
                return null;
            }
        } else {
            if (mResponseListener != null) {
                mResponseListener.onErrorReceived("This account is being used for first time. You have to change the password before placing orders", RequestType.PLACE_ORDER_REQUEST);
            }
            return null;
        }
    }

    /**
     * Builds a derivatives order frame; it checks the same first-use state, does no scrip name
     * padding and sends with the PLACE_ORDER_REQUEST type.
     */
    public byte[] createPlaceOrderRequest_FNO(TDerivOrderPlaceRequestRecord requestRecord) {
        LoginResponseStructure loginResponseStructure = LoginResponseStructure.getInstance();
        if (0 != loginResponseStructure.LastModifiedTime.value) {
            TIARequestHeader2Record tiaRequestHeader2Record = DataConstants.CommonReqHeader;
            // The excluded exchange value here is 'D' instead of 'C'; blank or null also return
            // null.
            if (null != requestRecord.Exch && ((requestRecord.Exch.value != ' ') && (requestRecord.Exch.value != 'D'))) {
                // Draws from the same shared TRID counter as the equity builders.
                requestRecord.TraderRequestID.value = (short) DataConstants.TRID++;
                tiaRequestHeader2Record.RequestType.value = (byte) RequestType.PLACE_ORDER_REQUEST.value;
                tiaRequestHeader2Record.RequestLen.value = (short) requestRecord.sizeOf();

                byte[] header_array = tiaRequestHeader2Record.getBytes();
                byte[] body_array = requestRecord.getBytes();

                byte[] reqData = new byte[header_array.length + body_array.length];
                System.arraycopy(header_array, 0, reqData, 0, header_array.length);      //Header
                System.arraycopy(body_array, 0, reqData, tiaRequestHeader2Record.sizeOf(), body_array.length);    //body
                return reqData;
            } else {
                return null;
            }
        } else {
            if (mResponseListener != null) {
                mResponseListener.onErrorReceived("This account is being used for first time. You have to change the password before placing orders", RequestType.PLACE_ORDER_REQUEST);
            }
            return null;
        }
    }

    //===============================SERVER RESPONSE====================================================
    public void processReply(byte[] msg) {

        // Handles raw socket bytes: they are added to a shared buffer, and each complete reply in
        // it is cut out, parsed and dispatched. A reply split across reads stays in the buffer
        // until a later call brings the rest. The shared buffer is created on first use.
        if (DataConstants.ITSBuff == null)
            DataConstants.ITSBuff = ITSBufferForSock.getInstance();

        // New bytes go to the end of the buffer before any parsing, so a header that came in an
        // earlier call joins its body here.
        DataConstants.ITSBuff.Write(msg, msg.length);

        System.out.println("[TestClient] Received Message " + new String(msg));

        // One header and one error record are reused for every reply in the loop and overwritten
        // by each setFields.
        TIAReplyHeader2Record tiaReplyHeaderRecord = new TIAReplyHeader2Record();
        int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();

        TIAErrorMessageRecord errorMessageRecord = new TIAErrorMessageRecord();
        int errorMessageBytes = errorMessageRecord.sizeOf();


        // Sized to the buffer fill after the write; the loop only removes bytes, so any one reply
        // parsed below fits.
        byte[] readMsg = new byte[DataConstants.ITSBuff.getBufUsed()];

        String ErrorMsgStr = "";

        // Nothing else assigns requestType, so it is DEFAULT wherever it is read, including the -3
        // case.
        RequestType requestType = RequestType.DEFAULT;
        // Runs while at least a full header is buffered; a tail shorter than a header waits for
        // the next call.
        while (DataConstants.ITSBuff.getBufUsed() >= tiaReplyHeaderBytes) {

            ErrorMsgStr = "";
            // Peek reads the header without removing it, so an incomplete reply can be left whole
            // in the buffer.
            DataConstants.ITSBuff.Peek(readMsg, tiaReplyHeaderBytes);
            tiaReplyHeaderRecord.setFields(readMsg);

            // The full reply size is the header plus ReplyLen body bytes, plus one error record
            // when ErrorCode is positive: a 40-byte header with ReplyLen 100 and an error needs
            // 140 plus the error record size.
            int totalReplyLen = tiaReplyHeaderRecord.ReplyLen.value + tiaReplyHeaderBytes;
            if (tiaReplyHeaderRecord.ErrorCode.value > 0) {
                totalReplyLen += errorMessageBytes;
            }

            // Returning here leaves the partial reply and anything after it buffered for the next
            // call.
            if (DataConstants.ITSBuff.getBufUsed() < totalReplyLen) {
                return;   //message not complete
            }

            // Now the header is actually removed; its fields were already set from the peek.
            DataConstants.ITSBuff.Read(readMsg, tiaReplyHeaderBytes);
            if (tiaReplyHeaderRecord.ErrorCode.value > 0) {
                // The error record comes right after the header and before any body, so it is read
                // first.
                DataConstants.ITSBuff.Read(readMsg, errorMessageBytes);
                byte[] message = new byte[errorMessageBytes];
                int available = errorMessageBytes;
                // Both lengths equal errorMessageBytes, so the whole error record is copied out
                // before readMsg is reused for the body.
                System.arraycopy(readMsg, 0, message, 0, Math.min(message.length, available));
                errorMessageRecord.setFields(message);

                // Login errors (type 3) keep their text as sent; other types have line breaks
                // removed and are logged unless the text already contains "ErrorCode".
                if (tiaReplyHeaderRecord.ReplyType.value == 3) {
                    System.out.println("Error Message 3 : " + errorMessageRecord.ErrorStr.getValue());
                    ErrorMsgStr = errorMessageRecord.ErrorStr.getValue();
                } else {
                    ErrorMsgStr = errorMessageRecord.ErrorStr.getValue().replace("\n", "").replace("\r", "");
                    if (!ErrorMsgStr.contains("ErrorCode"))
                        Logit.e("Error", "Error Message with code : " + ErrorMsgStr);
                }

            }
            // Body bytes are removed from the buffer only when ReplyCnt is positive.
            if (tiaReplyHeaderRecord.ReplyCnt.value > 0) {
                // these reply types are read as one block of ReplyLen bytes, the rest record by record
                if (tiaReplyHeaderRecord.ReplyType.value == 61 || tiaReplyHeaderRecord.ReplyType.value == 71) {
                    DataConstants.ITSBuff.Read(readMsg, tiaReplyHeaderRecord.ReplyLen.value);
                } else if (tiaReplyHeaderRecord.ReplyType.value == 62 || tiaReplyHeaderRecord.ReplyType.value == 72) {
                    DataConstants.ITSBuff.Read(readMsg, tiaReplyHeaderRecord.ReplyLen.value);
                } else if (tiaReplyHeaderRecord.ReplyType.value == 52) {
                    DataConstants.ITSBuff.Read(readMsg, tiaReplyHeaderRecord.ReplyLen.value);
                } else if (tiaReplyHeaderRecord.ReplyType.value == 64) {
                    DataConstants.ITSBuff.Read(readMsg, tiaReplyHeaderRecord.ReplyLen.value);
                } else if (tiaReplyHeaderRecord.ReplyType.value == 104) {
                    DataConstants.ITSBuff.Read(readMsg, tiaReplyHeaderRecord.ReplyLen.value);
                } else if (tiaReplyHeaderRecord.ReplyType.value == 69) {
                    DataConstants.ITSBuff.Read(readMsg, tiaReplyHeaderRecord.ReplyLen.value);
                } else if (tiaReplyHeaderRecord.ReplyType.value == 74) {
                    DataConstants.ITSBuff.Read(readMsg, tiaReplyHeaderRecord.ReplyLen.value);
                } else if (tiaReplyHeaderRecord.ReplyType.value == 94) {//Holding Report
                    DataConstants.ITSBuff.Read(readMsg, tiaReplyHeaderRecord.ReplyLen.value);
                } else if (tiaReplyHeaderRecord.ReplyType.value == 70) {

                    DataConstants.ITSBuff.Read(readMsg, tiaReplyHeaderRecord.ReplyLen.value);
                } else if (tiaReplyHeaderRecord.ReplyType.value == 80) {

                    DataConstants.ITSBuff.Read(readMsg, tiaReplyHeaderRecord.ReplyLen.value);
                } else if (tiaReplyHeaderRecord.ReplyType.value == 82) {

                    DataConstants.ITSBuff.Read(readMsg, tiaReplyHeaderRecord.ReplyLen.value);
                } else {
                    // Other reply types are read as ReplyCnt records of ReplyRecSize bytes each,
                    // packed from the start of readMsg: 3 records of 40 bytes land at offsets 0,
                    // 40 and 80.
                    for (int i = 0; i < tiaReplyHeaderRecord.ReplyCnt.value; i++) {
                        // Stops before a record that would run past the end of readMsg, so the
                        // copy below cannot go out of bounds.
                        if (!recordFits(i * tiaReplyHeaderRecord.ReplyRecSize.value, tiaReplyHeaderRecord.ReplyRecSize.value, readMsg.length))
                            break;
                        // Each record goes through its own buffer of exactly ReplyRecSize bytes,
                        // then is placed in readMsg at its slot.
                        byte[] recBuf = new byte[tiaReplyHeaderRecord.ReplyRecSize.value];
                        DataConstants.ITSBuff.Read(recBuf, tiaReplyHeaderRecord.ReplyRecSize.value);
                        System.arraycopy(recBuf, 0, readMsg, i * tiaReplyHeaderRecord.ReplyRecSize.value, recBuf.length);
                    }

                }
            }
            try {

                // finalData is the re-encoded header followed by all of readMsg, so handlers find
                // the body or error record at the header size offset, as they expect.
                byte[] header_array = tiaReplyHeaderRecord.getBytes();
                byte[] body_array = readMsg;
                byte[] finalData = new byte[header_array.length + body_array.length];
                System.arraycopy(header_array, 0, finalData, 0, header_array.length);      //Header
                // Bytes in readMsg past this reply's body are left from earlier reads; handlers
                // use ReplyLen, ReplyCnt and record sizes to read only their own part.
                System.arraycopy(body_array, 0, finalData, tiaReplyHeaderRecord.sizeOf(), body_array.length);    //body
                // Dispatches on reply type; any type not listed is parsed and consumed but has no
                // effect.
                switch (tiaReplyHeaderRecord.ReplyType.value) {

                    // A non-empty ErrorMsgStr means this reply carried an error record, so the
                    // listener gets the server's text instead of a parsed reply.
                    case 2://Change Password

                        if (mResponseListener != null && !ErrorMsgStr.isEmpty()) {
                            mResponseListener.onErrorReceived(errorMessageRecord.ErrorStr.getValue(), RequestType.CHANGE_PASSWORD_REQUEST);
                        } else if (mResponseListener != null) {
                            processChangePasswordReply(finalData, tiaReplyHeaderRecord);
                        }
                        break;
                    case 3://Login

                        // The login reply is parsed before the listener call, so the listener's
                        // "Login done" text can read the user ID from the singleton that was just
                        // filled.
                        processLoginReply(finalData);
                        if (mResponseListener != null && !ErrorMsgStr.isEmpty()) {
                            mResponseListener.onErrorReceived(errorMessageRecord.ErrorStr.getValue(), RequestType.LOGIN_REQUEST);
                        } else if (mResponseListener != null) {
                            mResponseListener.onResponseReceieved("Login done with " + LoginResponseStructure.getInstance().FEUserID.getValue(), RequestType.LOGIN_REQUEST);
                        }


                        break;
                    // Plain equity order broker reply; an error reply still goes through
                    // processPlaceOrderReply so the listener gets the built "rejected" text.
                    case 10://Place Order Broker response
                        String placeOrderReply = processPlaceOrderReply(finalData, tiaReplyHeaderRecord);
                        if (mResponseListener != null && !ErrorMsgStr.isEmpty()) {
                            mResponseListener.onErrorReceived(placeOrderReply, RequestType.PLACE_ORDER_REQUEST);
                        } else if (mResponseListener != null) {
                            mResponseListener.onResponseReceieved(placeOrderReply, RequestType.PLACE_ORDER_REQUEST);
                        }
                        break;
                    // Intra-day broker reply, reported with the plain PLACE_ORDER_REQUEST type in
                    // both outcomes.
                    case 17://Place Order Broker response
                        String placeOrderResponse = processPlaceOrderReply_IntraDeli(finalData, tiaReplyHeaderRecord);
                        if (mResponseListener != null && !ErrorMsgStr.isEmpty()) {
                            mResponseListener.onErrorReceived(placeOrderResponse, RequestType.PLACE_ORDER_REQUEST);
                        } else if (mResponseListener != null) {
                            mResponseListener.onResponseReceieved(placeOrderResponse, RequestType.PLACE_ORDER_REQUEST);
                        }

                        break;
                    // The exchange confirmation is passed on as a trade message whether or not an
                    // error was attached.
                    case 27://Place Order Exch response
                        String placeOrderResponseExch = processExchOrderReply_IntraDeli(finalData, tiaReplyHeaderRecord);
                        if (mResponseListener != null) {
                            mResponseListener.onResponseReceieved(placeOrderResponseExch, RequestType.TRADE_MSG);
                        }
                        break;

                    // Trade confirmations do not check ErrorMsgStr and are always passed on as
                    // trade messages when a listener is set.
                    case 50://Trade Confirmation response
                        String tradeConfirmationResponse = processTradeConfirmationReply(finalData, tiaReplyHeaderRecord);
                        if (mResponseListener != null) {
                            mResponseListener.onResponseReceieved(tradeConfirmationResponse, RequestType.TRADE_MSG);
                        }
                        break;
                    // Reports a login with the DEFAULT request type, since requestType is never
                    // changed before this point.
                    case -3:
                        if (mResponseListener != null) {
                            mResponseListener.onResponseReceieved("Login done with " + LoginResponseStructure.getInstance().FEUserID.getValue(), requestType);
                        }
                        break;
                    // Modify replies use the intra-day modify request type for both outcomes.
                    case 18://Modify Order Broker response
                        String modifyOrderResponse = processModifyOrderReply(finalData, tiaReplyHeaderRecord);
                        if (mResponseListener != null && !ErrorMsgStr.isEmpty()) {
                            mResponseListener.onErrorReceived(modifyOrderResponse, RequestType.MODIFY_ORDER_REQUEST_INTRA_DELI);
                        } else if (mResponseListener != null) {
                            mResponseListener.onResponseReceieved(modifyOrderResponse, RequestType.MODIFY_ORDER_REQUEST_INTRA_DELI);
                        }
                        break;

                    // Cancel replies use the intra-day cancel request type for both outcomes.
                    case 19://Cancel Order Broker response
                        String cancelOrderReply = processCancelOrderReply(finalData, tiaReplyHeaderRecord);
                        if (mResponseListener != null && !ErrorMsgStr.isEmpty()) {
                            mResponseListener.onErrorReceived(cancelOrderReply, RequestType.CANCEL_ORDER_REQUEST_INTRA_DELI);
                        } else if (mResponseListener != null) {
                            mResponseListener.onResponseReceieved(cancelOrderReply, RequestType.CANCEL_ORDER_REQUEST_INTRA_DELI);
                        }
                        break;
                    // Fills the equity and derivative holding lists from the header that was
                    // already parsed, then notifies with an empty message.
                    case 94:

                        processHoldingReportResponse(finalData, tiaReplyHeaderRecord);
                        if (mResponseListener != null) {
                            mResponseListener.onResponseReceieved("", RequestType.HOLDING_COLTRL_REPORT_REQ);
                        }

                        break;
                    // The count comes from the list the handler has just rebuilt, so it is 0 when
                    // the reply carried an error or no records.
                    case 70:

                        processHoldingValReportResponse(finalData);
                        if (mResponseListener != null) {
                            mResponseListener.onResponseReceieved("Holding count = " + DataConstants.LIST_OF_HOLDING_VAL_REPORT.size(), RequestType.HOLDING_VAL_REPORT_REQ);
                        }
                        break;
                    // The listener is called only when the trade list exists; the handler creates
                    // it at its start, so it is non-null after the call.
                    case 71:
                        processTradeReportResponse(finalData);
                        if (mResponseListener != null && DataConstants.LIST_OF_TRADE_REPORT != null) {
                            mResponseListener.onResponseReceieved("Trade report count : " + DataConstants.LIST_OF_TRADE_REPORT.size(), RequestType.TRADE_REPORT_REQ);
                        }
                        break;
                    case 72:
                        processOrderReportResponse(finalData);
                        if (mResponseListener != null) {
                            mResponseListener.onResponseReceieved("Order report count = " + DataConstants.LIST_OF_ORDER_REPORT.size(), RequestType.ORDER_REPORT_REQ);
                        }
                        break;
                    // Margin replies are matched as -56; the listener is notified only once a
                    // margin record has been stored.
                    case -56://Margin Report response
                        processMarginReportResponse(finalData);
                        if (mResponseListener != null && DataConstants.MARGIN_EQUITY_REPORT != null) {
                            mResponseListener.onResponseReceieved("", RequestType.MARGIN_REPORT_REQ);
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Logit.e("Error", e.getMessage());
            }
            // Reset for the next reply in the loop.
            requestType = RequestType.DEFAULT;
        }

    }

    /**
     * Parses a framed login reply: the header is read again from the start of msg and the
     * completeness check is repeated. An error record is only logged, and a type 3 reply fills the
     * LoginResponseStructure singleton from the ReplyLen bytes after the header.
     */
    public void processLoginReply(byte[] msg) {
        int bytesRef;
        int offset;
        System.out.println("[TestClient] Received Message " + new String(msg));
        TIAErrorMessageRecord errorMessageRecord = new TIAErrorMessageRecord();
        int errorMessageBytes = errorMessageRecord.sizeOf();

        TIAReplyHeader2Record tiaReplyHeaderRecord = new TIAReplyHeader2Record();
        int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();
        // readMsg here holds only the header; the rest is read straight from msg.
        byte[] readMsg = new byte[tiaReplyHeaderBytes];

        bytesRef = 0;
        offset = 0;

        System.arraycopy(msg, 0, readMsg, 0, readMsg.length);
        tiaReplyHeaderRecord.setFields(readMsg);
        Logit.e("user header", "" + new String(tiaReplyHeaderRecord.TraderID.value));

        // The same size rule as processReply: header plus ReplyLen, plus the error record when
        // ErrorCode is positive.
        int totalReplyLen = tiaReplyHeaderRecord.ReplyLen.value + tiaReplyHeaderBytes;
        if (tiaReplyHeaderRecord.ErrorCode.value > 0) {
            totalReplyLen += errorMessageBytes;
        }

        // Returns without touching the singleton if msg is shorter than the reply it announces.
        if (msg.length < totalReplyLen) {
            return;   //message not complete
        }

        // When an error is present, the singleton keeps its earlier contents; the caller reports
        // the error to the listener.
        if (tiaReplyHeaderRecord.ErrorCode.value > 0) {
            byte[] message = new byte[errorMessageBytes];
            System.arraycopy(msg, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
            errorMessageRecord.setFields(message);
            Logit.e("user error", "" + new String(errorMessageRecord.ErrorStr.value));

        } else if (tiaReplyHeaderRecord.ReplyType.value == 3) {
            // Filling this singleton feeds the later builders: the user ID, channel IDs,
            // SystemDateTime and LastModifiedTime are all read from it.
            LoginResponseStructure loginResponseStructure = LoginResponseStructure.getInstance();
            // The copy length is ReplyLen, so the login body must be exactly what setFields
            // expects for the structure.
            byte[] message = new byte[tiaReplyHeaderRecord.ReplyLen.value];

            System.arraycopy(msg, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
            loginResponseStructure.setFields(message);
            Logit.e("user reply", "" + new String(loginResponseStructure.FEUserID.value));
        }

    }

    /**
     * Parses a change-password reply that has no error and sends its trimmed status text to the
     * listener. Anything other than type 2 is ignored, and the listener must be non-null because
     * it is called without a check.
     */
    public void processChangePasswordReply(byte[] msg, TIAReplyHeader2Record replyHeader2Record) {
        int bytesRef;
        int offset;
        // The type check repeats processReply's dispatch, so a direct call with another reply type
        // does nothing.
        if (replyHeader2Record.ReplyType.value == 2) {
            int tiaReplyHeaderBytes = replyHeader2Record.sizeOf();
            bytesRef = 0;
            offset = 0;
            TChangePasswordReplyRecord loginResponseStructure = new TChangePasswordReplyRecord();
            byte[] message = new byte[replyHeader2Record.ReplyLen.value];
            System.arraycopy(msg, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
            loginResponseStructure.setFields(message);
            Logit.e("user reply", "" + loginResponseStructure.StatusStr.getValue());
            // The status text is trimmed to drop the fixed-width padding before it reaches the
            // listener.
            mResponseListener.onResponseReceieved(loginResponseStructure.StatusStr.getValue().trim(), RequestType.CHANGE_PASSWORD_REQUEST);
        }
    }

    /**
     * Rebuilds the holding valuation list from a framed reply. The list is replaced at entry, so
     * it ends up empty on an error, an incomplete message or a zero ReplyRecSize. Records are cut
     * at fixed offsets after the header.
     */
    public void processHoldingValReportResponse(byte[] msg) {
        int bytesRef;
        int offset;
        // Replacing the list first means an earlier report never survives this call.
        DataConstants.LIST_OF_HOLDING_VAL_REPORT = new ArrayList<>();
        System.out.println("[TestClient] Received Message " + new String(msg));
        TIAErrorMessageRecord errorMessageRecord = new TIAErrorMessageRecord();
        int errorMessageBytes = errorMessageRecord.sizeOf();

        TIAReplyHeader2Record tiaReplyHeaderRecord = new TIAReplyHeader2Record();
        int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();
        byte[] readMsg = new byte[tiaReplyHeaderBytes];

        bytesRef = 0;
        offset = 0;

        System.arraycopy(msg, 0, readMsg, 0, readMsg.length);
        tiaReplyHeaderRecord.setFields(readMsg);
        Logit.e("user header", "" + new String(tiaReplyHeaderRecord.TraderID.value));

        int totalReplyLen = tiaReplyHeaderRecord.ReplyLen.value + tiaReplyHeaderBytes;
        if (tiaReplyHeaderRecord.ErrorCode.value > 0) {
            totalReplyLen += errorMessageBytes;
        }

        if (msg.length < totalReplyLen) {
            return;   //message not complete
        }

        if (tiaReplyHeaderRecord.ErrorCode.value > 0) {
            byte[] message = new byte[errorMessageBytes];
            System.arraycopy(msg, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
            errorMessageRecord.setFields(message);
            Logit.e("user error", "" + new String(errorMessageRecord.ErrorStr.value));

        } else {
            // A zero ReplyRecSize means the reply carries no records, and the list stays empty.
            if (0 != tiaReplyHeaderRecord.ReplyRecSize.value) {
                THoldingsValuationReportRecord holdingsReportReplyRecord = new THoldingsValuationReportRecord();
                byte[] message;
                // Offsets use this record class's own size; the header's ReplyRecSize only has to
                // be positive.
                int recSize = holdingsReportReplyRecord.sizeOf();
                // Records are parsed only when the reply type equals the holding valuation request
                // type.
                if ((tiaReplyHeaderRecord.ReplyRecSize.value > 0) && (tiaReplyHeaderRecord.ReplyType.value == RequestType.HOLDING_VAL_REPORT_REQ.value)) {
                    for (int i = 0; i < tiaReplyHeaderRecord.ReplyCnt.value; i++) {
                        // Record i starts at header size plus i times the record size: with a
                        // 40-byte header and 60-byte records, record 2 starts at 160.
                        int start = bytesRef + tiaReplyHeaderBytes + offset + (i * recSize);
                        // Parsing stops at the first record that would run past msg, and the
                        // records before it are kept.
                        if (!recordFits(start, recSize, msg.length))
                            break;
                        message = new byte[recSize];
                        System.arraycopy(msg, start, message, 0, message.length);
                        holdingsReportReplyRecord = new THoldingsValuationReportRecord();
                        holdingsReportReplyRecord.setFields(message);
                        DataConstants.LIST_OF_HOLDING_VAL_REPORT.add(holdingsReportReplyRecord);
                    }
                }
            }
            Logit.e("Success", "Holding completed");
        }

    }

    /**
     * Splits the holding report records into the equity and derivative lists by each record's
     * ExchType. It uses the header processReply already parsed, not one read again from msg, and
     * both lists are replaced at entry.
     */
    public void processHoldingReportResponse(byte[] msg, TIAReplyHeader2Record HeaderRec) {
        int bytesRef;
        int offset;

        // Both lists are replaced before any check, so on a zero ReplyRecSize or a type mismatch
        // they stay empty.
        DataConstants.LIST_OF_EQUITY_HOLDING_REPORT = new ArrayList<>();
        DataConstants.LIST_OF_FUTURE_HOLDING_REPORT = new ArrayList<>();

        if (0 != HeaderRec.ReplyRecSize.value) {
            THoldingsReportReplyRecord_WithCollatralNew replyRecord = new THoldingsReportReplyRecord_WithCollatralNew();
            byte[] message;
            int recSize = replyRecord.sizeOf();
            bytesRef = 0;
            offset = 0;

            // Records are parsed only when the reply type equals the holding report request type.
            if ((HeaderRec.ReplyRecSize.value > 0) && (HeaderRec.ReplyType.value == RequestType.HOLDING_COLTRL_REPORT_REQ.value)) {
                for (int i = 0; i < HeaderRec.ReplyCnt.value; i++) {
                    // Offsets are header size plus i times this record class's size; recordFits
                    // stops the loop at the end of msg.
                    int start = bytesRef + HeaderRec.sizeOf() + offset + (i * recSize);
                    if (!recordFits(start, recSize, msg.length))
                        break;
                    message = new byte[recSize];
                    System.arraycopy(msg, start, message, 0, message.length);
                    replyRecord = new THoldingsReportReplyRecord_WithCollatralNew();
                    replyRecord.setFields(message);

                    // 'C' records go to the equity list and 'D' records to the derivative list;
                    // records with any other ExchType are dropped.
                    if (replyRecord.ExchType.getValue() == 'C') {
                        DataConstants.LIST_OF_EQUITY_HOLDING_REPORT.add(replyRecord);
                    } else if (replyRecord.ExchType.getValue() == 'D') {
                        DataConstants.LIST_OF_FUTURE_HOLDING_REPORT.add(replyRecord);
                    }
                }
            }
        }
        Logit.e("Success", "Holding completed");

    }

    /**
     * Rebuilds the trade report list and the trade book from a framed reply; the net position,
     * order book and trade book are all replaced before parsing starts.
     */
    public void processTradeReportResponse(byte[] msg) {
        int bytesRef;
        int offset;

        // The trade list is replaced at entry, so the listener check in processReply finds it
        // non-null even when no records follow.
        DataConstants.LIST_OF_TRADE_REPORT = new ArrayList<>();
        // These three books are replaced even on an error or incomplete reply, so a failed trade
        // report leaves them empty.
        GlobalClass.mClsNetPosn = new ClsNetPosn();
        GlobalClass.mClsOrderBook = new ClsOrderBook();
        GlobalClass.mClsTradeBook = new ClsTradeBook();

        System.out.println("[TestClient] Received Message " + new String(msg));
        TIAErrorMessageRecord errorMessageRecord = new TIAErrorMessageRecord();
        int errorMessageBytes = errorMessageRecord.sizeOf();

        TIAReplyHeader2Record tiaReplyHeaderRecord = new TIAReplyHeader2Record();
        int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();
        byte[] readMsg = new byte[tiaReplyHeaderBytes];

        bytesRef = 0;
        offset = 0;

        System.arraycopy(msg, 0, readMsg, 0, readMsg.length);
        tiaReplyHeaderRecord.setFields(readMsg);
        Logit.e("user header", "" + new String(tiaReplyHeaderRecord.TraderID.value));

        int totalReplyLen = tiaReplyHeaderRecord.ReplyLen.value + tiaReplyHeaderBytes;
        if (tiaReplyHeaderRecord.ErrorCode.value > 0) {
            totalReplyLen += errorMessageBytes;
        }

        if (msg.length < totalReplyLen) {
            return;   //message not complete
        }

        if (tiaReplyHeaderRecord.ErrorCode.value > 0) {
            byte[] message = new byte[errorMessageBytes];
            System.arraycopy(msg, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
            errorMessageRecord.setFields(message);
            Logit.e("user error", "" + new String(errorMessageRecord.ErrorStr.value));

        } else {
            // A zero ReplyRecSize leaves the new list and books empty.
            if (0 != tiaReplyHeaderRecord.ReplyRecSize.value) {
                TTradeReportReplyRecord_IntraDeli tradeRecord = new TTradeReportReplyRecord_IntraDeli();
                byte[] message;
                int recSize = tradeRecord.sizeOf();
                if ((tiaReplyHeaderRecord.ReplyRecSize.value > 0) && (tiaReplyHeaderRecord.ReplyType.value == RequestType.TRADE_REPORT_REQ.value)) {
                    for (int i = 0; i < tiaReplyHeaderRecord.ReplyCnt.value; i++) {
                        int start = bytesRef + tiaReplyHeaderBytes + offset + (i * recSize);
                        if (!recordFits(start, recSize, msg.length))
                            break;
                        message = new byte[recSize];
                        System.arraycopy(msg, start, message, 0, message.length);
                        tradeRecord = new TTradeReportReplyRecord_IntraDeli();
                        tradeRecord.setFields(message);
                        DataConstants.LIST_OF_TRADE_REPORT.add(tradeRecord);
                        // Each parsed record goes both into the flat list and into the trade book,
                        // so both hold the same records in reply order.
                        GlobalClass.mClsTradeBook.addTradeBook(tradeRecord);
                    }
                }
            }
        }

    }

    /**
     * Parses one margin record from a framed reply and stores it as
     * DataConstants.MARGIN_EQUITY_REPORT. Errors are only logged, and the stored report is not
     * cleared, so an earlier report stays when this reply carries none.
     */
    public void processMarginReportResponse(byte[] msg) {
        int bytesRef;
        int offset;
        System.out.println("[TestClient] Received Message " + new String(msg));
        TIAErrorMessageRecord errorMessageRecord = new TIAErrorMessageRecord();
        int errorMessageBytes = errorMessageRecord.sizeOf();

        TIAReplyHeader2Record tiaReplyHeaderRecord = new TIAReplyHeader2Record();
        int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();
        byte[] readMsg = new byte[tiaReplyHeaderBytes];

        bytesRef = 0;
        offset = 0;

        System.arraycopy(msg, 0, readMsg, 0, readMsg.length);
        tiaReplyHeaderRecord.setFields(readMsg);
        Logit.e("user header", "" + new String(tiaReplyHeaderRecord.TraderID.value));

        int totalReplyLen = tiaReplyHeaderRecord.ReplyLen.value + tiaReplyHeaderBytes;
        if (tiaReplyHeaderRecord.ErrorCode.value > 0) {
            totalReplyLen += errorMessageBytes;
        }

        if (msg.length < totalReplyLen) {
            return;   //message not complete
        }

        if (tiaReplyHeaderRecord.ErrorCode.value > 0) {
            byte[] message = new byte[errorMessageBytes];
            System.arraycopy(msg, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
            errorMessageRecord.setFields(message);
            Logit.e("user error", "" + new String(errorMessageRecord.ErrorStr.value));

        } else {
            // A zero ReplyRecSize leaves the stored margin report as it was.
            if (0 != tiaReplyHeaderRecord.ReplyRecSize.value) {
                TMarginReportReplyRecord t_mg_rec = new TMarginReportReplyRecord();
                byte[] message;
                int mg_rec_size = t_mg_rec.sizeOf();

                // The request-type value is narrowed to byte before the comparison, matching the
                // signed form processReply's switch uses for this reply.
                if ((tiaReplyHeaderRecord.ReplyRecSize.value > 0) && (tiaReplyHeaderRecord.ReplyType.value == (byte) RequestType.MARGIN_REPORT_REQ.value)) {

                    // Only the first record after the header is used, and only if it fits wholly
                    // inside msg.
                    if (recordFits(bytesRef + tiaReplyHeaderBytes + offset, mg_rec_size, msg.length)) {
                        message = new byte[mg_rec_size];
                        System.arraycopy(msg, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
                        t_mg_rec = new TMarginReportReplyRecord();
                        t_mg_rec.setFields(message);

                        // Stored last, after setFields, so a partly parsed record is never
                        // published.
                        DataConstants.MARGIN_EQUITY_REPORT = t_mg_rec;
                    }
                }
            }
        }

    }

    //===============================IntraDeli ORDER PLACE==================================
    public String processPlaceOrderReply_IntraDeli(byte[] buf, TIAReplyHeader2Record tiaReplyHeaderRecord) {
        // Stays empty if the reply type is not 17 or if parsing throws, since it is assigned only
        // at the end.
        String replyMsg = "";
        try {
            int bytesRef = 0;
            int offset = 0;

            int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();

            // Parses the intra-day broker reply, adds it to the order book when one exists and
            // builds a single line of text for the trader.
            if (tiaReplyHeaderRecord.ReplyType.value == 17) {
                TEquityOrderPlaceBrokerReplyRecord_IntraDeli requestRecord = new TEquityOrderPlaceBrokerReplyRecord_IntraDeli();
                // ReplyLen bytes after the header are copied, so msg must hold the full body; a
                // short msg throws and is caught below.
                byte[] message = new byte[tiaReplyHeaderRecord.ReplyLen.value];
                System.arraycopy(buf, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
                requestRecord.setFields(message);
                Logit.e("user reply", "" + requestRecord.AHStatus.value + "  for scrip " + requestRecord.ScripName.getValue());
                // The order book may be null before any trade or order report has been processed;
                // the order is then only reported, not recorded.
                if (GlobalClass.mClsOrderBook != null)
                    GlobalClass.mClsOrderBook.addOrderBook(requestRecord.getOrderReport());

                // The stop-loss text is added only when WithSL is 'Y', with the trigger rate
                // formatted by NumberUtils for the exchange.
                String SL = "";
                if (requestRecord.WithSL.getValue() == 'Y')
                    SL = " With SL Of Rs." +
                            NumberUtils.truncateValueByExch(requestRecord.TriggerRate.value, requestRecord.Exch.value + "") + " ";

                String OrderType = "Buy";
                if (requestRecord.BuySell.value != 'B') {
                    OrderType = "Sell";
                }

                // Any BuySell value other than 'B' is reported as Sell; the rate shows as "Market"
                // when AtMarket is 'Y'.
                String BrokerOrderID = " Broker OrderId is " + (requestRecord.BrokerOrderID.value) + ".";
                String Rate = "Rs." + (NumberUtils.truncateValueByExch(requestRecord.Rate.value, requestRecord.Exch.value + ""));
                if (requestRecord.AtMarket.value == 'Y')
                    Rate = "Market";
                String pre_ah = "";
                if (requestRecord.AHStatus.value == 'Y')
                    pre_ah = " AFTER HOURS :";
                String buy_type = "";

                if (requestRecord.OrderType.value == 1) {                 //Delivery
                    if (requestRecord.ExchType.value == 'D' && requestRecord.Exch.value == 'N') {//FNO carry forward
                        buy_type = " Carry Forward ";
                    } else
                        buy_type = " Delivery ";
                } else if (requestRecord.OrderType.value == 0) {   //Intraday
                    buy_type = " Intraday ";
                }
                // Accepted or rejected is taken from the header's ErrorCode, not from the body, so
                // one body layout serves both outcomes.
                String success_msg = " accepted ";
                if (tiaReplyHeaderRecord.ErrorCode.value != 0)
                    success_msg = " rejected ";
                // BrokerTime is counted in seconds from a fixed local Calendar reference instant,
                // so it is added to that instant and turned into Unix seconds for DateUtil.
                Calendar cal = Calendar.getInstance();
                cal.set(1980, Calendar.FEBRUARY, 1, 0, 0, 0);
                cal.set(Calendar.MILLISECOND, 0);
                // Adding BrokerTime 3600 gives a time one hour after the reference instant.
                cal.add(Calendar.SECOND, requestRecord.BrokerTime.value);
                String trader_msg = DateUtil.getDateWithFormat((int) (cal.getTime().getTime() / 1000), "dd/MM/yyyy hh:mm:ss a") + pre_ah +
                        " Your " + buy_type + " Place Order Request For " + OrderType + "  " +
                        requestRecord.ScripName.getValue() + "  " + requestRecord.Qty.value + " at " + Rate + SL + " is" +
                        success_msg + ". " + BrokerOrderID;
                Logit.e("TradeMsg", trader_msg);

                replyMsg = trader_msg;
            }
        } catch (Exception ex) {
            // Parsing and formatting errors are logged and an empty string is returned, which
            // processReply still passes to the listener.
            Logit.e("Error", ex);
        }
        return replyMsg;
    }

    //===============================EXCH ORDER CONFIRMATION==================================
    public String processExchOrderReply_IntraDeli(byte[] buf, TIAReplyHeader2Record tiaReplyHeaderRecord) {

        // Parses an exchange confirmation of type 27 and builds trader text, taking the time,
        // scrip and quantity from the matching order in the order book.
        int bytesRef = 0;
        int offset = 0;
        int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();

        // Other reply types return an empty string.
        if (tiaReplyHeaderRecord.ReplyType.value == 27) {
            TEquityOrderExchReplyRecord_IntraDeli requestRecord = new TEquityOrderExchReplyRecord_IntraDeli();
            byte[] message = new byte[tiaReplyHeaderRecord.ReplyLen.value];
            System.arraycopy(buf, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
            requestRecord.setFields(message);
            Logit.e("user reply", "" + requestRecord.Status.getValue() + "  for scrip " + requestRecord.ScripName.getValue());

            String SL = "";
            if (requestRecord.WithSL.value == 'Y')
                SL = " With SL Of Rs." + requestRecord.TriggerRate.value + " ";
            String OrderType = "Buy";
            if (requestRecord.BuySell.value != 'B') {
                OrderType = "Sell";
            }

            String exch = "";
            // Exchange letters B, N and M get names; any other letter leaves the name empty in the
            // text.
            if (requestRecord.Exch.value == 'B')
                exch = "BSE";
            else if (requestRecord.Exch.value == 'N')
                exch = "NSE";
            else if (requestRecord.Exch.value == 'M')
                exch = "MCX";
            String ExchangeOrderID = " Broker OrderId is " + (requestRecord.BrokerOrderID.value) + ". " + exch + " OrderId is " + requestRecord.ExchangeOrderID.value + ".";
            String Rate = "Rs." + requestRecord.Rate.value;

            if (requestRecord.AtMarket.value == 'Y')
                Rate = "Market";
            String pre_ah = "";
            // Looks the order up by broker order ID, or by exchange order ID when the broker ID is
            // zero or negative.
            long negp_id = requestRecord.BrokerOrderID.getValue();
            if (negp_id <= 0)
                negp_id = requestRecord.ExchangeOrderID.getValue();
            // Needs GlobalClass.mClsOrderBook and a match for negp_id; any exception here
            // propagates to processReply's catch.
            TOrderTypeReportsReplyRecNewWithRejetOrder obj_trader = GlobalClass.mClsOrderBook.getOrderReportByExchBrokerId(negp_id);
            if (obj_trader.AHStatus.value == 'Y')
                pre_ah = " AFTER HOURS :";

            String success_msg = " accepted ";
            if (tiaReplyHeaderRecord.ErrorCode.value != 0)
                success_msg = " rejected ";
            // The timestamp is the order's ExchangeOrderTime from the book, passed straight to
            // DateUtil with no reference shift.
            String trader_msg = DateUtil.getDateWithFormat(obj_trader.ExchangeOrderTime.value, "dd/MM/yyyy hh:mm:ss a") + pre_ah +
                    " Your Place Order  for " + OrderType + "  " + obj_trader.ScripName.getValue() + " " + obj_trader.Qty.value + " at " + Rate + SL + " is " + success_msg + ExchangeOrderID;
            return trader_msg;
        }
        return "";
    }

    /**
     * Builds trade confirmation text for reply type 50 from the body alone; no order book lookup
     * is needed, and other types give an empty string.
     */
    public String processTradeConfirmationReply(byte[] buf, TIAReplyHeader2Record tiaReplyHeaderRecord) {

        int bytesRef = 0;
        int offset = 0;
        int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();

        if (tiaReplyHeaderRecord.ReplyType.value == 50) {
            TExchTradeConfirmationRecord requestRecord = new TExchTradeConfirmationRecord();
            byte[] message = new byte[tiaReplyHeaderRecord.ReplyLen.value];
            System.arraycopy(buf, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
            requestRecord.setFields(message);

            String OrderType = "Buy";
            if (requestRecord.BuySell.value != 'B') {
                OrderType = "Sell";
            }

            // The exchange trade time is passed straight to DateUtil, with no Calendar reference
            // shift.
            int ops_time = requestRecord.ExchangeTradeTime.value;
            String exch = "";
            if (requestRecord.Exch.value == 'B') {
                exch = "BSE";
            } else if (requestRecord.Exch.value == 'N') {
                exch = "NSE";
            } else if (requestRecord.Exch.value == 'M') {
                exch = "MCX";
            }

            // Text shape: time, "Trade Confirmation for", side, scrip, quantity "@ Rs." rate,
            // exchange name, and the exchange order and trade IDs.
            String trader_msg = DateUtil.getDateWithFormat(ops_time, "dd/MM/yyyy hh:mm:ss a") + " Trade Confirmation " +
                    " for " + OrderType + " " + requestRecord.ScripName.getValue() + " " + requestRecord.Qty.value + " @ Rs." + requestRecord.Rate.value + " " + exch + " OrderId is " + requestRecord.ExchangeOrderID.value + " @  TradeId is " + requestRecord.ExchangeTradeID.value;

            return trader_msg;
        }

        return "";


    }

    /**
     * Builds trader text for a type 18 modify reply with the same stop-loss, side, rate,
     * after-hours and order-kind rules as the intra-day place reply. Errors are caught and give an
     * empty string.
     */
    public String processModifyOrderReply(byte[] buf, TIAReplyHeader2Record tiaReplyHeaderRecord) {
        String replyMsg = "";
        try {
            int bytesRef = 0;
            int offset = 0;

            int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();

            // Other reply types leave the result empty.
            if (tiaReplyHeaderRecord.ReplyType.value == 18) {
                TEquityOrderModifyBrokerReplyRecord_IntraDeli requestRecord = new TEquityOrderModifyBrokerReplyRecord_IntraDeli();
                byte[] message = new byte[tiaReplyHeaderRecord.ReplyLen.value];
                System.arraycopy(buf, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
                requestRecord.setFields(message);
                Logit.e("user reply", "" + requestRecord.AHStatus.value + "  for scrip " + requestRecord.ScripName.getValue());

                String SL = "";
                if (requestRecord.WithSL.getValue() == 'Y')
                    SL = " With SL Of Rs." +
                            NumberUtils.truncateValueByExch(requestRecord.TriggerRate.value, requestRecord.Exch.value + "") + " ";
                String OrderType = "Buy";
                if (requestRecord.BuySell.value != 'B') {
                    OrderType = "Sell";
                }

                String BrokerOrderID = " Broker OrderId is " + (requestRecord.BrokerOrderID.value) + ".";
                String Rate = "Rs." + (NumberUtils.truncateValueByExch(requestRecord.Rate.value, requestRecord.Exch.value + ""));
                if (requestRecord.AtMarket.value == 'Y')
                    Rate = "Market";
                String pre_ah = "";
                if (requestRecord.AHStatus.value == 'Y')
                    pre_ah = " AFTER HOURS :";
                String buy_type = "";

                // OrderType 1 is Delivery, or Carry Forward for derivatives ('D') on exchange 'N';
                // 0 is Intraday; any other value adds no order-kind text.
                if (requestRecord.OrderType.value == 1) {                 //Delivery
                    if (requestRecord.ExchType.value == 'D' && requestRecord.Exch.value == 'N') {//FNO carry forward
                        buy_type = " Carry Forward ";
                    } else
                        buy_type = " Delivery ";
                } else if (requestRecord.OrderType.value == 0) {   //Intraday
                    buy_type = " Intraday ";
                }
                String success_msg = " accepted ";
                if (tiaReplyHeaderRecord.ErrorCode.value != 0)
                    success_msg = " rejected ";
                // BrokerTime is passed straight to DateUtil here, without the Calendar reference
                // shift the place-order replies use, and the scrip name is cut to ScripNameLength
                // characters.
                String trader_msg = DateUtil.getDateWithFormat(requestRecord.BrokerTime.value, "dd/MM/yyyy hh:mm:ss a") + pre_ah +
                        " " + " Your" + buy_type + " Modify Order Request For " + OrderType + "  " +
                        new String(requestRecord.ScripName.value, 0, requestRecord.ScripNameLength.value) + "  " + requestRecord.Qty.value + " at " + Rate + SL + " is " +
                        success_msg + BrokerOrderID;
                Logit.e("TradeMsg", trader_msg);

                replyMsg = trader_msg;
            }
        } catch (Exception ex) {
            Logit.e("Error", ex);
        }
        return replyMsg;
    }

    /**
     * Builds trader text for a type 28 modify confirmation from the exchange, looking up the order
     * in the book exactly as processExchOrderReply_IntraDeli does.
     */
    public String processModifyExchOrderReply(byte[] buf, TIAReplyHeader2Record tiaReplyHeaderRecord) {
        int bytesRef = 0;
        int offset = 0;
        int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();

        // Other reply types give an empty string.
        if (tiaReplyHeaderRecord.ReplyType.value == 28) {
            TEquityOrderExchReplyRecord_IntraDeli requestRecord = new TEquityOrderExchReplyRecord_IntraDeli();
            byte[] message = new byte[tiaReplyHeaderRecord.ReplyLen.value];
            System.arraycopy(buf, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
            requestRecord.setFields(message);
            Logit.e("user reply", "" + requestRecord.Status.getValue() + "  for scrip " + requestRecord.ScripName.getValue());

            String SL = "";
            if (requestRecord.WithSL.value == 'Y')
                SL = " With SL Of Rs." + requestRecord.TriggerRate.value + " ";
            String OrderType = "Buy";
            if (requestRecord.BuySell.value != 'B') {
                OrderType = "Sell";
            }

            String exch = "";
            if (requestRecord.Exch.value == 'B')
                exch = "BSE";
            else if (requestRecord.Exch.value == 'N')
                exch = "NSE";
            else if (requestRecord.Exch.value == 'M')
                exch = "MCX";
            String ExchangeOrderID = " Broker OrderId is " + (requestRecord.BrokerOrderID.value) + ". " + exch + " OrderId is " + requestRecord.ExchangeOrderID.value + ".";
            String Rate = "Rs." + requestRecord.Rate.value;

            if (requestRecord.AtMarket.value == 'Y')
                Rate = "Market";
            String pre_ah = "";
            long negp_id = requestRecord.BrokerOrderID.getValue();
            if (negp_id <= 0)
                negp_id = requestRecord.ExchangeOrderID.getValue();
            // Needs the order book and a match for the broker or exchange order ID; a failed
            // lookup throws to the caller.
            TOrderTypeReportsReplyRecNewWithRejetOrder obj_trader = GlobalClass.mClsOrderBook.getOrderReportByExchBrokerId(negp_id);
            if (obj_trader.AHStatus.value == 'Y')
                pre_ah = " AFTER HOURS :";

            String success_msg = " accepted ";
            if (tiaReplyHeaderRecord.ErrorCode.value != 0)
                success_msg = " rejected ";
            String trader_msg = DateUtil.getDateWithFormat(obj_trader.ExchangeOrderTime.value, "dd/MM/yyyy hh:mm:ss a") + pre_ah +
                    " Your Modify Order  for " + OrderType + "  " + obj_trader.ScripName.getValue() + " " + obj_trader.Qty.value + " at " + Rate + SL + " is " + success_msg + ExchangeOrderID;
            return trader_msg;

        }
        return "";

    }

    /**
     * Builds trader text for a type 19 cancel reply; the rate is always shown as a price with no
     * "Market" case, and errors give an empty string.
     */
    public String processCancelOrderReply(byte[] buf, TIAReplyHeader2Record tiaReplyHeaderRecord) {
        String replyMsg = "";
        try {
            int bytesRef = 0;
            int offset = 0;

            int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();


            // Other reply types leave the result empty.
            if (tiaReplyHeaderRecord.ReplyType.value == 19) {
                TEquityOrderCancelBrokerReplyRecord_IntraDeli requestRecord = new TEquityOrderCancelBrokerReplyRecord_IntraDeli();
                byte[] message = new byte[tiaReplyHeaderRecord.ReplyLen.value];
                System.arraycopy(buf, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
                requestRecord.setFields(message);

                String SL = "";
                if (requestRecord.WithSL.getValue() == 'Y')
                    SL = " With SL Of Rs." +
                            NumberUtils.truncateValueByExch(requestRecord.TriggerRate.value, requestRecord.Exch.value + "") + " ";

                String OrderType = "Buy";
                if (requestRecord.BuySell.value != 'B') {
                    OrderType = "Sell";
                }

                String BrokerOrderID = " Broker OrderId is " + (requestRecord.BrokerOrderID) + ".";
                // The rate is formatted by NumberUtils for the order's exchange, as in the place
                // and modify replies.
                String Rate = "Rs." + (NumberUtils.truncateValueByExch(requestRecord.Rate.value, requestRecord.Exch.value + ""));
                String pre_ah = "";
                if (requestRecord.AHStatus.value == 'Y')
                    pre_ah = " AFTER HOURS :";

                String buy_type = "";

                if (requestRecord.OrderType.value == 1) {                 //Delivery
                    if (requestRecord.ExchType.value == 'D' && requestRecord.Exch.value == 'N') {//FNO carry forward
                        buy_type = " Carry Forward ";
                    } else
                        buy_type = " Delivery ";
                } else if (requestRecord.OrderType.value == 0) {   //Intraday
                    buy_type = " Intraday ";
                }

                String success_msg = " accepted ";
                if (tiaReplyHeaderRecord.ErrorCode.value != 0)
                    success_msg = " rejected ";
                // BrokerTime is passed straight to DateUtil, and the scrip name is cut to
                // ScripNameLength characters.
                String trader_msg = DateUtil.getDateWithFormat(requestRecord.BrokerTime.value, "dd/MM/yyyy hh:mm:ss a") + pre_ah +
                        " Your " + buy_type + " Cancel Order Request For " + OrderType + "  " +
                        new String(requestRecord.ScripName.value, 0, requestRecord.ScripNameLength.value) + "  " + requestRecord.Qty.value + " at " + Rate + SL + " is" +
                        success_msg + BrokerOrderID;
                Logit.e("TradeMsg", trader_msg);

                replyMsg = trader_msg;
            }
        } catch (Exception ex) {
            Logit.e("Error", ex);
        }
        return replyMsg;
    }

    /**
     * Rebuilds the order report list from a framed reply and, when records are present, replaces
     * the order book and adds an order summary to it. The list is replaced at entry, so it is
     * empty after an error or an incomplete message.
     */
    public void processOrderReportResponse(byte[] msg) {
        int bytesRef;
        int offset;

        // Replaced first so the count in processReply covers only this reply.
        DataConstants.LIST_OF_ORDER_REPORT = new ArrayList<>();

        System.out.println("[TestClient] Received Message " + new String(msg));
        TIAErrorMessageRecord errorMessageRecord = new TIAErrorMessageRecord();
        int errorMessageBytes = errorMessageRecord.sizeOf();

        TIAReplyHeader2Record tiaReplyHeaderRecord = new TIAReplyHeader2Record();
        int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();
        byte[] readMsg = new byte[tiaReplyHeaderBytes];

        bytesRef = 0;
        offset = 0;

        System.arraycopy(msg, 0, readMsg, 0, readMsg.length);
        tiaReplyHeaderRecord.setFields(readMsg);
        Logit.e("user header", "" + new String(tiaReplyHeaderRecord.TraderID.value));

        int totalReplyLen = tiaReplyHeaderRecord.ReplyLen.value + tiaReplyHeaderBytes;
        if (tiaReplyHeaderRecord.ErrorCode.value > 0) {
            totalReplyLen += errorMessageBytes;
        }

        if (msg.length < totalReplyLen) {
            return;   //message not complete
        }

        if (tiaReplyHeaderRecord.ErrorCode.value > 0) {
            byte[] message = new byte[errorMessageBytes];
            System.arraycopy(msg, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
            errorMessageRecord.setFields(message);
            Logit.e("user error", "" + new String(errorMessageRecord.ErrorStr.value));

        } else {
            // The order book is replaced only when ReplyRecSize is non-zero; an error or empty
            // reply keeps the existing book.
            if (0 != tiaReplyHeaderRecord.ReplyRecSize.value) {
                GlobalClass.mClsOrderBook = new ClsOrderBook();
                TOrderReportReplyRecord_IntraDeli replyRecord = new TOrderReportReplyRecord_IntraDeli();
                byte[] message;
                int recSize = replyRecord.sizeOf();
                // Records are parsed only when the reply type equals the order report request
                // type; offsets are header size plus i times this record class's size.
                if ((tiaReplyHeaderRecord.ReplyRecSize.value > 0) && (tiaReplyHeaderRecord.ReplyType.value == RequestType.ORDER_REPORT_REQ.value)) {
                    for (int i = 0; i < tiaReplyHeaderRecord.ReplyCnt.value; i++) {
                        int start = bytesRef + tiaReplyHeaderBytes + offset + (i * recSize);
                        if (!recordFits(start, recSize, msg.length))
                            break;
                        message = new byte[recSize];
                        System.arraycopy(msg, start, message, 0, message.length);
                        replyRecord = new TOrderReportReplyRecord_IntraDeli();
                        replyRecord.setFields(message);

                        DataConstants.LIST_OF_ORDER_REPORT.add(replyRecord);
                    }
                    // The summary is added to the new order book after all records are listed.
                    StructOrderSummary_Pointer mSummary = new StructOrderSummary_Pointer();
                    GlobalClass.mClsOrderBook.AddOrder(mSummary);
                    mSummary.complete.getValue();
                }
            }
            Logit.e("Success", "Holding completed");
        }

    }

    //===============================ORDER PLACE==================================
    public String processPlaceOrderReply(byte[] buf, TIAReplyHeader2Record tiaReplyHeaderRecord) {
        // Builds trader text for a plain equity broker reply; it adds the order to the book when
        // one exists and uses the same Calendar reference shift for BrokerTime as the intra-day
        // reply, but has no order-kind text.
        String replyMsg = "";
        try {
            int bytesRef = 0;
            int offset = 0;

            int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();

            // The reply type is matched against the PLACE_ORDER_REQUEST value, and any other type
            // leaves the result empty.
            if (tiaReplyHeaderRecord.ReplyType.value == RequestType.PLACE_ORDER_REQUEST.value) {
                TEquityOrderPlaceBrokerReplyRecord requestRecord = new TEquityOrderPlaceBrokerReplyRecord();
                byte[] message = new byte[tiaReplyHeaderRecord.ReplyLen.value];
                System.arraycopy(buf, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
                requestRecord.setFields(message);
                Logit.e("user reply", "" + requestRecord.AHStatus.value + "  for scrip " + requestRecord.ScripName.getValue());
                // With no order book yet, the order is reported but not recorded.
                if (GlobalClass.mClsOrderBook != null)
                    GlobalClass.mClsOrderBook.addOrderBook(requestRecord.getOrderReport());

                String SL = "";
                if (requestRecord.WithSL.getValue() == 'Y')
                    SL = " With SL Of Rs." +
                            NumberUtils.truncateValueByExch(requestRecord.TriggerRate.value, requestRecord.Exch.value + "") + " ";

                String OrderType = "Buy";
                if (requestRecord.BuySell.value != 'B') {
                    OrderType = "Sell";
                }

                String BrokerOrderID = " Broker OrderId is " + (requestRecord.BrokerOrderID.value) + ".";
                String Rate = "Rs." + (NumberUtils.truncateValueByExch(requestRecord.Rate.value, requestRecord.Exch.value + ""));
                if (requestRecord.AtMarket.value == 'Y')
                    Rate = "Market";
                String pre_ah = "";
                if (requestRecord.AHStatus.value == 'Y')
                    pre_ah = " AFTER HOURS :";
                String success_msg = " accepted ";
                if (tiaReplyHeaderRecord.ErrorCode.value != 0)
                    success_msg = " rejected ";
                // BrokerTime seconds are added to the fixed Calendar reference instant and turned
                // into Unix seconds for DateUtil.
                Calendar cal = Calendar.getInstance();
                cal.set(1980, Calendar.FEBRUARY, 1, 0, 0, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.add(Calendar.SECOND, requestRecord.BrokerTime.value);
                String trader_msg = DateUtil.getDateWithFormat((int) (cal.getTime().getTime() / 1000), "dd/MM/yyyy hh:mm:ss a") + pre_ah +
                        " Your " + " Place Order Request For " + OrderType + "  " +
                        requestRecord.ScripName.getValue() + "  " + requestRecord.Qty.value + " at " + Rate + SL + " is" +
                        success_msg + ". " + BrokerOrderID;
                Logit.e("TradeMsg", trader_msg);

                replyMsg = trader_msg;
            }
        } catch (Exception ex) {
            Logit.e("Error", ex);
        }
        return replyMsg;
    }

    //===============================EXCH ORDER CONFIRMATION==================================
    public String processExchOrderReply(byte[] buf, TIAReplyHeader2Record tiaReplyHeaderRecord) {
        // Turns a type 11 exchange reply into a CommonReplyRow and lets the order book produce the
        // final text. Other reply types give an empty string.
        int bytesRef = 0;
        int offset = 0;

        int tiaReplyHeaderBytes = tiaReplyHeaderRecord.sizeOf();
        if (tiaReplyHeaderRecord.ReplyType.value == 11) {
            TEquityOrderExchReplyRecord requestRecord = new TEquityOrderExchReplyRecord();
            byte[] message = new byte[tiaReplyHeaderRecord.ReplyLen.value];
            System.arraycopy(buf, bytesRef + tiaReplyHeaderBytes + offset, message, 0, message.length);
            requestRecord.setFields(message);

            // The row takes the identifying and flag fields from the body; AHStatus and
            // ExchangeOrderTime come from the book entry below.
            CommonReplyRow exchRow = new CommonReplyRow();
            exchRow.WithSL = requestRecord.WithSL.value;
            exchRow.BuySell = requestRecord.BuySell.value;
            exchRow.Exch = requestRecord.Exch.value;
            exchRow.BrokerOrderID = requestRecord.BrokerOrderID.value;
            exchRow.ExchangeOrderID = requestRecord.ExchangeOrderID.value;
            exchRow.AtMarket = requestRecord.AtMarket.value;

            // The broker order ID is preferred; the exchange order ID is used when it is zero or
            // negative.
            long negp_id = requestRecord.BrokerOrderID.getValue();
            if (negp_id <= 0)
                negp_id = requestRecord.ExchangeOrderID.getValue();
            // Needs the order book and a matching entry; errors propagate to the caller.
            TOrderTypeReportsReplyRecNewWithRejetOrder obj_trader = GlobalClass.mClsOrderBook.getOrderReportByExchBrokerId(negp_id);
            exchRow.AHStatus = obj_trader.AHStatus.value;
            exchRow.ErrorCode = tiaReplyHeaderRecord.ErrorCode.value;
            exchRow.ExchangeOrderTime = obj_trader.ExchangeOrderTime.value;

            // The order book computes the text, so the message format is set by ClsOrderBook.
            return GlobalClass.mClsOrderBook.calculateOrderOnExchReply(exchRow);
        }
        return "";

    }

    /**
     * True when recSize bytes from start fit in a buffer of bufLen; written as start <= bufLen -
     * recSize so start + recSize can never overflow int. Start 80, size 40, length 120 fits; start
     * 100 does not.
     */
    private static boolean recordFits(int start, int recSize, int bufLen) {
        return recSize >= 0 && start >= 0 && start <= bufLen - recSize;
    }

    /**
     * Clears the login reply singleton, the shared DataConstants data and the trade books that the
     * builders and handlers read and fill.
     */
    public void disconnect() {
        LoginResponseStructure.resetInstance();
        DataConstants.resetData();
        GlobalClass.resetTradeBooks();
    }

}
