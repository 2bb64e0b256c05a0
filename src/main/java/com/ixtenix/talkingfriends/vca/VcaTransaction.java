/*
 * Records one virtual-currency transaction: its type code, its price, the balance stored with it
 * and when it happened, kept in fields that Gson serializes. The four-argument constructor stamps
 * the current time and leaves the storage id null. That id is set only through the full
 * constructor or setId, and it is never part of the serialized form.
 */
package com.ixtenix.talkingfriends.vca;

import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.google.gson.annotations.SerializedName;

/**
 * A virtual currency account transaction.
 */
public class VcaTransaction implements NonObfuscatable {

	/**
	 * Codes for the type field; type is a plain String, so it accepts any value, not just these.
	 */
	public static final String TYPE_RECYCLE_ADDON_AT_FULL_PRICE = "addon-rf";
	public static final String TYPE_RECYCLE_ADDON_AT_RECYCLED_PRICE = "addon-r";
	public static final String TYPE_LOCKED_ADDON_AT_FULL_PRICE = "addon-lf";
	public static final String TYPE_LOCKED_ADDON_AT_RECYCLED_PRICE = "addon-l";
	public static final String TYPE_PURCHASE_ADDON_AT_FULL_PRICE = "addon-p";
	public static final String TYPE_PURCHASE_ADDON_WITH_DISCOUNT = "addon-d";
	public static final String TYPE_PURCHASE_GOLD_COINS = "gc";

	/**
	 * Transient, so both Gson and Java serialization skip it; the JSON key id carries vcaId
	 * instead.
	 */
	private transient Long id;
	@SerializedName("id")
	private String vcaId;
	private String type;
	private int price;
	/**
	 * Boxed so that it can be null when no balance is recorded, in which case toString prints
	 * null.
	 */
	private Integer balance;
	@SerializedName("ts")
	private long timestamp;

	public VcaTransaction() {
	}

	public VcaTransaction(String vcaId, String type, int price, Integer balance) {
		// Uses System.currentTimeMillis, milliseconds since the epoch, as the time of the
		// transaction.
		this(null, vcaId, type, price, balance, System.currentTimeMillis());
	}

	public VcaTransaction(Long id, String vcaId, String type, int price, Integer balance, long timestamp) {
		this.id = id;
		this.vcaId = vcaId;
		this.type = type;
		this.price = price;
		this.balance = balance;
		this.timestamp = timestamp;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVcaId() {
		return vcaId;
	}

	public void setVcaId(String vcaId) {
		this.vcaId = vcaId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Integer getBalance() {
		return balance;
	}

	public void setBalance(Integer balance) {
		this.balance = balance;
	}

	@Override
	public final String toString() {
		// Leaves out the transient id, matching the serialized form.
		final StringBuilder builder = new StringBuilder("VcaTransaction [vcaId=");
		builder.append(vcaId);
		builder.append(", type=");
		builder.append(type);
		builder.append(", price=");
		builder.append(price);
		builder.append(", balance=");
		builder.append(balance);
		builder.append(", timestamp=");
		builder.append(timestamp);
		builder.append("]");
		return builder.toString();
	}

}
