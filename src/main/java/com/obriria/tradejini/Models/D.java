/*
 * Holds a batch of server tables as public fields, most of them lists of String lists and two flat
 * String lists, plus a Type string. CheckLogin carries one D in its d field. Every list starts
 * empty, so a getter returns an empty list rather than null unless a setter stored null.
 */
package com.obriria.tradejini.Models;

import java.util.ArrayList;
import java.util.List;

public class D {

    /**
     * Fields are public, so code can replace them directly as well as through the setters; the
     * getters return the same list objects, not copies.
     */
    public List<List<String>> LogArr = new ArrayList<>();

    /**
     * cell is the one lower-case nested list field; getCell and setCell reach it.
     */
    public List<List<String>> cell = new ArrayList<>();
    public List<List<String>> NiftSensex  = new ArrayList<>();


    public List<List<String>> TMsg  = new ArrayList<>();


    public List<List<String>> LogoutArr  = new ArrayList<>();


    public List<List<String>> ReportArr  = new ArrayList<>();


    public List<List<String>> NetConn  = new ArrayList<>();


    public List<List<String>> rmdsquoff  = new ArrayList<>();


    public List<List<String>> HArr  = new ArrayList<>();


    public List<List<String>> OrdArr  = new ArrayList<>();


    public List<List<String>> TradeArr  = new ArrayList<>();
    /**
     * MarSumArr has a getter but no setter, so outside this class it changes only by assigning the
     * public field or mutating the returned list.
     */
    public List<List<String>> GrpCount  = new ArrayList<>();
    public List<List<String>> GrpScripDet  = new ArrayList<>();
    public List<List<String>> MarSumArr  = new ArrayList<>();
    /**
     * Flat String lists, unlike the nested lists above; each has a getter and a setter.
     */
    public List<String> ITSArr = new ArrayList<>();
    public List<String> IQSArr = new ArrayList<>();

    public List<String> getITSArr() {
        return ITSArr;
    }

    public void setITSArr(List<String> ITSArr) {
        this.ITSArr = ITSArr;
    }

    public List<String> getIQSArr() {
        return IQSArr;
    }

    public void setIQSArr(List<String> IQSArr) {
        this.IQSArr = IQSArr;
    }


    public List<List<String>> getMarSumArr() {
        return MarSumArr;
    }


    public List<List<String>> getGrpCount() {
        return GrpCount;
    }

    public void setGrpCount(List<List<String>> grpCount) {
        GrpCount = grpCount;
    }

    public List<List<String>> getGrpScripDet() {
        return GrpScripDet;
    }

    public void setGrpScripDet(List<List<String>> grpScripDet) {
        GrpScripDet = grpScripDet;
    }


    /**
     * Type is the only non-list field and starts null.
     */
    public String Type;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public List<List<String>> getLogArr() {
        return LogArr;
    }

    /**
     * Setters store the given list as is, so later changes the caller makes to it show through the
     * getter.
     */
    public void setLogArr(List<List<String>> logArr) {
        LogArr = logArr;
    }

    public List<List<String>> getCell() {
        return cell;
    }

    public void setCell(List<List<String>> cell) {
        this.cell = cell;
    }

    public List<List<String>> getNiftSensex() {
        return NiftSensex;
    }

    public void setNiftSensex(List<List<String>> niftSensex) {
        NiftSensex = niftSensex;
    }

    public List<List<String>> getTMsg() {
        return TMsg;
    }

    public void setTMsg(List<List<String>> TMsg) {
        this.TMsg = TMsg;
    }

    public List<List<String>> getLogoutArr() {
        return LogoutArr;
    }

    public void setLogoutArr(List<List<String>> logoutArr) {
        LogoutArr = logoutArr;
    }

    public List<List<String>> getReportArr() {
        return ReportArr;
    }

    public void setReportArr(List<List<String>> reportArr) {
        ReportArr = reportArr;
    }

    public List<List<String>> getNetConn() {
        return NetConn;
    }

    public void setNetConn(List<List<String>> netConn) {
        NetConn = netConn;
    }

    public List<List<String>> getRmdsquoff() {
        return rmdsquoff;
    }

    public void setRmdsquoff(List<List<String>> rmdsquoff) {
        this.rmdsquoff = rmdsquoff;
    }

    public List<List<String>> getHArr() {
        return HArr;
    }

    public void setHArr(List<List<String>> HArr) {
        this.HArr = HArr;
    }

    public List<List<String>> getOrdArr() {
        return OrdArr;
    }

    public void setOrdArr(List<List<String>> ordArr) {
        OrdArr = ordArr;
    }

    public List<List<String>> getTradeArr() {
        return TradeArr;
    }

    public void setTradeArr(List<List<String>> tradeArr) {
        TradeArr = tradeArr;
    }

}
