/*
 * Reads the title and icon of an NDS rom. The File constructor reads the fixed-size header,
 * follows its banner offset, decodes the 32x32 icon through readIcon and prefers the banner's
 * English title. The no-arg constructor leaves file, title and icon null, and name and dir are set
 * only through the setters.
 */
package com.ralverix.ndsgame.game.scan;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * A game of the list: either a rom file whose NDS header and banner were read, or a bare path.
 */
public class NdsRom {

    /**
     * Enough header bytes to reach the 4-byte banner offset stored at 0x68.
     */
    private static final int HEADER_SIZE = 0x6C;
    private static final int BANNER_OFFSET = 0x68;
    private static final int BANNER_ICON = 0x20;
    private static final int BANNER_PALETTE = 0x220;
    private static final int BANNER_TITLE_EN = 0x340;
    /**
     * 0x440 = 1088 bytes, which covers everything up to and including the 128-character English
     * title.
     */
    private static final int BANNER_SIZE = BANNER_TITLE_EN + 256;

    private File file;
    private String name;
    private String dir;
    private String title;
    private Bitmap icon;

    public NdsRom() {
    }

    /**
     * Reads the rom's header and, when it has one, its banner; throws when either can't be read.
     */
    public NdsRom(File file) throws IOException {
        this.file = file;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[HEADER_SIZE];
            in.readFully(header);
            // The header title is the first 12 bytes, with their padding trimmed.
            title = new String(header, 0, 12, StandardCharsets.US_ASCII).trim();
            // Builds a little-endian 32-bit offset from two 16-bit halves and keeps it in a long
            // so it stays unsigned; for example, the bytes 00 10 00 00 give 0x1000.
            long bannerOffset = readShort(header, BANNER_OFFSET) | (long) readShort(header, BANNER_OFFSET + 2) << 16;
            // Zero means no banner: the icon stays null and the header title is kept.
            if (bannerOffset != 0) {
                byte[] banner = new byte[BANNER_SIZE];
                in.seek(bannerOffset);
                // If the file is shorter than the offset plus 1088, readFully throws EOFException
                // and the whole constructor fails.
                in.readFully(banner);
                icon = readIcon(banner);
                String english = new String(banner, BANNER_TITLE_EN, 256, StandardCharsets.UTF_16LE);
                // The title field is NUL-padded, so it is cut at the first NUL before trimming.
                int end = english.indexOf('\0');
                english = (end < 0 ? english : english.substring(0, end)).trim();
                if (english.length() > 0) {
                    title = english;
                }
            }
        }
    }

    private static int readShort(byte[] data, int offset) {
        // Little-endian unsigned 16-bit read. Masking with 0xff stops each byte's sign from
        // spreading.
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
    }

    // 32x32 pixels at 4 bits each, stored as 4x4 tiles of 8x8 pixels, low nibble first
    private static Bitmap readIcon(byte[] banner) {
        int[] palette = new int[16];
        // Entry 0 stays 0, which is Color.TRANSPARENT, so pixels with index 0 are see-through.
        for (int i = 1; i < 16; i++) {
            int bgr = readShort(banner, BANNER_PALETTE + i * 2);
            // Each entry is 15-bit BGR with red in the low 5 bits, and each 0..31 channel is
            // scaled to 0..255. For example, 0x7C00 gives pure blue and 0x001F gives pure red.
            palette[i] = Color.rgb((bgr & 0x1f) * 255 / 31, (bgr >> 5 & 0x1f) * 255 / 31, (bgr >> 10 & 0x1f) * 255 / 31);
        }
        int[] pixels = new int[32 * 32];
        for (int i = 0; i < pixels.length; i++) {
            int tile = i / 64, pixel = i % 64;
            // Each byte holds two pixels: an even i takes the low nibble and an odd i the high
            // one.
            int index = banner[BANNER_ICON + i / 2] >> (i % 2) * 4 & 0xf;
            // Tile t starts at row t/4*8 and column t%4*8. For example, i=64 (tile 1, pixel 0)
            // lands at x=8, y=0, and i=65 lands at x=9, y=0.
            pixels[(tile / 4 * 8 + pixel / 8) * 32 + tile % 4 * 8 + pixel % 8] = palette[index];
        }
        return Bitmap.createBitmap(pixels, 32, 32, Bitmap.Config.ARGB_8888);
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    /**
     * The banner's English title, else the header's title.
     */
    public String getTitle() {
        return title;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
