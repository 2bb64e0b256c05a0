package com.ixtenix.talkingfriends;

import android.content.SharedPreferences;

import com.ixtenix.funnetworks.ServerUrls;

import java.util.LinkedList;
import java.util.List;

/**
 * Rewards sent with a reward push: the push leaves "gotNotification" and the rewarded toy names
 * ("reward", comma separated) in the prefs; they are granted as toy purchases on the UI thread.
 */
final class O7Rewards {
    private final MainProxy proxy;

    O7Rewards(MainProxy proxy) {
        this.proxy = proxy;
    }

    final void checkPendingReward() {
        SharedPreferences prefs = proxy.getSharedPreferences("prefs", 0);
        if (!prefs.getBoolean("gotNotification", false)) {
            return;
        }
        // A missing reward becomes a single empty name after the split.
        String reward = prefs.getString("reward", "");
        // The flags are removed with a synchronous commit before the task is posted, so a second
        // check before the grant finds nothing.
        prefs.edit().remove("gotNotification").remove("reward").commit();
        proxy.runOnUiThread(new RewardsUpdateTask(this, reward.split(",")));
    }

    final void grantRewards(String[] toys) {
        List<Integer> toyIds = new LinkedList<Integer>();
        for (String toy : toys) {
            for (int i = 0; i < ServerUrls.toyNames.length; i++) {
                // Matching trims the name and ignores case, so " Hat" matches a toy named "HAT". A
                // name listed twice adds its index twice.
                if (ServerUrls.toyNames[i].equalsIgnoreCase(toy.trim())) {
                    toyIds.add(i);
                }
            }
        }
        // If no name matches, this is called with an empty list.
        proxy.saveToyPurchases(toyIds);
    }
}
