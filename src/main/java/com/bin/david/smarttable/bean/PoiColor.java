package com.bin.david.smarttable.bean;

/**
 * A colour choice: the POI indexed colour stored in the file, and its hex for the swatch.
 */
public class PoiColor {
    private final short index;
    private final String hex;

    public PoiColor(short index, String hex) {
        this.index = index;
        this.hex = hex;
    }

    public short getIndex() {
        return index;
    }

    public String getHex() {
        return hex;
    }
}
