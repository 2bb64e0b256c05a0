// Stand-in for the social sign-in SDK's dialog error (com.a.a.d): a dialog that could not load.
package com.a.a;

public class d extends Exception {
    private final String url;

    public d(String message, String url) {
        super(message);
        this.url = url;
    }

    public final String a() {
        return url;
    }
}
