/*
 * Sends a GET to the stored URL, ignoring the response and any failure.
 */
package com.ixtenix.funnetworks.util;

final class ServerCallbackTask implements Runnable {
    final String url;

    ServerCallbackTask(String uri) {
        url = uri;
    }

    @Override
    public final void run() {
        try {
            HttpUtil.get(url);
        } catch(Exception e) {
        }
    }
}
