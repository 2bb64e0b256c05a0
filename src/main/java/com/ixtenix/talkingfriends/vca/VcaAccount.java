/*
 * Holds a virtual-currency account's coin balance, its running total of purchased coins and three
 * flags for rewards already granted. The mutators are package-private, so only code in this
 * package can change the amounts or flags, while the getters and canDebit are public. credit,
 * debit, purchased and refunded adjust the counters with no range check, and canDebit is the only
 * test against the balance.
 */
package com.ixtenix.talkingfriends.vca;

import com.ixtenix.funnetworks.util.NonObfuscatable;

import org.springframework.util.Assert;

/**
 * An account of virtual currency.
 */
public class VcaAccount implements NonObfuscatable {

	private int balance;
	private int totalPurchased;

	private boolean facebookLikeRewarded;
	private boolean newsletterRewarded;
	private boolean pushRewarded;

	public VcaAccount() {
	}

	/**
	 * Copies all five fields of the given account through its getters, so a null argument throws
	 * NullPointerException.
	 */
	public VcaAccount(VcaAccount account) {
		this(account.getBalance(), account.getTotalPurchased(), account.isFacebookLikeRewarded(),
			account.isNewsletterRewarded(), account.isPushRewarded());
	}

	public VcaAccount(int balance, int totalPurchased,
	                  boolean facebookLikeRewarded, boolean newsletterRewarded, boolean pushRewarded) {
		this.balance = balance;
		this.totalPurchased = totalPurchased;
		this.facebookLikeRewarded = facebookLikeRewarded;
		this.newsletterRewarded = newsletterRewarded;
		this.pushRewarded = pushRewarded;
	}

	/**
	 * Changes the balance only; totalPurchased is a separate counter moved by purchased, so
	 * recording a bought amount in both takes two calls.
	 */
	void credit(int amount) {
		balance += amount;
	}

	void purchased(int amount) {
		totalPurchased += amount;
	}

	/**
	 * Subtracts with no check, so the balance can go negative unless canDebit is consulted first.
	 */
	void debit(int amount) {
		balance -= amount;
	}

	void refunded(int amount) {
		totalPurchased -= amount;
	}

	public boolean canDebit(int amount) {
		// Throws IllegalArgumentException for a negative amount; with balance 50, canDebit(50) is
		// true and canDebit(51) is false.
		Assert.isTrue(amount >= 0, "amount must be >= 0");
		return amount <= balance;
	}

	public int getBalance() {
		return balance;
	}

	public int getTotalPurchased() {
		return totalPurchased;
	}

	public boolean isFacebookLikeRewarded() {
		return facebookLikeRewarded;
	}

	void setFacebookLikeRewarded(boolean facebookLikeRewarded) {
		this.facebookLikeRewarded = facebookLikeRewarded;
	}

	public boolean isNewsletterRewarded() {
		return newsletterRewarded;
	}

	void setNewsletterRewarded(boolean newsletterRewarded) {
		this.newsletterRewarded = newsletterRewarded;
	}

	public boolean isPushRewarded() {
		return pushRewarded;
	}

	void setPushRewarded(boolean pushRewarded) {
		this.pushRewarded = pushRewarded;
	}

	@Override
	public final String toString() {
		final StringBuilder builder = new StringBuilder("VcaAccount [balance=");
		builder.append(balance);
		builder.append(", totalPurchased=");
		builder.append(totalPurchased);
		builder.append(", facebookLikeRewarded=");
		builder.append(facebookLikeRewarded);
		builder.append(", newsletterRewarded=");
		builder.append(newsletterRewarded);
		builder.append(", pushRewarded=");
		builder.append(pushRewarded);
		builder.append("]");
		return builder.toString();
	}

}
