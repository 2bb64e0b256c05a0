/*
 * Holds the add-on list and turns purchase events from the bus into add-on state changes. On a
 * -202 event, PURCHASED moves an unowned add-on to READY, TO_UPDATE or BOUGHT_NOT_INSTALLED
 * according to the installer's check. CANCELED or REFUNDED moves an owned add-on that is not
 * installing back to NOT_BOUGHT. A -201 event first fires -301 with this manager. Each change is
 * fired asynchronously as -302, carrying a one-element list of AddOnStateChange that holds the old
 * state.
 */
package com.ixtenix.talkingfriends.addon;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.springframework.util.Assert;

import com.ixtenix.talkingfriends.download.AddOnInstaller;
import com.ixtenix.talkingfriends.download.InstallState;
import com.ixtenix.talkingfriends.events.EventBus;
import com.ixtenix.talkingfriends.events.EventListener;
import com.ixtenix.talkingfriends.purchase.PurchaseStateChangeData;

public class AddOnManager implements EventListener {

	private static final String TAG = AddOnManager.class.getName();

	protected LinkedList<AddOn> addOns;
	private EventBus eventBus;
	private AddOnInstaller installStateProvider;

	private LinkedHashMap<String, AddOnCategory> categories;
	/**
	 * Built by setAddOns from the add-ons that have an IAP id; while it is null, onEvent does
	 * nothing.
	 */
	private LinkedHashMap<String, AddOn> addOnsByIapId;
	private String pendingIapId;

	/**
	 * Registers for billing answers (-202) and purchase requests (-201) on the bus.
	 */
	public AddOnManager(EventBus eventBus, AddOnInstaller installStateProvider) {
		this.eventBus = eventBus;
		this.installStateProvider = installStateProvider;
		this.addOns = new LinkedList<AddOn>();
		eventBus.addListener(-202, this);
		eventBus.addListener(-201, this);
	}

	/**
	 * The list is copied, but the add-on objects are shared. Add-ons with a null IAP id go into
	 * the list only. For a duplicate id the later add-on replaces the earlier one in the map, so
	 * ids A, B, A leave the second A under key A.
	 */
	public final void setAddOns(List<AddOn> addOns) {
		this.addOns = new LinkedList<AddOn>(addOns);
		this.addOnsByIapId = new LinkedHashMap<String, AddOn>();
		for (AddOn addOn : addOns) {
			if (addOn.getIapId() != null) {
				addOnsByIapId.put(addOn.getIapId(), addOn);
			}
		}
	}

	public final void setCategories(LinkedHashMap<String, AddOnCategory> categories) {
		this.categories = categories;
	}

	public final void setPendingIapId(String pendingIapId) {
		this.pendingIapId = pendingIapId;
	}

	@Override
	public final void onEvent(int eventType, Object eventData) {
		// Both setters must have run first; events that arrive before that are dropped, not
		// queued.
		if (categories == null || addOnsByIapId == null) return;
		switch (eventType) {
			case -202:
				PurchaseStateChangeData data = (PurchaseStateChangeData) eventData;
				final AddOn addOnPurchase = findByIapId(data.getItemId());
				if (addOnPurchase == null) return;
				switch (data.getPurchaseState()) {
					case PURCHASED:
						// Spring's Assert.state throws IllegalStateException, so a repeated
						// PURCHASED for an add-on that is already owned stops here with no state
						// change.
						Assert.state(!addOnPurchase.getState().isOwned(),
								"Add-on is already bought: " + addOnPurchase);
						AddOnState oldState = addOnPurchase.getState();
						InstallState installState = installStateProvider.checkState(addOnPurchase);
						switch (installState) {
							case INSTALLED:
								addOnPurchase.setState(AddOnState.READY);
								break;
							case INSTALLED_BUT_UPDATABLE:
								addOnPurchase.setState(AddOnState.TO_UPDATE);
								break;
							case NOT_INSTALLED:
								addOnPurchase.setState(AddOnState.BOUGHT_NOT_INSTALLED);
								break;
							default:
								throw new IllegalStateException(
										"Unkown install state " + installState + " of add-on " + addOnPurchase);
						}
						new StringBuilder().append("Add-on ").append(addOnPurchase.getId())
								.append(" purchased; installed=").append(installState);
						List<AddOnStateChange> changes = Collections
								.singletonList(new AddOnStateChange(addOnPurchase, oldState));
						eventBus.fireAsync(-302, changes);
						break;
					case CANCELED:
					case REFUNDED:
						// Cancelling or refunding is ignored during installation or if the add-on
						// is not owned.
						if (addOnPurchase.getState().isInstalling()
								|| !addOnPurchase.getState().isOwned()) {
							break;
						}
						oldState = addOnPurchase.getState();
						addOnPurchase.setState(AddOnState.NOT_BOUGHT);
						new StringBuilder().append("Add-on ").append(addOnPurchase.getId())
								.append(" purchase canceled");
						List<AddOnStateChange> changes1 = Collections.singletonList(
								new AddOnStateChange(addOnPurchase, oldState));
						eventBus.fireAsync(-302, changes1);
						break;
					default:
						break;
				}
				break;
			// Other event types end here. Cases match by value, so this default, placed before
			// case -201, does not catch -201.
			default:
				break;
			// The manager is announced (-301) first; a false payload stops before the pending
			// add-on is marked.
			case -201:
				eventBus.fireAsync(-301, this);
				// The payload must be a non-null Boolean; a null fails at booleanValue.
				Boolean b = (Boolean) eventData;
				if (!b.booleanValue()) {
					return;
				}
				final AddOn addOnFinish = findByIapId(pendingIapId);
				// An add-on that is already owned is left unchanged, and no -302 event is fired
				// for it.
				if (addOnFinish != null && !addOnFinish.getState().isOwned()) {
					AddOnState oldStateFinish = addOnFinish.getState();
					addOnFinish.setState(AddOnState.PENDING_PURCHASE);
					new StringBuilder().append("Add-on ").append(addOnFinish.getId()).append(" pending purchasing");
					List<AddOnStateChange> changes3 = Collections
							.singletonList(new AddOnStateChange(addOnFinish, oldStateFinish));
					eventBus.fireAsync(-302, changes3);
				}
				break;
		}
	}

	/**
	 * Scans the map's values instead of using a key lookup. iapId must be non-null whenever the
	 * map has entries, because equals is called on it.
	 */
	private AddOn findByIapId(String iapId) {
		for (AddOn addOn : addOnsByIapId.values()) {
			String id = addOn.getIapId();
			if (id != null && iapId.equals(id)) {
				return addOn;
			}
		}
		return null;
	}

	/**
	 * Returns null, not an empty list, when there are no add-ons. Otherwise it returns a read-only
	 * view that follows the held list until setAddOns replaces it.
	 */
	public final List<AddOn> getAddOns() {
		return addOns.isEmpty() ? null : Collections.unmodifiableList(addOns);
	}
}
