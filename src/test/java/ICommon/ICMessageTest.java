/*
 * Checks ICMessage's three copying paths: a parcel round trip keeps every field, clone() separates
 * the strings array and the data Bundle from the original, and obtain() after recycle() gives back
 * default values.
 */
package ICommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ICMessageTest {
    /**
     * Every field is set away from its default, so a field that a round trip loses or a reset
     * misses shows up.
     */
    private static ICMessage sample() {
        ICMessage m = ICMessage.obtain().setCMD(ICMessage.CMD_SERVICE_MCU_EVENT).isAsync(false)
                .setStrings("a", "b").setInteger(7).setIntent(new Intent("ICService"));
        m.getData().putInt(ICMessage.KEY_DATA_a, 3);
        return m;
    }

    @Test
    public void aParcelledMessageKeepsEveryField() {
        ICMessage m = sample();
        Parcel parcel = Parcel.obtain();
        m.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or createFromParcel would start reading at
        // the end of what was written.
        parcel.setDataPosition(0);
        ICMessage read = ICMessage.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(3, read.getData().getInt(ICMessage.KEY_DATA_a));
        assertEquals("ICService", read.getIntent().getAction());
        assertEquals(m.getTimestamp(), read.getTimestamp());
        assertEquals(ICMessage.CMD_SERVICE_MCU_EVENT, read.getCMD());
        assertFalse(read.checkIsAsync());
        assertArrayEquals(new String[]{"a", "b"}, read.getStrings());
        assertEquals(7, read.getInteger());
    }

    @Test
    public void aCloneCanChangeWithoutTouchingTheOriginal() {
        ICMessage m = sample();
        ICMessage copy = (ICMessage) m.clone();
        // Editing the copy's array and Bundle leaves the original untouched, so clone copies both
        // rather than sharing them.
        copy.getStrings()[0] = "changed";
        copy.getData().putInt(ICMessage.KEY_DATA_a, 9);

        assertEquals("a", m.getStrings()[0]);
        assertEquals(3, m.getData().getInt(ICMessage.KEY_DATA_a));
        assertEquals(7, copy.getInteger());
    }

    @Test
    public void aRecycledMessageComesBackWithTheDefaults() {
        ICMessage m = sample();
        // What obtain() returns after a recycle has the defaults: IntDefaultValue as the command,
        // async set, no strings, -1 as the integer, empty data and a timestamp.
        m.recycle();
        ICMessage again = ICMessage.obtain();

        assertEquals(ICMessage.IntDefaultValue, again.getCMD());
        assertTrue(again.checkIsAsync());
        assertEquals(0, again.getStrings().length);
        assertEquals(-1, again.getInteger());
        assertTrue(again.getData().isEmpty());
        assertNotNull(again.getTimestamp());
    }
}
