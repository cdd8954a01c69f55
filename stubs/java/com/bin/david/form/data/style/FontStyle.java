// Stand-in for SmartTable's FontStyle (com.bin.david.form), which no registry serves: the text
// size, in pixels, that a SmartTable draws its cells with.
package com.bin.david.form.data.style;

public class FontStyle {

    private static int defaultTextSize = 28;

    public static void setDefaultTextSize(int size) {
        defaultTextSize = size;
    }

    public static int getDefaultTextSize() {
        return defaultTextSize;
    }
}
