package com.ixtenix.funnetworks.util;

/**
 * Marks classes whose fields are read and written by name (JSON mapping), so their names must be
 * kept as written.
 */
public interface NonObfuscatable {
}
