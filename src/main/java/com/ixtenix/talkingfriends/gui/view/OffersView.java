/*
 * Shows a list of offers in a container panel and fills it from a background load. refresh clears
 * the shared adapter and, when a network is connected, starts an OffersLoadThread. loadOffers
 * marks the load as started, asks Offers.provider for the feature_unlock offers and posts an
 * OfferListUpdater to the UI thread; onHide releases the provider and drops the views under the
 * lock.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.funnetworks.ui.PanelView;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.ScreenLifecycleHandler;
import com.ixtenix.talkingfriends.offers.OfferProvider;
import com.ixtenix.talkingfriends.offers.Offers;

import java.util.List;

public final class OffersView extends PanelView {

	private String headerText;

	Activity activity;

	private int containerId;
	private View offersView;
	
	/**
	 * Set by loadOffers; onShow reads it to choose the loading view over the no-offers message.
	 */
	boolean loadStarted;
	/**
	 * Guards loadStarted and the view fields cleared in onHide, shared with the loader thread.
	 */
	Object lock = new Object();

	private ListView listView;
	private View loadingView;
	private TextView messageText;

	/**
	 * Created once in the constructor and kept across hide and show; refresh and onHide empty it.
	 */
	ArrayAdapter<OfferProvider.Offer> adapter;

	ScreenLifecycleHandler helper;

	public OffersView(Activity activity, int containerId, String headerText) {
		this.activity = activity;
		this.containerId = containerId;
		this.headerText = headerText;
		this.adapter = new OfferItemAdapter(activity);
	}

	@Override
	protected final boolean onShow() {
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		if (container.getChildCount() > 0) {
			return false;
		} else {
			activity.getLayoutInflater().inflate(R.layout.offers, container);
			container.setOnTouchListener(new ConsumeTouchListener(this));

			offersView = activity.findViewById(this.containerId);
			this.helper = new ScreenLifecycleHandler(this);

			listView = (ListView) offersView.findViewById(R.id.offersListView);
			loadingView = offersView
					.findViewById(R.id.offersListViewEmptyViewDownloading);
			messageText = (TextView) offersView
					.findViewById(R.id.offersListViewEmptyViewText);

			// Consume touches
			offersView.setOnTouchListener(new ConsumeTouchListener(this));
			((ImageView) activity.findViewById(R.id.offersButtonClose))
					.setOnTouchListener(new HideOnTouchListener(this));

			((TextView) activity
					.findViewById(R.id.offersHeaderDescriptionTextView))
					.setText(headerText);

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OfferItemClickListener(this));

			// Starts with the no-offers message; switched to the loading view below once a load has
			// started.
			showMessage(activity.getString(R.string.offers_no_offers_available));
			helper.onPause();
			// Read under the lock, as loadOffers sets the flag; if a load began, the loading view
			// replaces the message as the empty view.
			synchronized (lock) {
				if (loadStarted) {
					messageText.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					listView.setEmptyView(loadingView);
				}
			}
			listView.scrollTo(0, 0);
			offersView.setVisibility(View.VISIBLE);
			container.setVisibility(View.VISIBLE);
			// Checked last, so the no-internet message overrides both the loading view and the
			// no-offers text.
			if (!AppUtils.isNetworkConnected(activity)) {
				showMessage(activity.getString(R.string.no_internet_connection));
			}
			return true;
		}

	}

	public final void refresh() {
		// Cleared even when offline, in which case no load starts and the list stays empty.
		adapter.clear();
		if (AppUtils.isNetworkConnected(activity)) {
			OffersLoadThread t = new OffersLoadThread(this, "OfferLoader");
			t.start();
		}
	}

	/**
	 * Synchronized on the view, so two calls never run checkOffers at once; the flag is set under
	 * the lock that onShow reads.
	 */
	final synchronized void loadOffers() {
		synchronized (lock) {
			loadStarted = true;
		}
		final List<OfferProvider.Offer> offers = Offers.provider.checkOffers("feature_unlock");
		// The list is handed to OfferListUpdater and applied on the UI thread, where views may be
		// touched.
		activity.runOnUiThread(new OfferListUpdater(this, offers));
	}

	final void updateAdapter() {
		adapter.notifyDataSetChanged();
	}

	final void showEmptyOffers() {
		showMessage(activity.getString(R.string.offers_no_offers_available));
	}

	/**
	 * Uses the views found by onShow, which onHide sets to null, so it needs the panel to be
	 * showing.
	 */
	private void showMessage(String message) {
		loadingView.setVisibility(View.GONE);
		messageText.setText(message);
		messageText.setVisibility(View.VISIBLE);
		// The view set as empty view is what the ListView shows while the adapter has no items.
		listView.setEmptyView(messageText);
	}

	@Override
	protected final boolean onHide() {
		offersView.setVisibility(View.GONE);
		adapter.clear();
		Offers.provider.release();
		helper.onResume();
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		container.setOnTouchListener(null);
		container.setVisibility(View.GONE);
		if (container.getChildCount() > 0) {
			container.removeAllViews();
		}
		// Nulled under the lock so this teardown and onShow's locked check do not interleave.
		synchronized (lock) {
			listView.setOnItemClickListener(null);
			listView.setAdapter(null);
			listView = null;
			loadingView = null;
			messageText = null;
			offersView = null;
			helper = null;
		}
		return true;
	}

}
