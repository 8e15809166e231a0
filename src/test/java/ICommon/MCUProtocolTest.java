/*
 * Checks that GET_PRIORITY, after InitPriorityMap(), gives the mapped priority for listed commands
 * and PRIORITY_NORMAL for a command that is not listed, such as 0x55.
 */
package ICommon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCUProtocolTest {
    @Test
    public void priorityComesFromTheMapOrIsNormal() {
        MCUProtocol.InitPriorityMap();
        assertEquals(MCUProtocol.PRIORITY_HIGHEST, MCUProtocol.GET_PRIORITY(MCUProtocol.CMD_ACC_OFF));
        assertEquals(MCUProtocol.PRIORITY_LOW, MCUProtocol.GET_PRIORITY(MCUProtocol.CMD_WHEEL_KEY));
        assertEquals(MCUProtocol.PRIORITY_NORMAL, MCUProtocol.GET_PRIORITY(0x55));
    }
}
