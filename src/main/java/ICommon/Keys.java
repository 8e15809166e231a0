/*
 * Defines the key codes as fixed offsets from KEY_POWER, giving a contiguous range from 1000 to
 * 1045 with one code per key.
 */
package ICommon;

public class Keys {
    /**
     * Every other code is computed from this base, so changing it moves all 46 codes together
     * while keeping their offsets.
     */
    public final static int KEY_POWER = 1000;
    public final static int KEY_AS = KEY_POWER + 1;
    public final static int KEY_MODE = KEY_POWER + 2;
    public final static int KEY_BAND = KEY_POWER + 3;
    public final static int KEY_PLAY_PAUSE = KEY_POWER + 4;

    public final static int KEY_VOL_UP = KEY_POWER + 5;
    public final static int KEY_VOL_DOWN = KEY_POWER + 6;

    public final static int KEY_SEEK_PREV = KEY_POWER + 7;
    public final static int KEY_SEEK_NEXT = KEY_POWER + 8;
    public final static int KEY_FINE_NEXT = KEY_POWER + 9;

    public final static int KEY_SPEECH = KEY_POWER + 10;
    public final static int KEY_SETTING = KEY_POWER + 11;

    public final static int KEY_HOME = KEY_POWER + 12;
    public final static int KEY_MENU = KEY_POWER + 13;
    public final static int KEY_BACK = KEY_POWER + 14;

    public final static int KEY_BACKLIGHT = KEY_POWER + 15;
    public final static int KEY_GPS = KEY_POWER + 16;
    public final static int KEY_MP3 = KEY_POWER + 17;
    public final static int KEY_MP5 = KEY_POWER + 18;

    public final static int KEY_Bluetooth = KEY_POWER + 19;
    public final static int KEY_ANSWER = KEY_POWER + 20;
    public final static int KEY_HANGUP = KEY_POWER + 21;

    public final static int KEY_EQ = KEY_POWER + 22;
    public final static int KEY_FM = KEY_POWER + 23;
    public final static int KEY_PHONE_LINK = KEY_POWER + 24;
    public final static int KEY_AM = KEY_POWER + 25;

    public final static int KEY_SCAN = KEY_POWER + 26;
    public final static int KEY_RECORD = KEY_POWER + 27;
    public final static int KEY_MUTE = KEY_POWER + 28;
    public final static int KEY_BT_MUSIC = KEY_POWER + 29;

    public final static int KEY_CAR_DVR = KEY_POWER + 30;
    public final static int KEY_SYS_INFO = KEY_POWER + 31;
    public final static int KEY_ENTER = KEY_POWER + 32;

    /**
     * Digit keys occupy 1033 to 1042, so a digit is the code minus KEY_NUMBER_0; for example,
     * KEY_NUMBER_7 is 1040, and 1040 - 1033 = 7.
     */
    public final static int KEY_NUMBER_0 = KEY_POWER + 33;
    public final static int KEY_NUMBER_1 = KEY_POWER + 34;
    public final static int KEY_NUMBER_2 = KEY_POWER + 35;
    public final static int KEY_NUMBER_3 = KEY_POWER + 36;
    public final static int KEY_NUMBER_4 = KEY_POWER + 37;
    public final static int KEY_NUMBER_5 = KEY_POWER + 38;
    public final static int KEY_NUMBER_6 = KEY_POWER + 39;
    public final static int KEY_NUMBER_7 = KEY_POWER + 40;
    public final static int KEY_NUMBER_8 = KEY_POWER + 41;
    public final static int KEY_NUMBER_9 = KEY_POWER + 42;
    /**
     * A and B continue the digit run at 1043 and 1044, so a range check from KEY_NUMBER_0 to
     * KEY_NUMBER_9 leaves them out.
     */
    public final static int KEY_NUMBER_A = KEY_POWER + 43;
    public final static int KEY_NUMBER_B = KEY_POWER + 44;
    /**
     * KEY_LIST at 1045 is the highest code; a key appended after it takes offset 46 to keep the
     * range contiguous.
     */
    public final static int KEY_LIST = KEY_POWER + 45;


}
