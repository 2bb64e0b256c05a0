package com.ixtenix.funnetworks.util;

/**
 * GET of a callback URL, posted to the HandlerQueue thread. No exception escapes run().
 */
final class ServerCallbackTask implements Runnable {
    final String url;

    ServerCallbackTask(String uri) {
        url = uri;
    }

    @Override
    public final void run() {
        try {
            new StringBuilder()
                    .append("Calling back to server: ")
                    .append(url);
            HttpUtil.get(url);
        } catch(Exception e) {
            // An exception with exactly one of these two messages takes the success branch; any
            // other failure takes the failed branch.
            if("Host name may not be null".equals(e.getMessage())
                    ||
                    "Scheme 'o7wardrobe' not registered.".equals(
                            e.getMessage())) {
                new StringBuilder()
                        .append("Callback to server successful: ")
                        .append(url);
            } else {
                new StringBuilder()
                        .append("Callback to server failed: ")
                        .append(url);
            }
        }
    }
}
