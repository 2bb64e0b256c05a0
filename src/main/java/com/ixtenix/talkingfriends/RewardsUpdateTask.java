/*
 * Runnable that keeps an O7Rewards and an argument array and passes the array to grantRewards on
 * whichever thread runs it.
 */
package com.ixtenix.talkingfriends;

final class RewardsUpdateTask implements Runnable {
    final String[] args;
    final O7Rewards rewards;

    RewardsUpdateTask(O7Rewards o7Rewards, String[] o7Args) {
        this.rewards = o7Rewards;
        this.args = o7Args;
    }

    public final void run() {
        rewards.grantRewards(this.args);
    }
}
