/*
 * Receives market broadcast models from the feed and routes each one to the registered UI
 * listeners according to its message type. The single instance registers itself as
 * DataConstants.IBcastListener on first access, so the feed can deliver to it. Holdings, indices
 * and detail listeners are kept in lists. NSE and BSE each have a single listener slot paired with
 * the scrip list that the listener supplied. A listener's position is found by indexOf, so
 * delivery depends on the equals methods of the stored record and model types. The index passed to
 * a listener is the position in the list that was searched, not anything carried by the model.
 */
package com.obriria.tradejini.Handlers;

import IQS.BcastListener;
import IQS.ExchInfoModel;

import ITS.THoldingsReportReplyRecord_WithCollatralPreClose;

import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.ScripModel;

import java.util.ArrayList;
import java.util.List;

import org.DataConstants;
import org.Logit;

public class BcastHandler implements BcastListener {
    /**
     * Created lazily by getInstance with no synchronization; it lives for the rest of the process.
     */
    private static BcastHandler instance = null;

    private List<HoldingModelListener> listOfHoldingListeners;

    private List<IndicesModelListener> listOfIndicesListeners;

    private List<ScripDetailModelListener> listOfDetailListeners;

    private NseModelListener mNseModelListener;

    private BseModelListener mBseModelListener;

    /**
     * Supplied by the NSE listener through attachWithList and kept by reference. The indices sent
     * to mNseModelListener are positions in this list.
     */
    private List<ScripModel> listNseModels;

    private List<ScripModel> listBseModels;

    /**
     * The first call creates the instance and publishes it to DataConstants.IBcastListener. Later
     * calls return that same object.
     */
    public static BcastHandler getInstance() {
        if (null == instance) {
            instance = new BcastHandler();
            DataConstants.IBcastListener = instance;
        }

        return instance;
    }

    /**
     * Dispatches on messageType and ignores any value without a case. Each case catches and logs
     * its own exceptions, so a failing listener never reaches the feed. A throw partway through a
     * case still skips the steps after it, for example the NSE and BSE matching in case 65.
     */
    @Override
    public void notifyModelReceived(ExchInfoModel model, byte messageType) {
        switch (messageType) {
            case 65:
                try {
                    // Builds a probe record that carries only the incoming model, so that indexOf
                    // can find the held position by the record's equals.
                    if (DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT != null
                            && !DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.isEmpty()) {
                        THoldingsReportReplyRecord_WithCollatralPreClose objEquityHolding = new
                                THoldingsReportReplyRecord_WithCollatralPreClose();
                        objEquityHolding.setInfoModel(model);
                        int index = DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT
                                .indexOf(objEquityHolding);

                        // The stored record is updated only when holdings listeners exist. With
                        // none attached, the held price is left unchanged.
                        if (index > -1 && listOfHoldingListeners != null) {
                            (DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.get
                                    (index)).getInfoModel().update(model, messageType);
                            (DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.get
                                    (index)).setCurrentRate(model.getRate());
                            // Each holdings listener receives the position within
                            // DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.
                            for (HoldingModelListener holdingModelListener :
                                    listOfHoldingListeners) {
                                holdingModelListener.notifyHoldingChanged(index, model);
                            }
                        }
                    }

                    if (null != listNseModels && !listNseModels.isEmpty()) {

                        // The probe has the exchange code as a string plus the exchange, for
                        // example exch code 2885 becomes "2885". indexOf then relies on
                        // ScripModel.equals matching on these two fields.
                        ScripModel modelNSE = new ScripModel();
                        modelNSE.setSc(""+model.getExchCode());
                        modelNSE.setE(model.getExch());

                        int index = listNseModels.indexOf(modelNSE);

                        // Only the index and the incoming model are passed on; the ScripModel in
                        // the list itself is not modified here.
                        if (index > -1 && mNseModelListener != null) {
                            mNseModelListener.notifyModelChanged(model, index, messageType);
                        }
                    }

                    if (null != listBseModels && !listBseModels.isEmpty()) {

                        ScripModel modelBse = new ScripModel();
                        modelBse.setSc(""+model.getExchCode());
                        modelBse.setE(model.getExch());

                        int index = listBseModels.indexOf(modelBse);

                        if (index > -1 && mBseModelListener != null) {
                            mBseModelListener.notifyModelChanged(model, index, messageType);
                        }
                    }
                } catch (Exception e) {
                    Logit.e("BastHandler", e);
                }

                break;

            // Updates the NSE and BSE lists only; holdings and indices are not touched for this
            // type.
            case 66:
                try {
                    if (null != listNseModels && !listNseModels.isEmpty()) {

                        ScripModel modelNSE = new ScripModel();
                        modelNSE.setSc(""+model.getExchCode());
                        modelNSE.setE(model.getExch());

                        int index = listNseModels.indexOf(modelNSE);

                        if (index > -1 && mNseModelListener != null) {
                            mNseModelListener.notifyModelChanged(model, index, messageType);
                        }
                    }

                    if (null != listBseModels && !listBseModels.isEmpty()) {

                        ScripModel modelBse = new ScripModel();
                        modelBse.setSc(""+model.getExchCode());
                        modelBse.setE(model.getExch());

                        int index = listBseModels.indexOf(modelBse);

                        if (index > -1 && mBseModelListener != null) {
                            mBseModelListener.notifyModelChanged(model, index, messageType);
                        }
                    }
                } catch (Exception e) {
                    Logit.e("BastHandler", e);
                }

                break;

            case 71:

                try {

                    if (UserConstants.indicesList != null && !UserConstants.indicesList.isEmpty()) {

                        // Matches the incoming ExchInfoModel directly against the held indices,
                        // using ExchInfoModel.equals.
                        int index = UserConstants.indicesList.indexOf(model);

                        if (index > -1 && listOfIndicesListeners != null) {
                            UserConstants.indicesList.get(index).update(model, messageType);

                            for (IndicesModelListener indicesModelListener :
                                    listOfIndicesListeners) {
                                // Passes the held entry after its update, whereas case 72 passes
                                // the incoming model.
                                indicesModelListener.notifyIndicesChanged(index, UserConstants.indicesList.get(index));
                            }
                        }
                    }

                    if (null != listNseModels && !listNseModels.isEmpty()) {

                        ScripModel modelNSE = new ScripModel();
                        modelNSE.setSc(""+model.getExchCode());
                        modelNSE.setE(model.getExch());

                        int index = listNseModels.indexOf(modelNSE);

                        if (index > -1 && mNseModelListener != null) {
                            mNseModelListener.notifyModelChanged(model, index, messageType);
                        }
                    }

                    if (null != listBseModels && !listBseModels.isEmpty()) {

                        ScripModel modelBse = new ScripModel();
                        modelBse.setSc(""+model.getExchCode());
                        modelBse.setE(model.getExch());

                        int index = listBseModels.indexOf(modelBse);

                        if (index > -1 && mBseModelListener != null) {
                            mBseModelListener.notifyModelChanged(model, index, messageType);
                        }
                    }

                } catch (Exception e) {
                    Logit.e("BastHandler", e);
                }
                break;

            // Updates indices only; the NSE and BSE lists get nothing for this type.
            case 72:
                try {
                    if (UserConstants.indicesList != null && !UserConstants.indicesList.isEmpty()) {
                        int index = UserConstants.indicesList.indexOf(model);
                        if (index > -1 && listOfIndicesListeners != null) {
                            UserConstants.indicesList.get(index).update(model, messageType);
                            for (IndicesModelListener indicesModelListener :
                                    listOfIndicesListeners) {
                                indicesModelListener.notifyIndicesChanged(index, model);
                            }
                        }
                    }

                } catch (Exception e) {
                    Logit.e("BastHandler", e);
                }

                break;

            // These types are forwarded, with no index, only when the model equals
            // UserConstants.Exchange; any other scrip is ignored.
            case 67:
            case 68:
            case 69:
            case 70:
            case 88:
                try {
                    if (UserConstants.Exchange != null && UserConstants.Exchange.equals(model)) {
                        if (listOfDetailListeners != null && !listOfDetailListeners.isEmpty()) {
                            for (ScripDetailModelListener detailModelListener :
                                    listOfDetailListeners) {
                                detailModelListener.notifyDetailsChanged(model, messageType);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logit.e("BastHandler", e);
                }

                break;
        }
    }

    /**
     * Registers the listener under the first interface it matches, checked in the order holdings,
     * indices, detail. A listener that implements several is registered in only one list. Lists
     * are created on first use, and a listener already present is not added twice. NSE and BSE
     * listeners are ignored here and must use attachWithList.
     */
    public void attach(BaseListener listener) {
        if (listener instanceof HoldingModelListener) {
            if (listOfHoldingListeners == null) {
                listOfHoldingListeners = new ArrayList<>();
            }
            if (!listOfHoldingListeners.contains(listener)) {
                listOfHoldingListeners.add((HoldingModelListener) listener);
            }
        } else if (listener instanceof IndicesModelListener) {
            if (listOfIndicesListeners == null) {
                listOfIndicesListeners = new ArrayList<>();
            }
            if (!listOfIndicesListeners.contains(listener)) {
                listOfIndicesListeners.add((IndicesModelListener) listener);
            }
        } else if (listener instanceof ScripDetailModelListener) {
            if (listOfDetailListeners == null) {
                listOfDetailListeners = new ArrayList<>();
            }
            if (!listOfDetailListeners.contains(listener)) {
                listOfDetailListeners.add((ScripDetailModelListener) listener);
            }
        }
    }

    /**
     * Each exchange has one slot, so a new call replaces the previous listener and its list. BSE
     * is checked first.
     */
    public void attachWithList(BaseListener listener, List<ScripModel> listModel) {
        if (listener instanceof BseModelListener) {
            mBseModelListener = (BseModelListener) listener;
            listBseModels = listModel;
        } else if (listener instanceof NseModelListener) {
            mNseModelListener = (NseModelListener) listener;
            listNseModels = listModel;
        }
    }

    /**
     * For BSE or NSE, the slot and its list are cleared whichever listener of that kind is passed,
     * even if another one was attached.
     */
    public void detach(BaseListener listener) {
        if (listener instanceof HoldingModelListener) {
            listOfHoldingListeners.remove((HoldingModelListener) listener);
        } else if (listener instanceof IndicesModelListener) {
            listOfIndicesListeners.remove((IndicesModelListener) listener);
        } else if (listener instanceof ScripDetailModelListener) {
            listOfDetailListeners.remove((ScripDetailModelListener) listener);
        } else if (listener instanceof BseModelListener) {
            mBseModelListener = null;
            listBseModels = null;
        } else if (listener instanceof NseModelListener) {
            mNseModelListener = null;
            listNseModels = null;
        }
    }

    /**
     * Marker type that lets attach and detach accept any of the listener kinds declared below.
     */
    public interface BaseListener {

    }

    public interface HoldingModelListener extends BaseListener {
        void notifyHoldingChanged(int index, ExchInfoModel model);
    }

    public interface IndicesModelListener extends BaseListener {
        void notifyIndicesChanged(int index, ExchInfoModel model);
    }

    public interface ScripDetailModelListener extends BaseListener {
        void notifyDetailsChanged(ExchInfoModel model, int type);
    }

    public interface NseModelListener extends BaseListener {
        void notifyModelChanged(ExchInfoModel model, int index, int type);
    }

    public interface BseModelListener extends BaseListener {
        void notifyModelChanged(ExchInfoModel model, int index, int type);
    }
}
