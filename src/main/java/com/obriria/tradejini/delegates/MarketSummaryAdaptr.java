/*
 * Adapter contract over an ExchInfoModel list: get, set, add or remove entries by position, or
 * replace the list, then signal whole-list or single-item changes.
 */
package com.obriria.tradejini.delegates;

import IQS.ExchInfoModel;

import java.util.ArrayList;

public interface MarketSummaryAdaptr {
    ArrayList<ExchInfoModel> getModelList();
    void setModel(int position,ExchInfoModel Model);
    void addModel(ExchInfoModel Model);
    void removeModel(int position);
    void setArrayMarketCommodities(ArrayList<ExchInfoModel> arrayMarketCommodities);
    void notifyAdapterDataSetChanged();
    void notifyAdapterItemChanged(int position);
}
