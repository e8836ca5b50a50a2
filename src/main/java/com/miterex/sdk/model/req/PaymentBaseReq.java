/*
 * Fixes type "payment" and method "card" for card payment subclasses; the base's own getAuthCode
 * and getQuery return null, so only subclasses that override both produce a query.
 */
package com.miterex.sdk.model.req;

import java.io.UnsupportedEncodingException;

public class PaymentBaseReq extends MiteRexReq {

    public PaymentBaseReq() {
        super("payment", "card");
    }

    @Override
    protected String getAuthCode() {
        return null;
    }

    @Override
    public String getQuery() throws UnsupportedEncodingException {
        return null;
    }

}
