/*
 * Holds one purchase-state change: order id, state, item id, quantity, purchase time and developer
 * payload. Only the state and the item id have getters; the other fields are read only by
 * toString. The object is filled once through the constructor, and no method changes it
 * afterwards.
 */
package com.ixtenix.talkingfriends.purchase;

import com.android.vending.billing.e;

public final class PurchaseStateChangeData
{

    public PurchaseStateChangeData(String orderId, e purchaseState, String itemId, int quantity,
            long purchaseTime, String developerPayload)
    {
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        this.itemId = itemId;
        this.quantity = quantity;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }

    public final e getPurchaseState()
    {
        return purchaseState;
    }

    public final String getItemId()
    {
        return itemId;
    }

    @Override
    public final String toString()
    {
        return (new StringBuilder("PurchaseStateChangeData [orderId=")).append(orderId).append(", purchaseState=").append(purchaseState).append(", itemId=").append(itemId).append(", quantity=").append(quantity).append(", purchaseTime=").append(purchaseTime).append(", developerPayload=").append(developerPayload).append("]").toString();
    }

    private String orderId;
    private e purchaseState;
    private String itemId;
    private int quantity;
    private long purchaseTime;
    private String developerPayload;
}
