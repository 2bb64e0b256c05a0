// Stand-in for the native SoundTouch library's setting numbers.
package com.ixtenix.soundtouch;

public interface JSoundTouchConstants {
    int SETTING_USE_AA_FILTER = 0;
    int SETTING_AA_FILTER_LENGTH = 1;
    int SETTING_USE_QUICKSEEK = 2;
    int SETTING_SEQUENCE_MS = 3;
    int SETTING_SEEKWINDOW_MS = 4;
    int SETTING_OVERLAP_MS = 5;
}
