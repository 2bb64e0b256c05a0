package com.ixtenix.talkingfriends;

import com.ixtenix.talkingfriends.gui.view.BuyModeCallback;

/**
 * Buy-mode callback that opens the pending link of the proxy's current grid view, which may
 * differ from owner, once buy mode is passed.
 */
final class GridCloseListener implements BuyModeCallback {
   final GridActivityHelper owner;

   GridCloseListener(GridActivityHelper owner) {
      this.owner = owner;
   }

   public final void onModeChanged() {
      owner.proxy.gridView.openPendingUrl();
   }
}
