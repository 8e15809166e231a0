/*
 * Integer codes for launcher playback commands, media source ids, play states, phone connection
 * and call states, reversing events and MCU open/close values.
 */
package ICommon;

public class ICSourceInfo {
    public static final int CMD_LAUNCHER_PLAY = 3001;
    public static final int CMD_LAUNCHER_PAUSE = 3002;
    public static final int CMD_LAUNCHER_PREV = 3003;
    public static final int CMD_LAUNCHER_NEXT = 3004;
    public static final int CMD_LAUNCHER_GETSOURCESTATE = 3005;

    public static final int SOURCE_FM_ID = 1001;
    public static final int SOURCE_MUSIC_ID = 1002;
    public static final int SOURCE_BTMUSIC_ID = 1003;

    public static final int SOURCE_STATE_PLAY = 2001;
    public static final int SOURCE_STATE_PAUSE = 2002;



    public final static int Connected = 5000;
    public final static int Disconnect = 5001;
    public final static int CALL_IDLE = 5002;
    public final static int CALL_INCOMING = 5003;
    public final static int CALL_OUTGOING = 5004;
    public final static int CALL_BUSY = 5005;
    public final static int CALL_HANGUP = 5006;

    /**
     * These reuse 5002 and 5003, the same numbers as CALL_IDLE and CALL_INCOMING, so a receiver
     * must know from context which set a value belongs to.
     */
    public final static int Backcar_Start = 5002;
    public final static int Backcar_Stop = 5003;


    /**
     * Same 1 and 0 as MCUProtocol's VALUE_OPEN and VALUE_CLOSE.
     */
    public final static int MCU_VALUE_OPEN = 1;
    public final static int MCU_VALUE_CLOSE = 0;

    public final static int IS_FIRST = 1;


}
