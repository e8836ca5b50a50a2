/*
 * Plain serializable holder for a top-up card's display name, name, image, promotion text and
 * type.
 */
package com.miterex.sdk.uisdk.payment.model;

import java.io.Serializable;

public class TopUpCard implements Serializable {
    public String displayName;
    public String name;
    public String image;
    public String promotion;
    public String type;
}
