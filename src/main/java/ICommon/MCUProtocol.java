/*
 * Describes the MCU packet frame layout, the command ids it carries, their send priorities and a
 * few value codes. The frame offsets are derived from one another, so the head is two sync bytes,
 * a length byte and then the command byte, with parameters after that. Priorities live in a static
 * map that InitPriorityMap() must fill before GET_PRIORITY() returns anything but the default.
 */
package ICommon;

import android.util.SparseIntArray;

public class MCUProtocol {



    public static final byte[] SyncCode = {(byte) 0xee, (byte) 0xfa};

    public static final int _SYNC = 0;
    public static final int __SYNC = _SYNC + 1;
    /**
     * _CMD is two past __SYNC and _LENGTH is one past, so the length byte at offset 2 comes before
     * the command byte at offset 3 even though it is declared later.
     */
    public static final int _CMD = __SYNC + 2;
    public static final int _LENGTH = __SYNC + 1;
    public static final int _PARAMETER = _CMD + 1;

    /**
     * _PARAMETER minus _SYNC is 4 - 0, so the head is four bytes long before any parameter.
     */
    public static final byte HEAD_LENGTH = (_PARAMETER) - _SYNC;
    public static final byte SYNC_CODE_LENGTH = 2;//SyncCode length

    /**
     * These offsets are measured after the sync code: CmdIndex = 3 - 0 - 2 = 1, LengthIndex = 2 -
     * 0 - 2 = 0, ParameterIndex = 4 - 0 - 2 = 2.
     */
    public static final int CmdIndex = _CMD - _SYNC - SYNC_CODE_LENGTH;
    public static final int LengthIndex = _LENGTH - _SYNC - SYNC_CODE_LENGTH;
    public static final int ParameterIndex = _PARAMETER - _SYNC - SYNC_CODE_LENGTH;

    /**
     * A lower number means more urgent, from 0 to 4.
     */
    public static final byte PRIORITY_HIGHEST=0;
    public static final byte PRIORITY_HIGH=1;
    public static final byte PRIORITY_NORMAL=2;
    public static final byte PRIORITY_LOW=3;
    public static final byte PRIORITY_LOWEST=4;


    public static final int VALUE_OPEN = 0x01;
    public static final int VALUE_CLOSE = 0;

    public static final int VALUE_HEART_START = 0x00;
    public static final int VALUE_HEART_CLOSE = 0x01;
    public static final int VALUE_HEART_DATA = 0x02;


    /**
     * Command ids run from 0x00 to 0x13; CMD_ACC_OFF shares 0 with CMD_START.
     */
    public static final int CMD_START = 0x00;
    public static final int CMD_ACC_OFF = CMD_START;
    public static final int CMD_POWER_OFF = CMD_START + 1;
    public static final int CMD_BATTERY_VOLTAGE_ERROR = CMD_START + 2;
    public static final int CMD_SET_BATTERY_VOLTAGE_RANGE = CMD_START + 3;
    public static final int CMD_HANDBRAKE = CMD_START + 4;
    public static final int CMD_BACKCAR = CMD_START + 5;
    public static final int CMD_WHEEL_KEY = CMD_START + 6;
    public static final int CMD_AMP_STATUS = CMD_START + 7;
    public static final int CMD_AMP_MUTE = CMD_START + 8;
    public static final int CMD_SYNC_TIME = CMD_START + 9;
    public static final int CMD_MCU_VERSION = CMD_START + 10;
    public static final int CMD_HEADLIGHTS_STATUS = CMD_START + 11;
    public static final int CMD_HEARTBEAT = CMD_START + 12;
    public static final int CMD_BACKLIGHT = CMD_START + 13;
    public static final int CMD_RESET = CMD_START + 14;
    public static final int CMD_SETUP = CMD_START + 15;
    public static final int CMD_CAN_MESSAGE = CMD_START + 16;
    public static final int CMD_KEY_LEARNING_MODE=CMD_START+17;
    public static final int CMD_KEY_LEARNING_STATE=CMD_START+18;
    public static final int CMD_KEY_LEARNING_VIEW=CMD_START+19;


    /**
     * The ack id sits apart at 0xc0 and also serves as CMD_END.
     */
    public static final int CMD_ACK_PACKAGE = 0xc0;
    public static final int CMD_END = CMD_ACK_PACKAGE;

    /**
     * Starts empty, so until InitPriorityMap() runs, every lookup falls back to PRIORITY_NORMAL.
     * Calling the init again only rewrites the same entries.
     */
    private static SparseIntArray PRIORITY_MAP = new SparseIntArray();

    public static void InitPriorityMap(){
        PRIORITY_MAP.put(CMD_ACC_OFF, PRIORITY_HIGHEST);
        PRIORITY_MAP.put(CMD_POWER_OFF,PRIORITY_HIGHEST);
        PRIORITY_MAP.put(CMD_BATTERY_VOLTAGE_ERROR,PRIORITY_NORMAL);
        PRIORITY_MAP.put(CMD_SET_BATTERY_VOLTAGE_RANGE,PRIORITY_HIGH);
        PRIORITY_MAP.put(CMD_HANDBRAKE,PRIORITY_NORMAL);
        PRIORITY_MAP.put(CMD_BACKCAR,PRIORITY_HIGH);
        PRIORITY_MAP.put(CMD_WHEEL_KEY,PRIORITY_LOW);
        PRIORITY_MAP.put(CMD_AMP_STATUS,PRIORITY_NORMAL);
        PRIORITY_MAP.put(CMD_AMP_MUTE,PRIORITY_HIGH);
        PRIORITY_MAP.put(CMD_SYNC_TIME,PRIORITY_HIGH);
        PRIORITY_MAP.put(CMD_MCU_VERSION,PRIORITY_HIGH);
        PRIORITY_MAP.put(CMD_HEADLIGHTS_STATUS,PRIORITY_HIGH);
        PRIORITY_MAP.put(CMD_HEARTBEAT,PRIORITY_NORMAL);
        PRIORITY_MAP.put(CMD_BACKLIGHT,PRIORITY_HIGH);
        PRIORITY_MAP.put(CMD_RESET,PRIORITY_HIGHEST);
        PRIORITY_MAP.put(CMD_SETUP,PRIORITY_HIGH);
        PRIORITY_MAP.put(CMD_CAN_MESSAGE,PRIORITY_HIGH);
        PRIORITY_MAP.put(CMD_KEY_LEARNING_MODE,PRIORITY_HIGH);
        PRIORITY_MAP.put(CMD_KEY_LEARNING_STATE,PRIORITY_HIGH);
        PRIORITY_MAP.put(CMD_KEY_LEARNING_VIEW,PRIORITY_HIGH);
        PRIORITY_MAP.put(CMD_ACK_PACKAGE,PRIORITY_HIGH);
    }

    /**
     * Uses PRIORITY_NORMAL (2) for ids with no entry, and the mask keeps the low byte, which
     * leaves 0 to 4 unchanged. After init, GET_PRIORITY(CMD_WHEEL_KEY) returns 3; before init it
     * returns 2.
     */
    public static byte GET_PRIORITY(int key){
        return (byte)(PRIORITY_MAP.get(key,PRIORITY_NORMAL)&0xff);
    }


    /**
     * Four consecutive voltage range indexes, 0 to 3.
     */
    public static final int VOLTAGE_RANGE_LOW_1 = 0;

    public static final int VOLTAGE_RANGE_LOW_2 = VOLTAGE_RANGE_LOW_1 + 1;

    public static final int VOLTAGE_RANGE_HIGH_1 = VOLTAGE_RANGE_LOW_2 + 1;

    public static final int VOLTAGE_RANGE_HIGH_2 = VOLTAGE_RANGE_HIGH_1 + 1;


}
