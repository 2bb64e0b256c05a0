package com.ixtenix.talkingfriends;

import com.ixtenix.talkingfriends.gui.view.BuyModeCallback;

/**
 * Buy-mode callback that refreshes the proxy's current grid view, which may differ from owner,
 * whenever the mode changes.
 */
final class GridCloseListener implements BuyModeCallback {
   final GridActivityHelper owner;

   GridCloseListener(GridActivityHelper owner) {
      this.owner = owner;
   }

   public final void onModeChanged() {
      owner.proxy.gridView.refresh();
   }
}
