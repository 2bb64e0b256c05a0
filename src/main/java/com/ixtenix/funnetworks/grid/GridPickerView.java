/*
 * Shows the app grid either as a native paged gallery built from the stored gridData JSON or, when
 * GridManager.getGridHtmlUrl returns a URL, as a WebView page. onShow inflates the matching layout
 * into the container only when it is empty, and onHide empties it, drops the built pages and logs
 * the close. For the native grid, refreshGrid posts buildPicker to the UI thread; it parses
 * gridData into a flat item list padded to whole 3x3 pages plus one GridPageInfo per page, then
 * builds pages into the list the gallery adapter reads. The page, button and gallery listeners in
 * this package read pageCount, pageInfos and suppressNextEvent directly.
 */
package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixtenix.funnetworks.ServerUrls;
import com.ixtenix.funnetworks.ui.PanelView;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.funnetworks.util.ActivityIntents;
import com.ixtenix.funnetworks.util.OpenResult;
import com.ixtenix.superstarfree.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridPickerView extends PanelView {

    public static final String CLASS_NAME = GridPickerView.class.getName();
    protected Activity activity;
    /**
     * Flat list of cells in page order; page j, row k, column l lives at index 9*j + 3*k + l, and
     * blank GridItems pad each group to whole pages.
     */
    private LinkedList<GridItem> items;
    /**
     * One entry per page, indexed like the gallery positions, giving the group title, group id for
     * logging and background drawable.
     */
    LinkedList<GridPageInfo> pageInfos;
    private String packageName;
    /**
     * Package of the counterpart app from Util.getCounterpartPackage; its item is pinned next to
     * this app's own item in parseGridData.
     */
    private String gridPackage;
    private int containerId;
    /**
     * items.size() / 9 after parsing; it also bounds addPages and sizes the page indicator.
     */
    protected int pageCount;
    /**
     * The same list object given to GridAdapter, so pages appended by addPages show up after
     * notifyDataSetChanged; set to null by onHide.
     */
    private List<TableLayout> pages;
    private String pendingUrl;
    /**
     * When true, PageSelectListener skips one GridPageShown log and clears the flag; onHide resets
     * it.
     */
    boolean suppressNextEvent;
    private int rows = 3;
    private int columns = 3;
    /**
     * Page backgrounds cycle by group index, so groups 0 and 3 share the first drawable.
     */
    private int[] backgroundResIds = new int[]{R.drawable.grid_bg_default, R.drawable.grid_bg_blue, R.drawable.grid_bg_red};

    public GridPickerView(Activity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        activity.findViewById(containerId).setOnTouchListener(new GridContainerTouchListener(this));

        this.packageName = activity.getPackageName();
        this.gridPackage = Util.getCounterpartPackage(this.packageName, false);
    }

    /**
     * Default hooks do nothing here and isLoaded reports false.
     */
    public void onGridShow() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void onLinkClicked() {
    }

    public final void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    public final void openPendingUrl() {
        this.openUrl(this.pendingUrl);
    }

    /**
     * The activity is finished only when openUri reports NORMAL; the switch then falls through to
     * break, and the method returns true for every result.
     */
    public final boolean openUrl(String url) {
        OpenResult linkType = ActivityIntents.openUri(this.activity, Uri.parse(url));
        switch (linkType) {
            case NORMAL:
                activity.finish();
            default:
                break;
        }
        return true;
    }

    public final void refreshGrid() {
        // Posts buildPicker through GridPopulateTask, so it may be called from any thread while
        // the views are built on the UI thread.
        activity.runOnUiThread(new GridPopulateTask(this));
    }

    public final void buildPicker() {
        String files = null;
        try {
            files = Util.readFile(activity, "gridData");
        } catch (IOException e1) {
        }
        // If reading or parsing fails, parseGridData is skipped and items, pageInfos and pageCount
        // keep their earlier values.
        try {
            parseGridData(new JSONArray(files));
        } catch (Exception e) {
        }

        O7Gallery gallery = (O7Gallery) activity.findViewById(R.id.gridPicker);
        // A new page list per build; the adapter holds this list, so later appends by addPages
        // reach it.
        pages = new ArrayList<TableLayout>();

        final GridAdapter adapter = new GridAdapter(pages);

        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(new PageSelectListener(this));

        activity.findViewById(R.id.closeGridPicker).setOnTouchListener(new GridCloseButtonListener(this));
        activity.findViewById(R.id.gridPickerPrev).setOnTouchListener(new PrevPageTouchListener(this, gallery));
        activity.findViewById(R.id.gridPickerNext).setOnTouchListener(new NextPageTouchListener(this, gallery));
        gallery.setUnselectedAlpha(255.0f);
        // Builds only the first page now; RefreshTask adds the rest 500 ms later so the
        // picker appears sooner.
        addPages(0, 1);
        // Needed because addPages appended to the adapter's list after setAdapter.
        adapter.notifyDataSetChanged();
        gallery.postDelayed(new RefreshTask(this, adapter), 500);
        logEvent("GridShow");
    }

    /**
     * Builds one 85x88 dp cell for items[i]; a blank padding item has no title and yields an empty
     * cell that keeps the grid shape.
     */
    private RelativeLayout createCell(int i) {

        final GridItem item = items.get(i);
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setLayoutParams(new TableRow.LayoutParams(Util.dpToPx(activity, 85), Util.dpToPx(activity, 88)));
        Drawable drawable = null;
        if (item.getTitle() != null) {

            ImageView imageView = new ImageView(activity);
            // Offsets the id by 999 so that the title below can be placed under this image with a
            // BELOW rule.
            imageView.setId(i + 999);

            try {
                // Asks for the "114.png" variant of the icon and reads it only from the image
                // cache, so an uncached icon leaves the image empty; URL errors are printed and
                // the cell is still built.
                final URL url = new URL(item.getIconUrl().replace("57.png", "114.png"));
                drawable = Util.getCachedImage(activity, url);
                imageView.setImageDrawable(drawable);

            } catch (Exception e) {
                e.printStackTrace();
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dpToPx(activity, 57), Util
                    .dpToPx(activity, 57));
            // 14 is RelativeLayout.CENTER_HORIZONTAL.
            layoutParams.addRule(14);
            layoutParams.topMargin = Util.dpToPx(activity, 14);
            imageView.setLayoutParams(layoutParams);
            relativeLayout.addView(imageView);

            // This app's own item gets a send badge that opens TellAFriendListener; other items
            // get an install badge only when Util.needsInstallBadge says so.
            final boolean isPackageName = item.getFriendId().equals(packageName);
            final O7Gallery gallery = (O7Gallery) activity.findViewById(R.id.gridPicker);

            imageView.setOnTouchListener(new GridIconTouchListener(this, gallery, isPackageName, item));

            if (isPackageName || Util.needsInstallBadge(activity, item.getFriendId())) {

                ImageView installIndicator = new ImageView(activity);
                installIndicator.setImageResource(isPackageName ? R.drawable.send : R.drawable.install);
                RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(Util.dpToPx(activity, 36), Util.dpToPx(activity, 36));
                // Rules 11 and 10 pin the badge to the parent's top-right corner.
                badgeParams.addRule(11);
                badgeParams.addRule(10);

                installIndicator.setLayoutParams(badgeParams);
                relativeLayout.addView(installIndicator);

                if (isPackageName) {
                    installIndicator.setOnTouchListener(new TellAFriendListener(this, item));
                }
            }

            TextView textView = new TextView(activity);

            // White text with a black shadow; size unit 0 is pixels, so the 12 dp value is
            // converted first.
            textView.setTextColor(-1);
            textView.setShadowLayer(1.0f, 1.0f, 1.0f, -16777216);
            textView.setText(item.getTitle());
            textView.setTextSize(0, Util.dpToPx(activity, 12));
            textView.setGravity(1);
            relativeLayout.addView(textView);

            // addView has already given the TextView default RelativeLayout params, so this cast
            // and the BELOW (3) and center (14) rules apply to them.
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            titleParams.addRule(3, i + 999);
            titleParams.addRule(14);
        }
        return relativeLayout;
    }

    /**
     * Adds the pages after the first one, up to maxPage.
     */
    static void refreshPageCount(GridPickerView grid, int maxPage) {
        grid.addPages(1, maxPage);
    }

    /**
     * Builds pages i up to min(maxPage, pageCount) - 1 and appends them to pages, so calls must go
     * in increasing page order with no overlap, as buildPicker (page 0) and refreshPageCount (from
     * 1) do; nothing happens without the gallery view.
     */
    private void addPages(int i, int maxPage) {
        O7Gallery gallery = (O7Gallery) activity.findViewById(R.id.gridPicker);
        if (gallery != null) {
            if (maxPage > pageCount) {
                maxPage = pageCount;
            }

            for (int j = i; j < maxPage; j++) {
                TableLayout tableLayout = new TableLayout(activity);
                if (j == 0) {
                    // The first page starts invisible (4); PageSelectListener reveals it and the
                    // close button on the first selection.
                    tableLayout.setVisibility(4);
                }
                tableLayout.setLayoutParams(new Gallery.LayoutParams(-1, -1));
                tableLayout.setPadding(0, gallery.getMaxScroll(), 0, 0);
                TextView textView = new TextView(activity);
                textView.setText(pageInfos.get(j).getTitle());
                textView.setTextColor(-1);
                textView.setTypeface(null, 1);
                textView.setShadowLayer(1.0f, 1.0f, 1.0f, -16777216);
                textView.setGravity(1);
                textView.setTextSize(0, Util.dpToPx(activity, 24));
                textView.setPadding(0, 0, 0, gallery.getOffsetDp());
                tableLayout.addView(textView);
                for (int k = 0; k < rows; k++) {
                    TableRow tableRow = new TableRow(activity);
                    for (int l = 0; l < columns; l++) {
                        // Reduces to 9*j + 3*k + l; for example page 1, row 2, column 0 reads
                        // items[15].
                        RelativeLayout cell = createCell(((rows * columns) * j) + (this.columns * k) + (l + 1) - 1);
                        tableRow.addView(cell);
                        ((TableRow.LayoutParams) cell.getLayoutParams()).weight = 1.0f;
                    }
                    tableLayout.addView(tableRow);
                }
                pages.add(tableLayout);

            }
        }
    }

    /**
     * Three passes over the groups: the first collects every friendId for Util.shouldSkipApp, the
     * second finds this app's and the counterpart's items and group ids, and the third fills items
     * and pageInfos group by group with the pinned items first.
     */
    private void parseGridData(JSONArray gridData) {
        Set<String> appsWithGroups = new HashSet<String>();

        items = new LinkedList<GridItem>();
        pageInfos = new LinkedList<GridPageInfo>();
        for (int i = 0; i < gridData.length(); i++) {
            try {
                JSONObject group = gridData.getJSONObject(i);
                JSONArray appGroupItems = HttpUtil.getJsonArray(group, "appGroupItems");
                for (int j = 0; j < appGroupItems.length(); j++) {
                    try {
                        JSONObject item = appGroupItems.getJSONObject(j);
                        appsWithGroups.add(item.getString("friendId"));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
        GridItem ownAppGridItem = null;
        GridItem packGridItem = null;
        String ownAppId = null;
        String packAppId = null;
        boolean ownAppHidden = false;
        boolean packHidden = false;
        for (int i = 0; i < gridData.length(); i++) {
            try {
                JSONObject group = gridData.getJSONObject(i);
                JSONArray appGroupItems = HttpUtil.getJsonArray(group, "appGroupItems");

                // If several groups list the same app, the last group found wins the id and the
                // item.
                JSONObject ownAppObject = HttpUtil.findJsonObject(appGroupItems, "friendId", this.packageName);
                if (ownAppObject != null) {
                    ownAppId = gridData.getJSONObject(i).getString("id");
                    ownAppGridItem = new GridItem(ownAppObject.getString("title"), ownAppObject.getString("description"), ownAppObject.getString("friendId"), ServerUrls.applyApps2Host(ownAppObject.getString("storeUrl"), ServerUrls.isApps2Enabled(activity)), ownAppObject.getString("iconUrl"));
                    ownAppHidden = (ownAppObject.has("hidden") ? ownAppObject.getString("hidden") : "0").equals("1");
                }

                JSONObject packObject = HttpUtil.findJsonObject(appGroupItems, "friendId", this.gridPackage);
                if (packObject != null) {
                    packAppId = gridData.getJSONObject(i).getString("id");
                    packGridItem = new GridItem(packObject.getString("title"), packObject.getString("description"), packObject.getString("friendId"), ServerUrls.applyApps2Host(packObject.getString("storeUrl"), ServerUrls.isApps2Enabled(activity)), packObject.getString("iconUrl"));
                    packHidden = (packObject.has("hidden") ? packObject.getString("hidden") : "0").equals("1");
                }
            } catch (Exception e2) {
            }
        }
        // A hidden own app also drops the pinned counterpart; a hidden counterpart drops only
        // itself.
        if (ownAppHidden) {
            ownAppId = null;
            packAppId = null;
            ownAppGridItem = null;
            packGridItem = null;
        }
        if (packHidden) {
            packAppId = null;
            packGridItem = null;
        }
        for (int i = 0; i < gridData.length(); i++) {
            try {
                String groupTitle = gridData.getJSONObject(i).getString("title");
                String appId = gridData.getJSONObject(i).getString("id");
                int originalItemsSize = this.items.size();
                JSONArray appGroupItems = HttpUtil.getJsonArray(gridData.getJSONObject(i), "appGroupItems");
                if (!(ownAppId == null || ownAppGridItem == null || !appId.equals(ownAppId))) {
                    this.items.add(ownAppGridItem);
                }
                // The counterpart is pinned only in its own group and never when it is this same
                // package.
                if (!(this.packageName.equals(this.gridPackage) || packAppId == null || packGridItem == null || !appId.equals(packAppId))) {
                    this.items.add(packGridItem);
                }
                for (int j = 0; j < appGroupItems.length(); j++) {
                    try {
                        JSONObject item = appGroupItems.getJSONObject(j);
                        String itemTitle = item.getString("title");
                        String itemDescription = item.getString("description");
                        String itemFriendId = item.getString("friendId");
                        String itemStoreUrl = ServerUrls.applyApps2Host(item.getString("storeUrl"), ServerUrls.isApps2Enabled(activity));
                        String itemIconUrl = item.getString("iconUrl");
                        String itemHidden = item.has("hidden") ? item.getString("hidden") : "0";
                        // This app is never listed here; the counterpart is listed in normal order
                        // only when the own app is hidden and the counterpart is not, which is the
                        // one case where it was not pinned above.
                        if (!itemFriendId.equals(this.packageName) && (!itemFriendId.equals(this.gridPackage) || ownAppHidden && !packHidden) && !Util.shouldSkipApp(activity, itemFriendId, appsWithGroups) && !itemHidden.equals("1")) {
                            this.items.add(new GridItem(itemTitle, itemDescription, itemFriendId, itemStoreUrl, itemIconUrl));
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }

                // Padding is based on the total item count rather than this group's count; the
                // bound is read again after each blank, so blanks are added until the total fills
                // whole pages; for example 4 items get 5 blanks, reaching 9.
                if (this.items.size() % (this.rows * this.columns) != 0) {
                    for (int k = 0; k < this.items.size() % (this.rows * this.columns); k++) {
                        this.items.add(new GridItem());
                    }
                }


                // The items list is padded to a multiple of 9 after each group, so this count is
                // whole pages; for example 13 added items padded to 18 give two pages sharing the
                // group's title and id.
                int addedItemCount = this.items.size() - originalItemsSize;
                for (int k = 0; k < addedItemCount / (this.rows * this.columns); k++) {
                    this.pageInfos.add(new GridPageInfo(groupTitle, appId,
                            this.backgroundResIds[i % this.backgroundResIds.length]));
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        // With every group padded to whole pages this matches the number of pageInfos entries.
        this.pageCount = this.items.size() / (this.rows * this.columns);
    }

    /**
     * Returns true only when a new grid layout was inflated; it returns false when the container
     * already has content or, for the native grid, when gridData is missing, an empty array or not
     * ready per Util.isGridDataReady.
     */
    @Override
    protected boolean onShow() {
        boolean isNewView = false;
        if (GridManager.getGridHtmlUrl(activity) == null) {
            String files = null;
            try {
                files = Util.readFile(activity, "gridData");
            } catch (IOException e1) {
            }
            if (files == null) {
                return false;
            }
            try {
                if (new JSONArray(files).length() == 0) {
                    return false;
                }
                if (!Util.isGridDataReady(activity, files)) {
                    return false;
                }
            } catch (Exception e) {
            }
        }
        ViewGroup view = (ViewGroup) activity.findViewById(containerId);
        if (view.getChildCount() > 0) {
            isNewView = false;
        } else {
            if (GridManager.getGridHtmlUrl(activity) == null) {
                // The native layout only gets its gallery wired here; its pages come from
                // buildPicker, and the close button stays gone (8) until the first page is
                // selected.
                activity.getLayoutInflater().inflate(R.layout.grid, view);
                O7Gallery gallery = (O7Gallery) activity.findViewById(R.id.gridPicker);
                gallery.activity = activity;
                gallery.controller = this;
                activity.findViewById(R.id.closeGridPicker).setVisibility(8);
            } else {
                // The HTML grid loads its URL in a WebView with JavaScript on, and its close
                // button is wired at once.
                activity.getLayoutInflater().inflate(R.layout.grid_html, view);
                WebView webView = (WebView) activity.findViewById(R.id.gridWebView);
                webView.setWebViewClient(new GridWebViewClient(this));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(GridManager.getGridHtmlUrl(activity));
                activity.findViewById(R.id.closeGridHtml).setOnTouchListener(new GridCloseButtonListener(this));
            }
            view.setVisibility(0);
            isNewView = true;
        }
        return isNewView;
    }

    /**
     * Hides the container, empties it and drops the page list so the next onShow inflates a fresh
     * layout, then logs the close and records that the grid was shown.
     */
    @Override
    protected boolean onHide() {
        ViewGroup view = (ViewGroup) activity.findViewById(containerId);
        view.setVisibility(8);

        suppressNextEvent = false;

        if (view.getChildCount() > 0) {
            view.removeAllViews();
        }
        pages = null;
        logEvent("GridClose");
        GridManager.markGridShown(activity);
        return true;
    }

}
