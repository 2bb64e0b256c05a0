// Stand-in for the social sign-in SDK's service error (com.a.a.i): an unchecked error with the
// code and type the service answered.
package com.a.a;

public class i extends RuntimeException {
    private final int code;
    private final String type;

    public i(String message, String type, int code) {
        super(message);
        this.type = type;
        this.code = code;
    }

    public final int a() {
        return code;
    }

    public final String b() {
        return type;
    }
}
