package com.ixtenix.funnetworks.ui;

/**
 * Interface that allows querying the current check state of a view.
 */

public interface Checkable {

    /**
     * Returns the current checked state of the object.
     * @return Current check state
     */
    boolean isChecked();

}
