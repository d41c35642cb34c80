/*
 * Request body for sendPayState. It adds a pay type, an open id and a success flag to the email,
 * token and user id that UserTokenRequest already carries. The no-argument constructor leaves the
 * strings null and the flag false, so an unset instance reports failure.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class PayTokenRequest extends UserTokenRequest implements Serializable {
    private String payType;
    private String opendId;
    private boolean isSucceful;

    public PayTokenRequest() {
    }

    public PayTokenRequest(String userEmail, String token, String userId, String payType, String opendId, boolean isSucceful) {
        // This passes the identity fields to UserTokenRequest so the body holds them next to the
        // payment fields.
        super(userEmail, token,userId);
        this.payType = payType;
        this.opendId = opendId;
        this.isSucceful = isSucceful;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOpendId() {
        return opendId;
    }

    public void setOpendId(String opendId) {
        this.opendId = opendId;
    }

    /**
     * The boolean accessors are named isSucceful and setSucceful, while a field-based serializer
     * writes the key from the field name isSucceful.
     */
    public boolean isSucceful() {
        return isSucceful;
    }

    public void setSucceful(boolean succeful) {
        isSucceful = succeful;
    }
}
