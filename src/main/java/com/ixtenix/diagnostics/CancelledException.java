package com.ixtenix.diagnostics;

import java.io.IOException;

/**
 * Thrown by the entity's output stream when writing has been cancelled.
 */
public final class CancelledException extends IOException {

}
