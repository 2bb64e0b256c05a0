/*
 * Runnable that calls checkPendingReward on its O7Rewards on whichever thread runs it.
 */
package com.ixtenix.talkingfriends;

final class RewardsRefreshTask implements Runnable {
    final O7Rewards rewards;

    RewardsRefreshTask(O7Rewards o7Rewards) {
        this.rewards = o7Rewards;
    }

    public final void run() {
        rewards.checkPendingReward();
    }
}
