/*
 * Holds one add-on's catalogue data and its runtime status. Identity, conflict classes, discounts,
 * position, z, compatibility, vopt, backgrounds, click URL and IAP id are fixed at construction.
 * Description, price, folders, URLs and IAP price have setters. The category map, install
 * progress, state and install error are transient, so Java serialization leaves them out.
 * AddOnManager moves the state when purchase events arrive.
 */
package com.ixtenix.talkingfriends.addon;

import com.ixtenix.funnetworks.util.NonObfuscatable;

import java.util.Map;
import java.util.Set;

public class AddOn implements NonObfuscatable {

	private final String id;
	private final Set<String> conflictClasses;
	/**
	 * Percentage of price, used by calculateReturnPrice.
	 */
	private final int returnDiscount;
	private final int buyAgainDiscount;
	private final int position;
	private final int z;
	private final String compatibleCharacters;
	private final String vopt;
	private final String backgrounds;
	private final transient Map<String, AddOnCategory> categoryMap;
	private final String onClickUrl;
	private final String iapId;

	/**
	 * No range is enforced; any int passed to setInstallProgress is stored.
	 */
	private transient int installProgress;
	/**
	 * Every new instance starts as NOT_BOUGHT, and only setState changes it.
	 */
	private transient AddOnState state = AddOnState.NOT_BOUGHT;
	/**
	 * Null unless setInstallError stores one.
	 */
	private transient Exception installError;

	private String description;
	private int price;
	private String previewFolder;
	private String iconFolder;
	private String animationFolder;
	private String previewOffUrl;
	private String previewOnUrl;
	private String thumbnailUrl;
	private String iconUrl;
	private String animationUrls;
	private String iapPrice;

	/**
	 * Stores every argument as given, with no null checks. The category map and conflict set are
	 * kept by reference, so later changes made by the caller show through this add-on.
	 */
	public AddOn(String id, String animationFolder, String animationUrls,
                 int buyAgainDiscount, Map<String, AddOnCategory> categoryMap, Set<String> conflictClasses,
                 String description, String iconFolder, String iconUrl,
                 String onClickUrl, int position, String previewFolder,
                 String previewOffUrl, String previewOnUrl, String thumbnailUrl, int price,
                 int returnDiscount, int z, String backgrounds,
                 String compatibleCharacters, String vopt, String iapId,
                 String iapPrice) {
		this.id = id;
		this.animationFolder = animationFolder;
		this.animationUrls = animationUrls;
		this.buyAgainDiscount = buyAgainDiscount;
		this.categoryMap = categoryMap;
		this.conflictClasses = conflictClasses;
		this.description = description;
		this.iconFolder = iconFolder;
		this.iconUrl = iconUrl;
		this.onClickUrl = onClickUrl;
		this.position = position;
		this.previewFolder = previewFolder;
		this.previewOffUrl = previewOffUrl;
		this.previewOnUrl = previewOnUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.price = price;
		this.returnDiscount = returnDiscount;
		this.z = z;
		this.backgrounds = backgrounds;
		this.compatibleCharacters = compatibleCharacters;
		this.vopt = vopt;
		this.iapId = iapId;
		this.iapPrice = iapPrice;
	}

	/**
	 * Price times the returnDiscount percent, rounded by Math.round, which rounds .5 up. Price 250
	 * with returnDiscount 40 gives 0.01·250·40 = 100.0, so 100. Price 99 with 15 gives 14.85, so
	 * 15. A zero discount gives 0.
	 */
	public int calculateReturnPrice() {
		float f = 0.01f * price * returnDiscount;
		return Math.round(f);
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the stored set itself, not a copy, so callers can change it.
	 */
	public Set<String> getConflictClasses() {
		return conflictClasses;
	}

	public String getDescription() {
		return description;
	}

	public int getPrice() {
		return price;
	}

	public int getReturnDiscount() {
		return returnDiscount;
	}

	public int getBuyAgainDiscount() {
		return buyAgainDiscount;
	}

	public int getPosition() {
		return position;
	}

	public int getZ() {
		return z;
	}

	public String getPreviewFolder() {
		return previewFolder;
	}

	public String getIconFolder() {
		return iconFolder;
	}

	public String getAnimationFolder() {
		return animationFolder;
	}

	public String getPreviewOffUrl() {
		return previewOffUrl;
	}

	public String getPreviewOnUrl() {
		return previewOnUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getAnimationUrls() {
		return animationUrls;
	}

	public String getVopt() {
		return vopt;
	}

	public String getBackgrounds() {
		return backgrounds;
	}

	public String getCompatibleCharacters() {
		return compatibleCharacters;
	}

	public String getOnClickUrl() {
		return onClickUrl;
	}

	public String getIapId() {
		return iapId;
	}

	public String getIapPrice() {
		return iapPrice;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPreviewFolder(String previewFolder) {
		this.previewFolder = previewFolder;
	}

	public void setIconFolder(String iconFolder) {
		this.iconFolder = iconFolder;
	}

	public void setAnimationFolder(String animationFolder) {
		this.animationFolder = animationFolder;
	}

	public void setPreviewOffUrl(String previewOffUrl) {
		this.previewOffUrl = previewOffUrl;
	}

	public void setPreviewOnUrl(String previewOnUrl) {
		this.previewOnUrl = previewOnUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setAnimationUrls(String animationUrls) {
		this.animationUrls = animationUrls;
	}

	public void setIapPrice(String iapPrice) {
		this.iapPrice = iapPrice;
	}

	/**
	 * Returns the stored map itself; it is not serialized and not printed by toString.
	 */
	public Map<String, AddOnCategory> getCategoryMap() {
		return categoryMap;
	}

	public int getInstallProgress() {
		return installProgress;
	}

	public void setInstallProgress(int installProgress) {
		this.installProgress = installProgress;
	}

	public AddOnState getState() {
		return state;
	}

	/**
	 * No transition is checked; any state is accepted, for example NOT_BOUGHT straight to READY.
	 */
	public void setState(AddOnState state) {
		this.state = state;
	}

	public Exception getInstallError() {
		return installError;
	}

	public void setInstallError(Exception installError) {
		this.installError = installError;
	}

	/**
	 * Leaves out the category map and the three runtime fields, so an add-on prints the same in
	 * any state.
	 */
	@Override
	public final String toString() {
		return "AddOn [id=" + id + ", conflictClasses=" + conflictClasses
				+ ", description=" + description + ", price=" + price
				+ ", returnDiscount=" + returnDiscount + ", buyAgainDiscount="
				+ buyAgainDiscount + ", position=" + position + ", z=" + z
				+ ", previewFolder=" + previewFolder + ", iconFolder="
				+ iconFolder + ", animationFolder=" + animationFolder
				+ ", previewOffUrl=" + previewOffUrl + ", previewOnUrl="
				+ previewOnUrl + ", thumbnailUrl=" + thumbnailUrl
				+ ", iconUrl=" + iconUrl + ", animationUrls=" + animationUrls
				+ ", vopt=" + vopt + ", backgrounds=" + backgrounds
				+ ", compatibleCharacters=" + compatibleCharacters
				+ ", onClickUrl=" + onClickUrl + ", iapId=" + iapId
				+ ", iapPrice=" + iapPrice + "]";
	}

}
