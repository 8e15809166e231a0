/*
 * Splits a byte frame into a command, a sub-command and a data part, keeping them in fields that
 * the getters read after ParseData() returns true.
 */
package GarvoFen;

import ICommon.tools;

public class McuCmdParser {
    private static final String TAG = "GarvoFen.McuCmdParser";

    public static final byte DefaultIntValue = -1;

    /**
     * Stays at -1 until a frame parses; a rejected frame leaves the values from the last
     * successful parse.
     */
    private int cmd = DefaultIntValue;
    private int subCmd = DefaultIntValue;
    private byte[] data = null;

    /*
     * rawData[0] holds the frame length, rawData[1] the command,
     * rawData[2] the sub-command.
     */

    public boolean ParseData(byte[] rawData) {
        boolean ret = false;

        if(rawData != null && rawData.length >= 3) {
            int length = rawData[0] & 0xff;
            // The frame must hold length - 1 bytes after index 1; with 5 bytes, a length byte of 3
            // passes (2 + 2 = 4) but 5 fails (2 + 4 = 6 > 5).
            if(length < 1 || 2 + (length - 1) > rawData.length) {
                return false;
            }
            ret = true;
            // Masking with 0xff gives 0 to 255, so a byte of -1 becomes 255.
            cmd = rawData[1] & 0xff;//transfer byte value to int type
            subCmd = rawData[2] & 0xff;
            data = tools.subBytes(rawData, 2, length - 1);
        }

        return ret;
    }

    public int getCmd() {
        return cmd;
    }

    public int getSubCmd() {
        return subCmd;
    }

    public byte[] getData() {
        return data;
    }
}
