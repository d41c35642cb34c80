/*
 * Carries a payment outcome as three strings: a type, the result data and an out-trade number. The
 * two-argument constructor leaves outTradeNo null, and only the three-argument constructor or the
 * setter fills it, so readers should expect null when the short form was used.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class PayResult implements Serializable{
    private String type;
    private String resultData;
    private String outTradeNo;

    public PayResult() {
    }

    public PayResult(String type, String resultData) {
        this.type = type;
        this.resultData = resultData;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    /**
     * This constructor is declared after the accessors but is the only one that sets all three
     * fields at once.
     */
    public PayResult(String type, String resultData, String outTradeNo) {
        this.type = type;
        this.resultData = resultData;
        this.outTradeNo = outTradeNo;
    }
}
