/*
 * Declares a live market-data connection contract: log in, connect by client id, disconnect,
 * reconnect and check the link, plus paired request/remove calls that subscribe and unsubscribe
 * scrips, bid/offer depth, charts and market summaries, with success and error callbacks that
 * receive the ServiceCaller.
 */
package com.obriria.tradejini.Interfaces;

import IQS.ExchInfoModel;

import java.util.ArrayList;

import org.ServiceCaller;

public interface ISignalRInterfaceAdapter
{
    void loginWithSignalR();

    void connectToSignalR(String clientId);

    void disconnectSignalR();

    boolean isSignalRConnected();

    void requestScripRecords(ArrayList<ExchInfoModel> priceWatchCaptureScrips, ExchInfoModel lastScrip);

    void removeScripRecords(ArrayList<ExchInfoModel> priceWatchCaptureScrips, ExchInfoModel lastScrip);

    void requestBidOffer(final ExchInfoModel indexModel);

    void removeBidOfferModels(ArrayList<ExchInfoModel> models);

    void removeBidOfferModel(ExchInfoModel model);

    void requestForScripRecord(String exch, String sg, String gc);

    /**
     * removeScripRecord is overloaded: one takes exchange and two code strings, the other a whole
     * ExchInfoModel.
     */
    void removeScripRecord(String exch, String sg, String gc);

    void requestForChart(String scripId,String chartType);

    void removeScripRecord(ExchInfoModel record);

    void getMarketSummaryData(String sg, String index, String pageNo, String pagerecord);

    void requestMarketSummaryDetails();

    void reconnect();

    void onSuccess(Object result, ServiceCaller serviceCaller);

    void onError(Object tag, ServiceCaller serviceCaller);
}
