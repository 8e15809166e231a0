/*
 * Tests GarvoFen_2 against an ICServiceStandIn that Robolectric returns for the ICService intent.
 * connect() binds and idles the main looper, and the tests then check the states mListener saw,
 * the requests the service recorded, the threads messages arrived on, and the audio-focus reports.
 * GarvoFen_2 keeps its state in statics, so tearDown always disconnects. A test may call register
 * again before connect to swap in a service that answers differently.
 */
package GarvoFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ICommon.ICMessage;
import ICommon.ICServiceStandIn;
import ICommon.IClient;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** GarvoFen_2 bound to the ICService stand-in, with Robolectric as the host. */
@RunWith(RobolectricTestRunner.class)
public class GarvoFen_2Test {
    /**
     * The component Robolectric reports for the binding, and the one passed back when a drop is
     * simulated.
     */
    private static final ComponentName COMPONENT = new ComponentName("com.autochips.ICS", "ICService");

    private Application mApp;
    private ICServiceStandIn mService;
    /**
     * Both lists are copy-on-write because async messages are recorded on the "GarvoFen" thread
     * while the test thread reads them.
     */
    private final List<Integer> mStates = new CopyOnWriteArrayList<Integer>();
    private final List<String> mThreads = new CopyOnWriteArrayList<String>();
    /**
     * Released by the first handleMessage, so a test can wait for an async delivery.
     */
    private final CountDownLatch mHeard = new CountDownLatch(1);
    /**
     * One shared reply object, so a sync send can be checked for CMD_TEST coming back.
     */
    private final ICMessage mReply = ICMessage.obtain().setCMD(ICMessage.CMD_TEST);

    private final GarvoFen_2.ServiceListener mListener = new GarvoFen_2.ServiceListener() {
        @Override
        public void onStateChange(int state) {
            mStates.add(state);
        }

        @Override
        public ICMessage handleMessage(ICMessage msg) {
            // The thread name tells async delivery (the "GarvoFen" thread) apart from sync
            // delivery (the sender's thread).
            mThreads.add(Thread.currentThread().getName());
            mHeard.countDown();
            return mReply;
        }
    };

    /**
     * Collects the focus changes that GarvoFen_2's wrapper forwards to the app's own listener.
     */
    private final List<Integer> mChanges = new CopyOnWriteArrayList<Integer>();
    private final AudioManager.OnAudioFocusChangeListener mAppListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            mChanges.add(focusChange);
        }
    };

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        register(new ICServiceStandIn());
    }

    /** Leaves GarvoFen_2's static state idle for the next test. */
    @After
    public void tearDown() {
        // When nothing is connected this neither unbinds nor replaces the instance, so it costs
        // nothing for tests that never connected.
        GarvoFen_2.disconnect();
    }

    private void register(ICServiceStandIn service) {
        // mService always names the service most recently mapped, so the request assertions read
        // the service that was actually bound.
        mService = service;
        Intent intent = new Intent("ICService").setPackage("com.autochips.ICS");
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent, COMPONENT, service);
    }

    private void connect() {
        GarvoFen_2.connect(mApp, mListener);
        // Robolectric posts the bind callbacks to the main looper, and idling runs
        // onServiceConnected and the ping before connect() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectPingsTheServiceOnceAndIgnoresASecondConnect() {
        connect();
        assertEquals(Arrays.asList(GarvoFen_2.SERVICE_CONNECTING, GarvoFen_2.SERVICE_CONNECTED), mStates);
        // The ping is always the first request, so later request indexes count from 1.
        assertEquals(ICMessage.CMD_PING_SERVICE, mService.getRequests().get(0).getCMD());

        // A second connect while connected adds no state and no second binding.
        connect();
        assertEquals(2, mStates.size());
        assertEquals(1, shadowOf(mApp).getBoundServiceConnections().size());
    }

    @Test
    public void aWrongPingReplyIsNeverReportedAsConnected() {
        // This service answers every request, the ping included, with CMD_SERVICE_ACTIONS_CHANGE,
        // so only a CMD_SERVICE_REPLY to the ping moves the state to connected.
        register(new ICServiceStandIn() {
            @Override
            public ICMessage request(IClient client, ICMessage m) {
                return ICMessage.obtain().setCMD(ICMessage.CMD_SERVICE_ACTIONS_CHANGE);
            }
        });
        connect();
        assertEquals(Arrays.asList(GarvoFen_2.SERVICE_CONNECTING), mStates);
    }

    @Test
    public void talkWithServiceReturnsTheReplyOnlyWhenConnected() {
        // Before connect, the call returns null and never reaches the service.
        assertNull(GarvoFen_2.getGarvoFen().talkWithService(ICMessage.obtain().setCMD(ICMessage.CMD_TEST)));
        assertEquals(0, mService.getRequests().size());

        connect();
        ICMessage ret = GarvoFen_2.getGarvoFen().talkWithService(ICMessage.obtain().setCMD(ICMessage.CMD_TEST).setInteger(42));
        // ICServiceStandIn echoes the value, so 42 comes back under CMD_SERVICE_REPLY.
        assertEquals(ICMessage.CMD_SERVICE_REPLY, ret.getCMD());
        assertEquals(42, ret.getInteger());
    }

    @Test
    public void asyncMessagesGoToTheHandlerThreadAndSyncOnesAreAnswered() throws Exception {
        connect();
        // obtain() gives an async message, so send returns null at once and the listener runs on
        // the thread named "GarvoFen".
        assertNull(mService.send(ICMessage.obtain().setCMD(ICMessage.CMD_SERVICE_KEY_EVENT)));
        assertTrue(mHeard.await(5, TimeUnit.SECONDS));
        assertEquals("GarvoFen", mThreads.get(0));

        // A sync message runs the listener on the sender's thread, and its return value becomes
        // send's result.
        ICMessage ret = mService.send(ICMessage.obtain().setCMD(ICMessage.CMD_SERVICE_KEY_EVENT).isAsync(false));
        assertEquals(ICMessage.CMD_TEST, ret.getCMD());
        assertEquals(Thread.currentThread().getName(), mThreads.get(1));

        GarvoFen_2.disconnect();
        // After disconnect, a sync message gets null and never reaches the listener, so only two
        // thread names are ever recorded.
        assertNull(mService.send(ICMessage.obtain().setCMD(ICMessage.CMD_SERVICE_KEY_EVENT).isAsync(false)));
        assertEquals(2, mThreads.size());
    }

    @Test
    public void aServiceDropIsReportedAndRebound() {
        connect();
        ServiceConnection connection = shadowOf(mApp).getBoundServiceConnections().get(0);
        // Calling the connection directly imitates a service crash: GarvoFen_2 reports
        // DISCONNECTED and then CONNECTING at once, and binds again.
        connection.onServiceDisconnected(COMPONENT);
        assertEquals(Arrays.asList(GarvoFen_2.SERVICE_CONNECTING, GarvoFen_2.SERVICE_CONNECTED,
                GarvoFen_2.SERVICE_DISCONNECTED, GarvoFen_2.SERVICE_CONNECTING), mStates);

        // The rebind completes only when the looper runs, which makes CONNECTED the fifth state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GarvoFen_2.SERVICE_CONNECTED, (int) mStates.get(4));
    }

    @Test
    public void disconnectUnbindsOnlyWhenConnected() {
        GarvoFen_2 idle = GarvoFen_2.getGarvoFen();
        // Disconnecting while idle neither unbinds nor swaps the instance.
        GarvoFen_2.disconnect();
        assertSame(idle, GarvoFen_2.getGarvoFen());
        assertEquals(0, shadowOf(mApp).getUnboundServiceConnections().size());

        connect();
        GarvoFen_2 connected = GarvoFen_2.getGarvoFen();
        GarvoFen_2.disconnect();
        assertEquals(1, shadowOf(mApp).getUnboundServiceConnections().size());
        // A real disconnect unbinds once and leaves a new instance behind.
        assertNotSame(connected, GarvoFen_2.getGarvoFen());
    }

    @Test
    public void audioFocusIsReportedToTheServiceWhenConnected() {
        // The shadow scripts the next request result and exposes the listener GarvoFen_2 actually
        // handed to AudioManager.
        ShadowAudioManager audio = shadowOf((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE));

        // initAudioFocus is called before any requestAudioFocus in these tests.
        GarvoFen_2.getGarvoFen().initAudioFocus(mApp);
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // Before connect the result still comes back, but no report reaches the service.
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_FAILED, GarvoFen_2.getGarvoFen().requestAudioFocus(
                mAppListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN, 3));
        assertEquals(0, mService.getRequests().size());

        connect();
        GarvoFen_2 garvoFen = GarvoFen_2.getGarvoFen();
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, garvoFen.requestAudioFocus(
                mAppListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN, 3));
        // Index 0 is the ping, so the first report is at 1, with source 3 and the granted result.
        assertReport(1, 3, AudioManager.AUDIOFOCUS_REQUEST_GRANTED);

        // The listener AudioManager holds is GarvoFen_2's wrapper: calling it passes LOSS to
        // mAppListener and reports it as the request at index 2.
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(Arrays.asList(AudioManager.AUDIOFOCUS_LOSS), mChanges);
        assertReport(2, 3, AudioManager.AUDIOFOCUS_LOSS);

        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, garvoFen.abandonAudioFocus(mAppListener, 3));
        // An abandon report carries 0 in KEY_DATA_b and the abandon result in KEY_DATA_c.
        assertReport(3, 3, 0);
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, mService.getRequests().get(3).getData().getInt(ICMessage.KEY_DATA_c));
    }

    @Test
    public void oneListenerKeepsAWrapperPerSourceIdAcrossConnect() {
        ShadowAudioManager audio = shadowOf((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE));

        GarvoFen_2.getGarvoFen().initAudioFocus(mApp);
        GarvoFen_2.getGarvoFen().requestAudioFocus(mAppListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN, 1);
        AudioManager.OnAudioFocusChangeListener first = audio.getLastAudioFocusRequest().listener;

        connect();
        GarvoFen_2.getGarvoFen().abandonAudioFocus(mAppListener, 1);
        // The same wrapper is passed to abandon, so the wrapper made before connect is reused
        // after it.
        assertSame(first, audio.getLastAbandonedAudioFocusListener());

        GarvoFen_2.getGarvoFen().requestAudioFocus(mAppListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN, 2);
        // Source 2 gets its own wrapper, which reports source 2, while the app listener still
        // hears the change only once.
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(Arrays.asList(AudioManager.AUDIOFOCUS_LOSS), mChanges);
        assertReport(3, 2, AudioManager.AUDIOFOCUS_LOSS);
    }

    /**
     * Focus reports put the source id in KEY_DATA_a and the focus value or result in KEY_DATA_b.
     */
    private void assertReport(int index, int sourceId, int b) {
        ICMessage report = mService.getRequests().get(index);
        assertEquals(ICMessage.CMD_AUDIO_FOCUS_CHANGE, report.getCMD());
        assertEquals(sourceId, report.getData().getInt(ICMessage.KEY_DATA_a));
        assertEquals(b, report.getData().getInt(ICMessage.KEY_DATA_b));
    }
}
