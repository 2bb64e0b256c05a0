/*
 * Reacts to each page the gallery selects: reveals the first page and close button on first use,
 * draws a dot indicator with the page number, sets the page's background, shows or hides the
 * previous and next arrows at the ends and logs GridPageShown unless suppressNextEvent asks to
 * skip one event. It relies on the picker's pageCount and pageInfos having been filled by
 * parseGridData, with the gallery index matching the pageInfos index.
 */
package com.ixtenix.funnetworks.grid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.funnetworks.util.TextBitmapUtil;
import com.ixtenix.superstarfree.R;

final class PageSelectListener implements AdapterView.OnItemSelectedListener {
    final GridPickerView picker;

    PageSelectListener(GridPickerView picker) {
        this.picker = picker;
    }

    public final void onItemSelected(AdapterView<?> adapterView, View selectedView, int index, long l) {

        // Only page 0 is built invisible, so this runs when the first page is selected and also
        // shows the close button that onShow hid.
        if (selectedView.getVisibility() != 0) {
            this.picker.activity.findViewById(R.id.closeGridPicker).setVisibility(0);
            selectedView.setVisibility(0);
        }

        ImageView pageNumber = (ImageView) this.picker.activity.findViewById(R.id.gridPageNumber);
        // Page numbers are shown from 1, drawn black at 16 dp.
        Bitmap text = TextBitmapUtil.createTextBitmap("" + (index + 1), Util.dpToPx(this.picker.activity, 16), "#000000");
        int textHeight = text.getHeight();
        Bitmap dotFull = ((BitmapDrawable) this.picker.activity.getResources().getDrawable(R.drawable.dot_full_black)).getBitmap();
        Bitmap dotBlank = ((BitmapDrawable) this.picker.activity.getResources().getDrawable(R.drawable.dot_blank_black)).getBitmap();

        // page indicator: one dot per page, with the page number above the current one
        Bitmap indicator = Bitmap.createBitmap(dotFull.getWidth() * this.picker.pageCount, dotFull.getHeight() + textHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(indicator);
        for (int i = 0; i < this.picker.pageCount; i++) {
            if (i == index) {
                // Centers the number over the current dot: a 16 px text over a 10 px dot gives a
                // margin of 3, so on page 2 (index 1) the text starts at x = 7.
                int marginWidth = (int) (((float) (text.getWidth() - dotFull.getWidth())) / 2.0f);

                canvas.drawBitmap(text, (float) ((dotFull.getWidth() * i) - marginWidth), 0.0f, null);
                canvas.drawBitmap(dotFull, (float) (dotFull.getWidth() * i), (float) textHeight, null);
            } else {
                canvas.drawBitmap(dotBlank, (float) (dotFull.getWidth() * i), (float) textHeight, null);
            }
        }
        pageNumber.setImageBitmap(indicator);

        // Each page takes the background of its group, chosen in parseGridData.
        int resourceId = this.picker.pageInfos.get(index).getBackgroundResId();
        Drawable drawable = this.picker.activity.getResources().getDrawable(resourceId);

        ((ImageView) this.picker.activity.findViewById(R.id.gridBackground)).setImageDrawable(drawable);
        // Arrows are gone (8) at the ends, so with a single page both are hidden.
        if (index == 0) {
            this.picker.activity.findViewById(R.id.gridPickerPrev).setVisibility(8);
        } else {
            this.picker.activity.findViewById(R.id.gridPickerPrev).setVisibility(0);
        }

        if (index == this.picker.pageCount - 1) {
            this.picker.activity.findViewById(R.id.gridPickerNext).setVisibility(8);
        } else {
            this.picker.activity.findViewById(R.id.gridPickerNext).setVisibility(0);
        }

        // A suppressed selection is not logged, and only one event is skipped per set flag.
        if (this.picker.suppressNextEvent) {
            this.picker.suppressNextEvent = false;
        } else {
            this.picker.logEvent("GridPageShown", "group", this.picker.pageInfos.get(index).getId());
        }
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
