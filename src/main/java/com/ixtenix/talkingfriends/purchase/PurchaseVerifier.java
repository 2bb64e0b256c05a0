package com.ixtenix.talkingfriends.purchase;

/**
 * Reports through isVerified whether verification has succeeded.
 */
public interface PurchaseVerifier
{

    public abstract boolean isVerified();
}
