/*
 * Lists the kinds of virtual-currency reward, each pairing a label with a flag saying whether it
 * is rewardable.
 */
package com.ixtenix.talkingfriends.vca;

public enum VcaRewardType {

	DAILY("daily", true),
	PUSH("push", true),
	FACEBOOK_LIKE("fbLike", true),
	FACEBOOK_INVITE("fbInvite", true),
	SUBSCRIBE_TO_NEWSLETTER("newsletter", true),
	SUBSCRIBE_TO_PUSH("pushRegister", true),
	OFFER("_offer", true),
	OFFERWALL("freegoldcoins", true),
	/**
	 * These five coin-bundle types are the only ones marked not rewardable.
	 */
	STACK(".goldcoins.stack", false),
	POUCH(".goldcoins.pouch", false),
	BAG(".goldcoins.bag", false),
	CHEST(".goldcoins.chest", false),
	VAULT(".goldcoins.vault", false);

	private final String label;
	private final boolean rewardable;

	private VcaRewardType(final String label, final boolean rewardable) {
		this.label = label;
		this.rewardable = rewardable;
	}

	public final boolean isRewardable() {
		return rewardable;
	}

}
