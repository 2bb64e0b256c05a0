/*
 * Runnable that refreshGrid posts to the UI thread to run buildPicker.
 */
package com.ixtenix.funnetworks.grid;

final class GridPopulateTask implements Runnable {
    final GridPickerView picker;

    GridPopulateTask(GridPickerView picker) {
        this.picker = picker;
    }

    public final void run() {
        this.picker.buildPicker();
    }
}
