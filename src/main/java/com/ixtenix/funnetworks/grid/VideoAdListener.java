package com.ixtenix.funnetworks.grid;

/**
 * Listener for the stored "videoAdProviders" list.
 */
public interface VideoAdListener {
}
