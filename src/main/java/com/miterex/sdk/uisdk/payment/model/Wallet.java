package com.miterex.sdk.uisdk.payment.model;

import java.io.Serializable;

/**
 * The wallet payment type, tagged on its view like PhoneBill and TopUpCard.
 */
public class Wallet implements Serializable {
    public String displayName;
    public String name;
}
