package com.ixtenix.engine;

/**
 * An action the engine keeps for its idle time.
 */
interface IdleAction {
}
