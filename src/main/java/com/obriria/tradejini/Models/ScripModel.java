/*
 * Describes one scrip by exchange, scrip code, scrip name and exchange type, and builds an
 * ExchInfoModel from them on first request. equals and hashCode use the scrip code joined with the
 * exchange, so two models with the same code and exchange match in sets and maps.
 */
package com.obriria.tradejini.Models;

import IQS.ExchInfoModel;

import org.Logit;

public class ScripModel {
    private String e;
    private String sc;
    private String sn;
    private String et;

    public ExchInfoModel getInfoModel() {
        // Built once and cached: later changes to sc, e, et or sn do not reach an already built
        // model. sc must be a decimal integer string, or parseInt throws NumberFormatException.
        if(infoModel==null)
        {
            infoModel = new ExchInfoModel();
            infoModel.setExType(getExchType());
            infoModel.setExch(getExch());
            infoModel.setExchCode(Integer.parseInt(getScripCode()));
            infoModel.setName(getSCripName());
        }
        return infoModel;
    }

    public void setInfoModel(ExchInfoModel infoModel) {
        this.infoModel = infoModel;
    }

    private ExchInfoModel infoModel;
    public String getSCripName() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }


    public String getScripCode() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getExch() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getExchType() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }

    @Override
    public String toString() {
        // With all three set, e "N", sc "22", et "C" gives "N-22-C"; otherwise Object's default
        // text is returned.
        if(e!=null&&sc!=null&&et!=null)
        {
            return e+"-"+sc+"-"+et;
        }
        return super.toString();
    }

    @Override
    public int hashCode() {
        if(sc!=null&&e!=null)
        {
            // Hashes the sc+e text that equals compares: sc "22" and e "N" give "22N". Keep the
            // two methods in step.
            return (sc+e).hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        try {
            if(o!=null)
            {
                // Any other type falls through to Object.equals, which is identity.
                if(o instanceof ScripModel)
                {
                    ScripModel model = (ScripModel)o;
                    return (sc+e).equals(model.sc+model.e);
                }
            }
        } catch (Exception e1) {
            Logit.e("Error", e1);
        }
        return super.equals(o);
    }
}
