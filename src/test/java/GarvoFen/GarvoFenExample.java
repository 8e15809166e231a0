/*
 * A runnable walkthrough of one app session: Robolectric binds the ICService intent to an
 * ICServiceStandIn, GarvoFen_2 connects with a listener that prints states and answers messages,
 * and the session then makes a sync request, receives an async MCU event and a sync service
 * message, requests and abandons audio focus, and disconnects. The order matters, because the
 * service must be registered before connect, and the main looper must be idled before
 * getGarvoFen() is used. The async event arrives on another thread, so a latch holds the test
 * until it has been handled.
 */
package GarvoFen;

import static org.robolectric.Shadows.shadowOf;

import ICommon.ICMessage;
import ICommon.ICSourceInfo;
import ICommon.ICServiceStandIn;
import ICommon.MCUProtocol;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The README's example: an app that uses GarvoFen_2, with Robolectric as the host and the
 * ICService stand-in as the service. Run it with: mvn -q test -Dtest=GarvoFenExample
 */
@RunWith(RobolectricTestRunner.class)
public class GarvoFenExample {
    /**
     * onStateChange indexes this array directly, so it relies on the states being 0 to 3 in this
     * order, and any other value throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] STATES = {"IDLE", "CONNECTING", "CONNECTED", "DISCONNECTED"};

    @Test
    public void run() throws Exception {
        // The host's part: the service is there for the intent GarvoFen_2 binds.
        Application app = RuntimeEnvironment.getApplication();
        ICServiceStandIn service = new ICServiceStandIn();
        // Maps the intent GarvoFen_2 binds (action ICService, package com.autochips.ICS) to this
        // service object, so bindService hands back its binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("ICService").setPackage("com.autochips.ICS"),
                new ComponentName("com.autochips.ICS", "ICService"), service);

        // Counted down once by the MCU-event branch of handleMessage, which runs on GarvoFen_2's
        // own thread rather than this one.
        final CountDownLatch mcuEvent = new CountDownLatch(1);
        // Fills the priority table that GET_PRIORITY reads in the handler below.
        MCUProtocol.InitPriorityMap();
        GarvoFen_2.connect(app, new GarvoFen_2.ServiceListener() {
            @Override
            public void onStateChange(int state) {
                System.out.println("state: " + STATES[state]);
            }

            @Override
            public ICMessage handleMessage(ICMessage msg) {
                // Async events get null, since nobody waits for their reply; every other message
                // gets a CMD_TEST reply carrying the value plus one, so the sync key event sent
                // with 1 comes back as 2.
                if(msg.getCMD() == ICMessage.CMD_SERVICE_MCU_EVENT) {
                    McuCmdParser parser = new McuCmdParser();
                    // The first byte counts the command and data bytes that follow; see
                    // McuCmdParserTest.
                    parser.ParseData(msg.getData().getByteArray(ICMessage.KEY_DATA_a));
                    System.out.println("MCU event: cmd " + parser.getCmd() + ", sub-command " + parser.getSubCmd()
                            + ", data " + Arrays.toString(parser.getData())
                            + ", priority " + MCUProtocol.GET_PRIORITY(parser.getCmd()));
                    mcuEvent.countDown();
                    return null;
                }
                System.out.println("sync message " + msg.getCMD() + " with value " + msg.getInteger() + ", replying");
                return ICMessage.obtain().setCMD(ICMessage.CMD_TEST).setInteger(msg.getInteger() + 1);
            }
        });
        // Runs the posted bind callbacks, so onServiceConnected and the connect ping finish here;
        // without this step, talkWithService below would return null.
        shadowOf(Looper.getMainLooper()).idle();

        GarvoFen_2 garvoFen = GarvoFen_2.getGarvoFen();
        // ICServiceStandIn echoes the value, so this prints CMD_SERVICE_REPLY with value 5.
        ICMessage reply = garvoFen.talkWithService(ICMessage.obtain().setCMD(ICMessage.CMD_REQUEST_Get_STATES).setInteger(5));
        System.out.println("talkWithService: reply " + reply.getCMD() + " with value " + reply.getInteger());

        ICMessage event = ICMessage.obtain().setCMD(ICMessage.CMD_SERVICE_MCU_EVENT);
        // Length 3 covers CMD_WHEEL_KEY, 2 and 7, so the parser yields that command, sub-command
        // 2, data [2, 7] and priority PRIORITY_LOW.
        event.getData().putByteArray(ICMessage.KEY_DATA_a, new byte[]{3, (byte) MCUProtocol.CMD_WHEEL_KEY, 2, 7});
        // A freshly obtained message is async, so send returns null at once and the handler runs
        // later on another thread.
        System.out.println("service sends an async MCU event, reply: " + service.send(event));
        // The await result is ignored, so the run goes on after five seconds even if the event
        // never arrived.
        mcuEvent.await(5, TimeUnit.SECONDS);

        // With isAsync(false), the listener runs on this thread and its return value comes back
        // through send.
        ICMessage answer = service.send(ICMessage.obtain().setCMD(ICMessage.CMD_SERVICE_KEY_EVENT).isAsync(false).setInteger(1));
        System.out.println("service sends a sync message, app replied " + answer.getCMD() + " with value " + answer.getInteger());

        int source = ICSourceInfo.SOURCE_MUSIC_ID;
        AudioManager.OnAudioFocusChangeListener focus = focusChange -> System.out.println("focus change: " + focusChange);
        // Each request and abandon is also reported to the service as CMD_AUDIO_FOCUS_CHANGE,
        // keyed by the source id passed last.
        System.out.println("requestAudioFocus: " + garvoFen.requestAudioFocus(focus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN, source));
        System.out.println("abandonAudioFocus: " + garvoFen.abandonAudioFocus(focus, source));
        // The service records every request, including the ping and the state query, so only the
        // focus reports are picked out.
        for(ICMessage m : service.getRequests()) {
            if(m.getCMD() == ICMessage.CMD_AUDIO_FOCUS_CHANGE) {
                System.out.println("service got CMD_AUDIO_FOCUS_CHANGE: " + m.getData());
            }
        }

        // Unbinds and replaces the static instance, so a later getGarvoFen() returns a new, idle
        // object.
        GarvoFen_2.disconnect();
        System.out.println("disconnected");
    }
}
