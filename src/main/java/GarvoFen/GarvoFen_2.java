/*
 * Keeps one shared client that binds to a remote service by action and package, checks the link
 * with a ping, and exchanges ICMessage objects with it. connect() sets up the handler thread and
 * connection, stores the ServiceListener and binds. The connection callbacks move the static
 * ServiceState through connecting, connected and disconnected, tell the listener, and bind again
 * after a drop. Calls from the service arrive on the Client binder and reach the listener either
 * at once or through the handler thread. Audio focus requests and releases go to AudioManager
 * through per-source wrappers, and each result is also sent to the service while connected.
 */
package GarvoFen;

import ICommon.ICMessage;
import ICommon.IClient;
import ICommon.IService;
import ICommon.tools.ICS_Log;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * Single shared instance. disconnect() clears mManager, so the next getGarvoFen() builds a fresh
 * instance.
 */
public class GarvoFen_2 {
    private static GarvoFen_2 mManager = null;
    private AudioFocus mAudioFocus = null;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    private IService mService = null;
    /**
     * Static and created once by getClient(); disconnect() clears only mManager, so the same
     * binder is handed to the service again after a reconnect.
     */
    private static Client mClient = null;
    private ICServiceConnection mConnection = null;
    private ServiceListener mListener = null;
    private Context mContext = null;

    private final static String Key_Bundle_Parcelable = "Key_Bundle_Parcelable";
    private final static String ServiceName = "ICService";
    private final static String ServicePackage = "com.autochips.ICS";
    private final static String ThreadName = "GarvoFen";

    public final static int SERVICE_IDLE = 0;
    public final static int SERVICE_CONNECTING = 1;
    public final static int SERVICE_CONNECTED = 2;
    public final static int SERVICE_DISCONNECTED = 3;

    /**
     * Static state shared by every instance; connect() only proceeds from SERVICE_IDLE, and
     * disconnect() is the only place that sets it back to idle.
     */
    private static int ServiceState = SERVICE_IDLE;
    private static final String TAG = "GarvoFen.";

    /**
     * Binder the service calls back on; talkWithService() passes it with every request so the
     * service knows where to send notifications.
     */
    private class Client extends IClient.Stub {
        @Override
        public ICMessage notify(ICMessage m) throws RemoteException {
            ICMessage msg = (ICMessage) m.clone();
            ICMessage ret = null;
            // Async messages are queued to the handler thread and the service gets null at once;
            // sync ones run on the calling binder thread and the listener's reply is returned. If
            // mHandler is still null, an async message also takes the sync path.
            if(msg.checkIsAsync() && (mHandler != null)){
                Message message = mHandler.obtainMessage();
                Bundle bundle = message.getData();
                bundle.putParcelable(Key_Bundle_Parcelable, msg);
                mHandler.sendMessage(message);
            } else {
                // After disconnect() mManager is null, so the message is dropped and null is
                // returned.
                if(mManager != null)
                    ret = mManager.dispatchMessage(msg);
            }

            ICS_Log.i(TAG, "From Service, CMD:" + msg.getCMD() + ", Is Async? " + msg.checkIsAsync() + ", timestamp:" + msg.getTimestamp());
            return ret;
        }
    }

    private synchronized Client getClient() {
        if(mClient == null) {
            mClient = new Client();
        }
        return mClient;
    }

    private void setListener(ServiceListener listener) {
        mListener = listener;
    }

    private void onListener(int state) {
        if(mListener != null) {
            mListener.onStateChange(state);
        }
    }

    /**
     * Returns the listener's reply, or null when no listener is set.
     */
    private ICMessage dispatchMessage(ICMessage m) {
        ICMessage ret = null;
        if(mListener != null) {
            ret = mListener.handleMessage(m);
        }
        return ret;
    }

    private void onError(ICMessage m) {
        if(m != null) {
            ICS_Log.e(TAG, m.getCMD() + " :OPERATIONS FAILED. " + m.getIntent().toString());
        }
    }

    private void bindService() {
        Intent intent = new Intent();
        intent.setAction(ServiceName);
        intent.setPackage(ServicePackage);
        // The extra, keyed by TAG, carries this instance's toString() to the service.
        intent.putExtra(TAG, this.toString());
        mContext.bindService(intent, mConnection,  Context.BIND_AUTO_CREATE);
        // State becomes connecting right after the bind request, and the listener sees it before
        // any connection callback.
        ServiceState = SERVICE_CONNECTING;
        ICS_Log.i(TAG, "bindService.");
        onListener(ServiceState);
    }

    private class ICServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IService.Stub.asInterface(service);
            if(mService == null) {
                ICS_Log.e(TAG, "Service is null.");
            } else {
                // Set before the ping because talkWithService() refuses to send unless
                // checkServiceState() is true. If the ping fails, the state stays connected but
                // the listener is not told.
                ServiceState = SERVICE_CONNECTED;
                // ping the service and expect the ping reply command back
                ICMessage msg = ICMessage.obtain().setCMD(ICMessage.CMD_PING_SERVICE);
                ICMessage ret = talkWithService(msg);

                if(ret != null && ret.getCMD() == ICMessage.CMD_SERVICE_REPLY) {
                    ICS_Log.i(TAG, "Service Connected.");
                    onListener(ServiceState);
                    // talkWithService() hands the reply to the caller, so it is recycled here.
                    ret.recycle();
                } else {
                    ICS_Log.e(TAG, "CMD_PING_SERVICE:OPERATIONS FAILED.");
                }
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            ServiceState = SERVICE_DISCONNECTED;
            ICS_Log.i(TAG, "onServiceDisconnected.");
            onListener(ServiceState);

            ICS_Log.i(TAG, "rebind...");
            // bindService() sets SERVICE_CONNECTING and notifies again, so the listener sees
            // disconnected followed by connecting.
            bindService();//rebind service
        }
    }

    private boolean checkServiceState() {
        // Both are needed: mService alone can be set while the state is still connecting, and the
        // state can stay connected after a failed ping.
        return (mService != null && ServiceState == SERVICE_CONNECTED);
    }

    /**
     * Sends msg synchronously and returns the reply. It returns null when not connected, on any
     * exception, or when the service replies null. msg must not be null. Once past the state check,
     * msg is recycled, so callers must not reuse it. A non-null reply belongs to the caller, who
     * recycles it.
     */
    public ICMessage talkWithService(ICMessage msg) {
        ICMessage ret = null;

        ICS_Log.v(TAG, "talkWithService(), CMD:" + msg.getCMD() + ", int:" + msg.getInteger() + ", Timestamp: " + msg.getTimestamp());
        if(!checkServiceState()) {
            ICS_Log.e(TAG, "talkWithService fail, checkServiceState...");
            return null;
        }

        try {
            ret = mService.request(getClient(), msg);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }

        // A null reply covers both an exception and the service answering null; onError() only
        // logs it.
        if(ret == null) {
            onError(msg);
        }

        if(msg != null) {
            msg.recycle();
        }

        return ret;
    }

    private void unbindService() {
        // Unbinds only in the connected state, the same state disconnect() requires.
        if(checkServiceState()) {
            mContext.unbindService(mConnection);
        }
    }

    public synchronized static GarvoFen_2 getGarvoFen() {
        // Never returns null: the instance is created on first call and again after disconnect().
        if(mManager == null)
            mManager = new GarvoFen_2();
        return mManager;
    }

    public void initAudioFocus(@NonNull Context context) {
        // A new AudioFocus replaces any existing one, and with it the maps of registered
        // listeners.
        mContext = context;
        mAudioFocus = new AudioFocus();
    }

    private void init(Context context) {
        ICS_Log.i(TAG, "init(). " + context);
        // mContext must be set before new AudioFocus(), because its AudioManager field is read
        // from mContext at construction. One made by initAudioFocus() is kept with its listeners.
        mContext = context;
        if(mAudioFocus == null)
            mAudioFocus = new AudioFocus();
        // init() runs only from connect() in the idle state, so each successful connect gets a new
        // connection object and handler thread.
        mConnection = new ICServiceConnection();

        mHandlerThread = new HandlerThread(ThreadName);
        mHandlerThread.start();

        // Runs async service messages on the worker thread's looper, off the binder thread; the
        // listener's reply is discarded here.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A message arriving after disconnect() finds mManager null and is dropped with an
                // error log.
                if(msg == null || null == msg.getData() || mManager == null) {
                    ICS_Log.e(TAG, "handleMessage fail, msg = " + msg);
                    return;
                }

                ICMessage m = msg.getData().getParcelable(Key_Bundle_Parcelable);
                mManager.dispatchMessage(m);
            }
        };
    }

    public interface ServiceListener {
        void onStateChange(int state);
        ICMessage handleMessage(ICMessage msg);
    }

    public static void connect(@NonNull Context context, ServiceListener listener) {
        ICS_Log.i(TAG, "connect()..., Service State:" + ServiceState);
        // getGarvoFen() returns non-null, so the state alone decides: a second connect while
        // connecting or connected only logs.
        if(getGarvoFen() != null && ServiceState == SERVICE_IDLE) {
            // Order matters: init() creates mConnection, which bindService() uses, and the
            // listener is set before bindService() reports the connecting state.
            mManager.init(context);
            mManager.setListener(listener);
            mManager.bindService();
        } else {
            ICS_Log.e(TAG, "connect fail, mManager is null. or is connected..., Service State:" + ServiceState);
        }
    }

    public static void disconnect() {
        ICS_Log.i(TAG, "disconnect()..., Service State:" + ServiceState);
        // Only a connected client is disconnected; while connecting or after a drop this only
        // logs, and the rebind loop keeps running.
        if(mManager != null && ServiceState == SERVICE_CONNECTED) {
            mManager.unbindService();
            ServiceState = SERVICE_IDLE;
            // Clearing the shared instance makes the next getGarvoFen() build a fresh object with
            // empty audio focus maps.
            mManager = null;
        } else {
            ICS_Log.e(TAG, "disconnect fail, mManager is null. " + ServiceState);
        }
    }

    /**
     * Requires initAudioFocus() or connect() first; until then mAudioFocus is null.
     */
    public int requestAudioFocus(OnAudioFocusChangeListener l, int streamType, int durationHint, int SourceID){
        return mAudioFocus.requestAudioFocus(l, streamType, durationHint, SourceID);
    }

    public int abandonAudioFocus(OnAudioFocusChangeListener l, int SourceID) {
        return mAudioFocus.abandonAudioFocus(l, SourceID);
    }

    /**
     * Each client listener gets one AudioFocusListener wrapper per source ID. Both maps are keyed
     * by String.valueOf(SourceID), so each source ID holds one wrapper and one client listener.
     */
    private class AudioFocus {
        /**
         * Initialised from mContext when AudioFocus is constructed, so mContext must already be
         * set.
         */
        private AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        /**
         * Maps each source ID string to the wrapper handed to AudioManager.
         */
        private HashMap<String, AudioFocusListener> mListenerMap = new HashMap<String, AudioFocusListener>();
        /**
         * Maps each source ID string to the client listener that wrappers forward focus changes
         * to.
         */
        private HashMap<String, OnAudioFocusChangeListener> mClientListenerMap = new HashMap<String, OnAudioFocusChangeListener>();

        private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener{
            private int mSourceID = -1;

            public AudioFocusListener(int SourceID) {
                mSourceID = SourceID;
            }

            @Override
            public void onAudioFocusChange(int focusChange) {
                ICS_Log.i(TAG, "SourceID:" + mSourceID + ", onAudioFocusChange(), " + focusChange);

                if(checkServiceState()) {
                    ICMessage msg = ICMessage.obtain().setCMD(ICMessage.CMD_AUDIO_FOCUS_CHANGE).isAsync(false);
                    Bundle bundle = msg.getData();
                    // The service message carries the source ID in KEY_DATA_a and the focus change
                    // code in KEY_DATA_b.
                    bundle.putInt(ICMessage.KEY_DATA_a, mSourceID);
                    bundle.putInt(ICMessage.KEY_DATA_b, focusChange);
                    msg.setData(bundle);

                    ICMessage ret = talkWithService(msg);
                    if(ret != null)
                        ret.recycle();
                }

                AudioManager.OnAudioFocusChangeListener listener = mClientListenerMap.get(String.valueOf(mSourceID));
                if(listener != null)
                    listener.onAudioFocusChange(focusChange);
            }
        }

        /**
         * Example: a first call for SourceID 5 with listener A stores A and a new wrapper under
         * "5"; a repeat call with A, or with null, reuses that wrapper. A call with null and no
         * entry for "5" passes a null wrapper on to AudioManager.
         */
        public int requestAudioFocus(OnAudioFocusChangeListener l, int streamType, int durationHint, int SourceID){
            int result = 0;
            AudioFocusListener audioFocusListener = null;
            // A null listener, or the one already registered for this SourceID, reuses the wrapper
            // stored for this SourceID, which is null if none exists. Any other listener replaces
            // both map entries for that ID.
            if(l == null || l.equals(mClientListenerMap.get(String.valueOf(SourceID)))) {
                audioFocusListener = mListenerMap.get(String.valueOf(SourceID));
            } else {
                audioFocusListener = new AudioFocusListener(SourceID);
                mClientListenerMap.put(String.valueOf(SourceID), l);
                mListenerMap.put(String.valueOf(SourceID), audioFocusListener);
            }

            result = mAudioManager.requestAudioFocus(audioFocusListener, streamType, durationHint);
            ICS_Log.d(TAG, "SourceID:" + SourceID + " requestAudioFocus(), result:" + result);

            if(checkServiceState()) {
                ICMessage msg = ICMessage.obtain().setCMD(ICMessage.CMD_AUDIO_FOCUS_CHANGE).isAsync(false);
                Bundle bundle = msg.getData();
                bundle.putInt(ICMessage.KEY_DATA_a, SourceID);
                // Sends the AudioManager result under KEY_DATA_b, using the same command as a
                // focus change.
                bundle.putInt(ICMessage.KEY_DATA_b, result);
                msg.setData(bundle);

                ICMessage ret = talkWithService(msg);
                if(ret != null)
                    ret.recycle();
            }

            return result;
        }

        public int abandonAudioFocus(OnAudioFocusChangeListener l, int SourceID) {
            int result = 0;
            AudioFocusListener audioFocusListener = null;
            // Uses the same lookup as requestAudioFocus(); a listener not yet stored for this ID
            // is wrapped and stored first, so AudioManager receives a new wrapper object.
            if(l == null || l.equals(mClientListenerMap.get(String.valueOf(SourceID)))) {
                audioFocusListener = mListenerMap.get(String.valueOf(SourceID));
            } else {
                audioFocusListener = new AudioFocusListener(SourceID);
                mClientListenerMap.put(String.valueOf(SourceID), l);
                mListenerMap.put(String.valueOf(SourceID), audioFocusListener);
            }

            // The map entries are kept after abandoning, so a later request with the same listener
            // reuses the same wrapper.
            result = mAudioManager.abandonAudioFocus(audioFocusListener);
            ICS_Log.d(TAG, "SourceID:" + SourceID + " abandonAudioFocus(), result:" + result);

            if(checkServiceState()) {
                ICMessage msg = ICMessage.obtain().setCMD(ICMessage.CMD_AUDIO_FOCUS_CHANGE).isAsync(false);
                Bundle bundle = msg.getData();
                bundle.putInt(ICMessage.KEY_DATA_a, SourceID);
                // Abandon messages put 0 in KEY_DATA_b and the AudioManager result in KEY_DATA_c.
                bundle.putInt(ICMessage.KEY_DATA_b, 0);
                bundle.putInt(ICMessage.KEY_DATA_c, result);
                msg.setData(bundle);

                ICMessage ret = talkWithService(msg);
                if(ret != null)
                    ret.recycle();
            }

            return result;
        }
    }
}
