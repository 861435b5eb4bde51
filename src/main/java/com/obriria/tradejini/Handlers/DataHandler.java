/*
 * Relays margin-related feed messages to one MarginListener and starts margin requests through
 * SocketConstants.connectITS. hitMarginData and hitGetSegMarginReportRequest share the
 * DataConstants flags ALLOW_SEGMENT_REPLY and IS_TRADE_DONE to decide between notifying directly
 * and sending a request.
 */
package com.obriria.tradejini.Handlers;

import ITS.DataListener;

import lanvizo.com.Constants.SocketConstants;

import org.DataConstants;
import org.Logit;

public class DataHandler implements DataListener{
    private static DataHandler instance = null;

    private MarginListener mMarginListener;

    public static DataHandler getInstance(){
        if (null == instance){
            instance = new DataHandler();
            DataConstants.IDataListener = instance;
        }

        return instance;
    }

    /**
     * Type -47 reports a segment margin change and -8 a general margin change. All other types are
     * ignored.
     */
    @Override
    public void notifyDataReceived(byte messageType) {
        switch (messageType){
            case -47:
                try {

                    if (mMarginListener != null) {
                        mMarginListener.notifyMarginSegmentChanged();
                    }
                }catch (Exception e){
                    Logit.e("DataHandler",e);
                }
                break;

            case -8:
                try {
                    if (mMarginListener != null) {
                        mMarginListener.notifyMarginChanged();
                    }
                }catch (Exception e){
                    Logit.e("DataHandler",e);
                }
                break;
        }
    }


    /**
     * Replaces any earlier margin listener and calls hitMarginData at once, so the new listener is
     * notified or a request is sent.
     */
    public void attach(BaseListener listener) {
        if (listener instanceof MarginListener) {
            mMarginListener = (MarginListener) listener;
            hitMarginData(this.getClass().getSimpleName()+
                    "  in attach");
        }
    }

    /**
     * Clears the slot only if it still holds this exact instance.
     */
    public void detach(BaseListener listener) {
        if (listener instanceof MarginListener && mMarginListener == listener) {
            mMarginListener = null;
        }
    }

    public interface BaseListener {

    }

    public interface MarginListener extends BaseListener {
        void notifyMarginChanged();
        void notifyMarginSegmentChanged();
    }

    /**
     * With a cached allowed-segment reply, the listener is notified directly. Otherwise
     * IS_TRADE_DONE is set and allowed segments are requested.
     */
    public void hitMarginData(String tag){
        if (null != DataConstants.ALLOW_SEGMENT_REPLY) {
            if (mMarginListener != null) {
                mMarginListener.notifyMarginChanged();
            }
        }else{
            DataConstants.IS_TRADE_DONE = true;
            SocketConstants.connectITS.createAllowedSegRequest(tag);
        }
    }

    /**
     * ALLOW_SEGMENT_REPLY must be non-null here. With one allowed segment, a call made while
     * IS_TRADE_DONE is set sends a request and clears the flag, so the next call notifies instead.
     * With three segments, the flag stays set and every call sends a request.
     */
    public void hitGetSegMarginReportRequest(int segment, String tag){
        if (DataConstants.IS_TRADE_DONE) {
            SocketConstants.connectITS.createSegMarginReportRequest
                    (segment, tag+" in getMarginForSegment");
        }else if (mMarginListener != null) {
            mMarginListener.notifyMarginSegmentChanged();
        }

        if (DataConstants.ALLOW_SEGMENT_REPLY.getTotalAllowedSegments() <= 1){
            DataConstants.IS_TRADE_DONE =false;
        }
    }
}
