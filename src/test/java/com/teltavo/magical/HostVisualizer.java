package com.teltavo.magical;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/** The host's Visualizer: Robolectric's, plus the capture limits a phone reports (its natives answer nothing). */
@Implements(Visualizer.class)
public class HostVisualizer extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        // Capture sizes from 128 to 1024 bytes.
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        // 20000 mHz, that is 20 captures a second.
        return 20000;
    }
}
