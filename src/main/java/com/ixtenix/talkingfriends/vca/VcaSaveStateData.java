/*
 * Bundles the add-ons, receipts and transaction log that make up a saved account state, serialized
 * by Gson under the names given by SerializedName. The constructor keeps the given collections as
 * they are and the getters return those same references, so a change made through either side
 * shows on the other.
 */
package com.ixtenix.talkingfriends.vca;

import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * Saved state of the virtual currency account: add-ons, receipts and
 * transactions.
 */
public class VcaSaveStateData implements NonObfuscatable {

	@SerializedName("addons")
	private final Collection<String> addOns;
	/**
	 * Has no SerializedName, so Gson uses the field name receipts.
	 */
	private final Collection<String> receipts;
	@SerializedName("tlogs")
	private final Collection<VcaTransaction> transactions;

	public VcaSaveStateData(Collection<String> addOns, Collection<String> receipts,
	                        Collection<VcaTransaction> transactions) {
		this.addOns = addOns;
		this.receipts = receipts;
		this.transactions = transactions;
	}

	public Collection<String> getAddOns() {
		return addOns;
	}

	public Collection<String> getReceipts() {
		return receipts;
	}

	public Collection<VcaTransaction> getTransactions() {
		return transactions;
	}

	@Override
	public final String toString() {
		// Relies on each collection's own toString and prints null for a collection that was
		// passed as null.
		final StringBuilder builder = new StringBuilder("VcaSaveStateData [addOns=");
		builder.append(addOns);
		builder.append(", receipts=");
		builder.append(receipts);
		builder.append(", transactions=");
		builder.append(transactions);
		builder.append("]");
		return builder.toString();
	}

}
