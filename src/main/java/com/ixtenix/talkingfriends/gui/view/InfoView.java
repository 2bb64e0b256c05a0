/*
 * Shows an about panel in a container: a web view with a localized HTML asset, optional social and
 * mail buttons, a close button, a settings link and a child-mode switch. The constructor resolves
 * the asset URL once, by premium flag and locale. onShow pauses the screen, inflates the layout
 * and wires each listener, and onHide removes the listeners, empties the container, logs the close
 * and resumes.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ixtenix.funnetworks.ui.PanelView;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.ScreenLifecycleHandler;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.Switch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * This class show the info window. It opens an html file inside a webview.
 */
public class InfoView extends PanelView {

	private static final String TAG = InfoView.class
			.getName();

	/**
	 * Passed to FacebookTouchListener as the argument of the stored link pattern.
	 */
	protected String shareMessage;
	private String pageUrl;
	private boolean premium;

	public MainProxy proxy;
	private int containerId;

	private boolean loaded = false;

	private String extraHtml;

	private ScreenLifecycleHandler modeController;
	
	public InfoView(MainProxy proxy, int containerId,
			final String shareMessage, final boolean premium) {
		this("file:///android_asset/"
				+ InfoView.resolveAssetPath(
						!premium ? "info/about.html" : "info/pabout.html",
						proxy), proxy, containerId, shareMessage);
		// Assigned after the delegating call because this(...) must be the first statement.
		this.premium = premium;
	}

	private InfoView(final String pageUrl, final MainProxy proxy,
			final int containerId, final String shareMessage) {
		this.proxy = proxy;
		this.containerId = containerId;
		this.shareMessage = shareMessage;
		this.pageUrl = pageUrl;
	}

	/**
	 * Returns the first asset that opens among a language-and-country and a language-only variant,
	 * else fileName; English skips the search. Example: info/about.html with de and AT tries
	 * info/about-de-rAT.html, then info/about-de.html, then info/about.html.
	 */
	private static String resolveAssetPath(String fileName, Activity activity) {
		String resolvedName = fileName;
		final String lang = Locale.getDefault().getLanguage();
		final String country = Locale.getDefault().getCountry();
		if (!lang.equals("en")) {
			String[] alternatives = {
					buildLocalizedPath(fileName, lang, country),
					buildLocalizedPath(fileName, lang, null) };
			for (String alternative : alternatives) {
				try {
					// Opening is only a probe: success means the asset exists, and an IOException
					// moves on to the next variant.
					activity.getAssets().open(alternative);
					resolvedName = alternative;
					break;
				} catch (IOException e) {
					// Try the next alternative
				}
			}
		}
		return resolvedName;
	}

	/**
	 * Inserts -lang and -rcountry before the extension, skipping each null part. The name needs a
	 * dot, since lastIndexOf would return -1 and substring(0, -1) throws.
	 */
	private static String buildLocalizedPath(String name, String lang,
			String country) {
		String localized = name;
		if ((lang != null) || (country != null)) {
			final int extIndex = name.lastIndexOf(".");
			final StringBuilder builder = new StringBuilder();
			builder.append(name.substring(0, extIndex));
			if (lang != null) {
				builder.append("-").append(lang);
			}
			if (country != null) {
				builder.append("-r").append(country);
			}
			builder.append(name.substring(extIndex));
			localized = builder.toString();
		}
		return localized;
	}

	@Override
	protected boolean onShow() {
		final ViewGroup container = (ViewGroup) proxy.findViewById(containerId);
		// A non-empty container means another popup is showing; the screen is paused only for a show.
		if (container.getChildCount() > 0) {
			return false;
		} else {
			// Paired with onResume in onHide, which also clears this handler.
			modeController = new ScreenLifecycleHandler(this);
			modeController.onPause();

			proxy.getLayoutInflater().inflate(R.layout.info, container);

			// Holds the optional aboutFBUrl, aboutTWUrl and subscriptionEmail keys that decide
			// which buttons appear.
			final SharedPreferences pref = proxy.getSharedPreferences("prefs",
					Activity.MODE_PRIVATE);

			ImageView button;
			// Each of the three buttons shows only when its key exists and child mode is off;
			// otherwise it is hidden and gets no listener.
			if (pref.contains("aboutFBUrl")
					&& !TalkingFriendsApplication.isChildMode()) {
				button = (ImageView) proxy.findViewById(R.id.facebookButton);
				button.setVisibility(View.VISIBLE);
				button.setOnTouchListener(new FacebookTouchListener(this,pref));
			} else {
				((ImageView) proxy.findViewById(R.id.facebookButton))
						.setVisibility(View.GONE);
			}

			if (pref.contains("aboutTWUrl")
					&& !TalkingFriendsApplication.isChildMode()) {
				button = (ImageView) proxy.findViewById(R.id.twitterButton);
				button.setVisibility(View.VISIBLE);
				button.setOnTouchListener(new TwitterTouchListener(this,pref));
			} else {
				((ImageView) proxy.findViewById(R.id.twitterButton))
						.setVisibility(View.GONE);
			}

			if (pref.contains("subscriptionEmail")
					&& !TalkingFriendsApplication.isChildMode()) {
				button = (ImageView) proxy.findViewById(R.id.mailButton);
				button.setVisibility(View.VISIBLE);
				button.setOnTouchListener(new MailTouchListener(this));
			} else {
				((ImageView) proxy.findViewById(R.id.mailButton))
						.setVisibility(View.GONE);
			}

			// Swallows touches on the panel background so they do not reach the screen beneath.
			container.setOnTouchListener(new InfoNoOpTouchListener(this));

			WebView webView = (WebView) container.findViewById(R.id.infoWeb);
			// Fully transparent, so the infoBg image set below shows through the page.
			webView.setBackgroundColor(0x00000000);
			// Without extra HTML the page loads directly through InfoWebViewClient; otherwise the
			// asset is read as UTF-8, a div holding extraHtml goes before </html>, and the base
			// URL info/ keeps relative links resolving.
			if (extraHtml == null) {
				webView.setWebViewClient(new InfoWebViewClient(this));
				webView.loadUrl(pageUrl);
			} else {
				webView.setWebViewClient(new WebViewClient());
				StringBuilder stringBuilder = new StringBuilder();
				try {
					InputStream inputStream = proxy.getAssets().open(
							pageUrl.replace("file:///android_asset/", ""));
					InputStreamReader inputStreamReader;
					inputStreamReader = new InputStreamReader(
							inputStream, "UTF-8");
					BufferedReader bufferedReader = new BufferedReader(
							inputStreamReader);
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line + "\n");
					}
					bufferedReader.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
				String html = stringBuilder.toString().replace("</html>",
						"<div class=\"outfit7about\">" + extraHtml + "</div>"
								+ "</html>");
				webView.loadDataWithBaseURL("file:///android_asset/info/",
						html, "text/html", "UTF-8", null);
			}
			webView.scrollTo(0, 0);
			button = (ImageView) proxy.findViewById(R.id.infoClose);
			button.setOnTouchListener(new InfoCloseTouchListener(this));

			proxy.findViewById(R.id.moreSettingsButton)
					.setOnClickListener(new MoreSettingsClickListener(this));

			// A separate package-named file holds the childMode flag shared with ChildModeOverlay.
			final SharedPreferences prefs = proxy.getSharedPreferences(
					proxy.getPackageName() + "_preferences",
					Activity.MODE_PRIVATE);

			final Switch childModeCheckbox = (Switch)proxy.findViewById(R.id.childModeCheckbox);
			// Restored before InfoCheckedListener is attached, so the restore itself writes
			// nothing.
			childModeCheckbox.setChecked(prefs.getBoolean("childMode", false));
			childModeCheckbox.setOnCheckedChangeListener(new InfoCheckedListener(this, prefs));

			((ImageView) proxy.findViewById(R.id.infoBg)).setImageDrawable(proxy
					.getResources().getDrawable(R.drawable.info_background));
			container.setVisibility(View.VISIBLE);

			return true;
		}
	}

	@Override
	protected final boolean onHide() {
		// Listeners are cleared before removeAllViews, while the buttons can still be found by id.
		final ViewGroup container = (ViewGroup) proxy.findViewById(containerId);
		container.setOnTouchListener(null);
		((ImageView) proxy.findViewById(R.id.infoClose))
				.setOnTouchListener(null);
		container.setVisibility(View.GONE);
		container.findViewById(R.id.facebookButton).setOnTouchListener(null);
		container.findViewById(R.id.twitterButton).setOnTouchListener(null);
		container.findViewById(R.id.mailButton).setOnTouchListener(null);
		if (container.getChildCount() > 0) {
			container.removeAllViews();
		}
		FlurryTracker.logEvent("AboutScreen", "clicked", "close");
		modeController.onResume();
		modeController = null;
		return true;
	}

}
