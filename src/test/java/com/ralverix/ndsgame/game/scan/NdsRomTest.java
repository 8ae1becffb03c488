/*
 * Writes synthetic NDS images into a temporary folder and checks what NdsRom reads from them: the
 * header title, whether there is an icon, and an EOFException for a file too short to hold the
 * header. The public static `rom` builder lets other tests make images with or without a banner.
 */
package com.ralverix.ndsgame.game.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.EOFException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class NdsRomTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A rom with the header title and, unless the English title is null, a banner at 0x200 whose
     * icon has pixel (8, 0) in colour 2 (blue) and (9, 0) in colour 1 (red).
     */
    public static byte[] rom(String headerTitle, String englishTitle) {
        // A rom without a banner is exactly the 0x200-byte header; with a banner, 0x440 more bytes
        // follow it. The title is copied using headerTitle.length(), which matches the byte count
        // only for ASCII text.
        byte[] rom = new byte[englishTitle == null ? 0x200 : 0x200 + 0x440];
        System.arraycopy(headerTitle.getBytes(StandardCharsets.US_ASCII), 0, rom, 0, headerTitle.length());
        if (englishTitle != null) {
            // Read little-endian from 0x68, the bytes 00 02 00 00 give 0x200, which is where the
            // banner is written.
            rom[0x69] = 0x02;
            // At 4 bits per pixel an 8x8 tile takes 32 bytes, so banner offset 0x20 + 32 is the
            // first byte of the second tile. Its low nibble, 2, is pixel (8, 0), and its high
            // nibble, 1, is pixel (9, 0).
            rom[0x200 + 0x20 + 32] = 0x12;
            // Palette entries are 2-byte, 5-bit-per-channel values. Entry 1 at 0x222 is 0x001f,
            // full red, and entry 2 at 0x224 is 0x7c00, full blue.
            rom[0x200 + 0x222] = 0x1f;
            rom[0x200 + 0x225] = 0x7c;
            byte[] title = englishTitle.getBytes(StandardCharsets.UTF_16LE);
            System.arraycopy(title, 0, rom, 0x200 + 0x340, title.length);
        }
        return rom;
    }

    @Test
    public void withoutABannerTheHeaderTitleStandsAndThereIsNoIcon() throws Exception {
        File file = folder.newFile("a.nds");
        Files.write(file.toPath(), rom("HEADER", null));
        NdsRom rom = new NdsRom(file);
        assertEquals("HEADER", rom.getTitle());
        assertNull(rom.getIcon());
    }

    @Test(expected = EOFException.class)
    public void aFileShorterThanTheHeaderIsNoRom() throws Exception {
        File file = folder.newFile("short.nds");
        // At 0x40 bytes the file ends well before the 0x200-byte header, so the constructor must
        // throw EOFException.
        Files.write(file.toPath(), new byte[0x40]);
        new NdsRom(file);
    }
}
