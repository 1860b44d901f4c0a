/*
 * App-wide constants: asset font paths, a storage directory name and an avatar size.
 */
package com.ralrotor.config;

public class Appconfig {

    public static final String FONT_REGULAR = "fonts/baomoi_gdi.ttf";
    public static final String FONT_BOLD = "fonts/baomoibold_gdi.ttf";
    public static final String SDCARD_DIR_NAME = "Scity";

    public static int AVATA_SIZE = 120;
}
