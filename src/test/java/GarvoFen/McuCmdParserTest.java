/*
 * Checks how McuCmdParser reads a frame, which is a count byte followed by a command byte and data
 * bytes, and what it does with frames it refuses.
 */
package GarvoFen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class McuCmdParserTest {
    @Test
    public void aFrameGivesItsCommandAndDataReadUnsigned() {
        McuCmdParser parser = new McuCmdParser();
        // The count 3 covers 0xC8, 5 and 9, and the trailing 99 is ignored; 0xC8 reads as 200, not
        // -56, and the sub-command is the first data byte.
        assertTrue(parser.ParseData(new byte[]{3, (byte) 0xC8, 5, 9, 99}));
        assertEquals(200, parser.getCmd());
        assertEquals(5, parser.getSubCmd());
        assertArrayEquals(new byte[]{5, 9}, parser.getData());
    }

    @Test
    public void aBadFrameIsRefusedAndKeepsTheLastParse() {
        McuCmdParser parser = new McuCmdParser();
        assertTrue(parser.ParseData(new byte[]{2, 6, 1}));
        // A null frame, a count of 1 or 0, and a count of 4 with only three bytes after it are all
        // refused, and each refusal leaves the parse of {2, 6, 1} in place.
        assertFalse(parser.ParseData(null));
        assertFalse(parser.ParseData(new byte[]{1, 2}));
        assertFalse(parser.ParseData(new byte[]{0, 7, 7}));
        assertFalse(parser.ParseData(new byte[]{4, 7, 7, 7}));
        assertEquals(6, parser.getCmd());
        assertEquals(1, parser.getSubCmd());
        assertArrayEquals(new byte[]{1}, parser.getData());
    }
}
