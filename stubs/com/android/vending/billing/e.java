// Stand-in for the billing library's purchase state enum (obfuscated name "e"): the states a
// billing answer carries. Nothing here reports a purchase; only a test's own call may.
package com.android.vending.billing;

public enum e {
    PURCHASED,
    CANCELED,
    REFUNDED
}
