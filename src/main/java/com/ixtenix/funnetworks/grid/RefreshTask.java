/*
 * Runnable that re-applies the grid's current page count through GridPickerView.refreshPageCount,
 * then tells the adapter its data changed, in that order.
 */
package com.ixtenix.funnetworks.grid;

final class RefreshTask implements Runnable {
    final GridPickerView grid;
    final GridAdapter adapter;

    RefreshTask(GridPickerView gridPicker, GridAdapter adapter) {
        this.grid = gridPicker;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        GridPickerView.refreshPageCount(grid, grid.pageCount);
        adapter.notifyDataSetChanged();
    }
}
