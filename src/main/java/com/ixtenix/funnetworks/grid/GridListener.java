/*
 * Single-method callback receiving a URL string and an endcard flag.
 */
package com.ixtenix.funnetworks.grid;

public interface GridListener {
    public void onGridUpdated(String url, boolean endcard);
}
