/*
 * Serializable phone-bill option that payment screens pass to each other in fragment argument
 * bundles.
 */
package com.miterex.sdk.uisdk.payment.model;

import java.io.Serializable;

public class PhoneBill implements Serializable {
    public String displayName;
    public String name;
    public String image;
    public String type;
}
