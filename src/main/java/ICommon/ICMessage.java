/*
 * Carries one command as an int code, an Intent, a Bundle, a string array, an int value, an async
 * flag and a creation timestamp, all set through chained setters and read through getters. It is
 * Parcelable, and writeToParcel, the Parcel constructor and readFromParcel share one field order.
 * A static pool of up to ten messages lets obtain() reuse what recycle() hands back. The remaining
 * constants are the shared table of command codes, source indexes, app ids and Bundle keys.
 */
package ICommon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

public class ICMessage implements Parcelable,Cloneable{
    /**
     * Sentinel for an unset command: mCMD starts at this value and recycle() puts it back, so a
     * CMD of -100 means no command was set.
     */
    public final static int IntDefaultValue =-100;
    private Intent mIntent = new Intent();
    private String mTimestamp = null;
    private int mCMD = IntDefaultValue;
    private boolean mIsAsync = true;
    private String[] mStringArray = {};
    private Bundle mBundle = new Bundle();
    /**
     * Unlike mCMD, the int payload defaults to -1, both here and after recycle().
     */
    private int mValue =-1;


    /**
     * super.clone() only copies field references, so the string array, Intent and Bundle are
     * replaced with fresh copies to keep the clone's containers apart from this message's. The
     * catch cannot fire while the class implements Cloneable; if it did, null would be returned.
     */
    @Override
    public Object clone() {

        ICMessage msg=null;
        try {
            msg = (ICMessage) super.clone();
            String[] newStringArray = new String[mStringArray.length];
            System.arraycopy(mStringArray, 0, newStringArray, 0, mStringArray.length);
            msg.setStrings(newStringArray);
            msg.setIntent((Intent) mIntent.clone());
            msg.setData((Bundle) mBundle.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return msg;
    }

    private static final int POOL_SIZE = 10;

    /**
     * Shared by every thread that calls obtain() or recycle(); the synchronized pool guards
     * acquire and release and keeps at most POOL_SIZE idle messages.
     */
    private static final Pools.SynchronizedPool<ICMessage> sPool =
            new Pools.SynchronizedPool<>(POOL_SIZE);


    /**
     * A pooled instance gets a fresh formatted timestamp and a new one gets it from the
     * constructor, so both paths return a message stamped at the time of the call. A pooled
     * instance already had its other fields reset by recycle().
     */
    public static ICMessage obtain(){
        ICMessage instance = sPool.acquire();
        if(instance!=null){
            return instance.setTimestamp(true);
        }
        return new ICMessage();
    }

    /**
     * Resets every field to its starting value before pooling, so the next obtain() sees an empty
     * message. The caller must not touch this instance afterwards, since another obtain() may hand
     * it out. When the pool already holds ten messages, release() does not keep it and it is left
     * for garbage collection.
     */
    public void recycle(){
        mIntent = new Intent();
        mTimestamp = null;
        mCMD = IntDefaultValue;
        mIsAsync = true;
        mStringArray = new String[]{};
        mBundle = new Bundle();
        mValue =-1;
        try {
            sPool.release(this);//把信息回收
        }catch (IllegalStateException e){//信息已在池中时会抛出此异常
            e.printStackTrace();
        }
    }


    /**
     * mTimestamp is always null here because the field starts null, so every new message records
     * tools.getTime(true).
     */
    public ICMessage(){
        if(mTimestamp==null) {
            mTimestamp = tools.getTime(true);
        }
    }

    /**
     * Stores the given Intent itself, not a copy, so later changes by the caller show up in this
     * message. Like every setter here it returns this so calls can be chained.
     */
    public ICMessage setIntent(@NonNull Intent intent){
        mIntent = intent;
        return this;
    }

    public ICMessage setTimestamp(@NonNull boolean isFormat){
        mTimestamp = tools.getTime(isFormat);
        return this;
    }

    public ICMessage setInteger(@NonNull int value){
        mValue = value;
        return this;
    }

    public ICMessage setCMD(@NonNull int cmd){
        mCMD = cmd;
        return this;
    }

    public ICMessage isAsync(@NonNull boolean is) {
        mIsAsync = is;
        return this;
    }

    /**
     * Varargs: setStrings() with no arguments stores an empty array, while passing an existing
     * array stores that same array object.
     */
    public ICMessage setStrings(@NonNull String... string){
        mStringArray = string;
        return this;
    }

    public ICMessage setData(@NonNull Bundle bundle){
        mBundle = bundle;
        return this;
    }

    public Intent getIntent(){
        return mIntent;
    }

    public String getTimestamp(){
        return mTimestamp;
    }

    public int getInteger(){
        return mValue;
    }

    public int getCMD(){
        return mCMD;
    }

    public boolean checkIsAsync(){
        return mIsAsync;
    }

    public String[] getStrings(){
        return mStringArray;
    }

    /**
     * Returns the live Bundle, so putting values into the result changes this message.
     */
    public Bundle getData(){
        return mBundle;
    }

    /**
     * Reads fields in the exact order writeToParcel() writes them: Bundle, Intent, timestamp,
     * command, async flag, strings, value. Adding or moving a field means changing all three
     * parcel methods together, or later fields are read from the wrong position.
     */
    protected ICMessage(Parcel in) {
        mBundle = (Bundle) in.readValue(Bundle.class.getClassLoader());
        mIntent = (Intent) in.readValue(Intent.class.getClassLoader());
        mTimestamp = in.readString();
        mCMD = in.readInt();
        // writeValue() boxed the boolean, so it comes back as a Boolean and is unboxed here.
        mIsAsync = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mStringArray = (String[]) in.readValue(String[].class.getClassLoader());
        mValue = in.readInt();
    }

    /**
     * Same read sequence as the Parcel constructor, but fills an existing instance instead of
     * creating one.
     */
    public void readFromParcel(Parcel in) {
        mBundle = (Bundle) in.readValue(Bundle.class.getClassLoader());
        mIntent = (Intent) in.readValue(Intent.class.getClassLoader());
        mTimestamp = in.readString();
        mCMD = in.readInt();
        mIsAsync = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mStringArray = (String[]) in.readValue(String[].class.getClassLoader());
        mValue = in.readInt();
    }


    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mBundle);
        dest.writeValue(mIntent);
        dest.writeString(mTimestamp);
        dest.writeInt(mCMD);
        dest.writeValue(mIsAsync);
        dest.writeValue(mStringArray);
        dest.writeInt(mValue);
    }

    /**
     * Used by the platform to rebuild messages from a parcel; createFromParcel goes through the
     * Parcel constructor.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ICMessage> CREATOR = new Parcelable.Creator<ICMessage>() {
        @Override
        public ICMessage createFromParcel(Parcel in) {
            return new ICMessage(in);
        }

        @Override
        public ICMessage[] newArray(int size) {
            return new ICMessage[size];
        }
    };



    /**
     * Bundle keys for state values; they are plain strings, so sender and receiver must use the
     * same constant.
     */
    public final static String STATE_KEY_MEDIA="STATE_KEY_MEDIA";
    public final static String STATE_KEY_SYSTEM="STATE_KEY_SYSTEM";
    public final static String STATE_KEY_LIGHTS="STATE_KEY_LIGHTS";
    public final static String STATE_KEY_LIGHTS_IS_AUTO="STATE_KEY_LIGHTS_IS_AUTO";
    public final static String STATE_KEY_LIGHTS_NIGHT="STATE_KEY_LIGHTS_NIGHT";
    public final static String STATE_KEY_LIGHTS_DAYTIME="STATE_KEY_LIGHTS_DAYTIME";

    public final static String KEY_DATA_a = "KEY_DATA_a";
    public final static String KEY_DATA_b = "KEY_DATA_b";
    public final static String KEY_DATA_c = "KEY_DATA_c";
    public final static String KEY_DATA_d = "KEY_DATA_d";
    public final static String KEY_DATA_e = "KEY_DATA_e";
    public final static String KEY_DATA_f = "KEY_DATA_f";
    public final static String KEY_DATA_g = "KEY_DATA_g";

    /**
     * Source indexes run from 0 to 16 with no gaps.
     */
    public final static int SourceIndex_Launcher = 0;
    public final static int SourceIndex_AudioPlayer = 1;
    public final static int SourceIndex_VideoPlayer = 2;
    public final static int SourceIndex_BTMusic = 3;
    public final static int SourceIndex_FMPlayer = 4;
    public final static int SourceIndex_BackCar = 5;
    public final static int SourceIndex_BTPhone = 6;
    public final static int SourceIndex_BTPhoneBook = 7;
    public final static int SourceIndex_BTSetting = 8;
    public final static int SourceIndex_ATCSetting = 9;
    public final static int SourceIndex_SystemSettings = 10;
    public final static int SourceIndex_WifiSettings = 11;
    public final static int SourceIndex_DisplaySettings = 12;
    public final static int SourceIndex_AudioSettingsUI = 13;
    public final static int SourceIndex_CarSettings = 14;
    public final static int SourceIndex_Navigation = 15;
    public final static int SourceIndex_3rd = 16;



    public final static int APP_Launch = 100;
    public final static int APP_BackCar = 101;
    public final static int APP_MMP = 102;
    public final static int APP_BT = 103;
    public final static int APP_FM = 104;
    public final static int APP_Setting = 105;
    public final static int APP_SystemUI = 106;
    public final static int APP_MCU = 107;
    public final static int APP_CAN = 108;
    public final static int APP_3rd = 109;


    public final static int CMD_PING_SERVICE = 10000;
    /**
     * Each code in this group is the previous one plus one, so inserting a constant shifts every
     * later value; CMD_REQUEST_CLOSE_SCREEN ends up at 10010.
     */
    public final static int CMD_REGISTER_APP = CMD_PING_SERVICE+1;
    public final static int CMD_REGISTER_BROADCAST = CMD_REGISTER_APP+1;
    public final static int CMD_NOTIFY_BACKCAR_READY = CMD_REGISTER_BROADCAST+1;
    public final static int CMD_NOTIFY_OTA_UPDATE = CMD_NOTIFY_BACKCAR_READY+1;
    public final static int CMD_NOTIFY_ACC_OFF = CMD_NOTIFY_OTA_UPDATE+1;
    public final static int CMD_NOTIFY_HANDBRAKE = CMD_NOTIFY_ACC_OFF+1;
    public final static int CMD_TEST=CMD_NOTIFY_HANDBRAKE+1;
    public final static int CMD_REGISTER_KEYS=CMD_TEST+1;
    public final static int CMD_REQUEST_TALK_WITH_MCU=CMD_REGISTER_KEYS+1;
    public final static int CMD_REQUEST_CLOSE_SCREEN=CMD_REQUEST_TALK_WITH_MCU+1;


    /**
     * Request codes start a new block at 10100 and run to 10104.
     */
    public final static int CMD_REQUEST_START_APP = 10100;
    public final static int CMD_REQUEST_SET_STATES = CMD_REQUEST_START_APP+1;
    public final static int CMD_REQUEST_NOTIFY_OTHER_APP = CMD_REQUEST_SET_STATES+1;
    public final static int CMD_REQUEST_SET_APP_VERSION = CMD_REQUEST_NOTIFY_OTHER_APP+1;
    public final static int CMD_REQUEST_SEND_KEY_EVENT = CMD_REQUEST_SET_APP_VERSION+1;


    //getters
    public final static int CMD_REQUEST_Get_STATES = 10200;
    /**
     * Getter requests count up from 10200, so CMD_REQUEST_GET_BT_INFORMATION is 10206.
     */
    public final static int CMD_REQUEST_Get_Current_Source = CMD_REQUEST_Get_STATES+1;
    public final static int CMD_REQUEST_Get_Current_App = CMD_REQUEST_Get_Current_Source+1;
    public final static int CMD_REQUEST_GET_APP_VERSION =  CMD_REQUEST_Get_Current_App+1;
    public final static int CMD_REQUEST_GET_MEDIA_INFORMATION = CMD_REQUEST_GET_APP_VERSION+1;
    public final static int CMD_REQUEST_GET_FM_INFORMATION = CMD_REQUEST_GET_MEDIA_INFORMATION+1;
    public final static int CMD_REQUEST_GET_BT_INFORMATION = CMD_REQUEST_GET_FM_INFORMATION+1;


    public final static int CMD_SAVE_TEMPORARY=10500;
    public final static int CMD_TAKE_TEMPORARY=CMD_SAVE_TEMPORARY+1;
    public final static int CMD_SAVE_PERMANENT=CMD_TAKE_TEMPORARY+1;
    public final static int CMD_TAKE_PERMANENT=CMD_SAVE_PERMANENT+1;


    public final static int CMD_AUDIO_FOCUS_CHANGE = 11000;



    /**
     * Codes named CMD_SERVICE_ form their own block from 20000; the chain ends with
     * CMD_SERVICE_HEADLIGHTS_EVENT at 20007.
     */
    public final static int CMD_SERVICE_REPLY =20000;
    public final static int CMD_SERVICE_ACTIONS_CHANGE=CMD_SERVICE_REPLY+1;
    public final static int CMD_SERVICE_KEY_EVENT=CMD_SERVICE_ACTIONS_CHANGE+1;
    public final static int CMD_SERVICE_FROM_OTHER_NOTIFY=CMD_SERVICE_KEY_EVENT+1;
    public final static int CMD_SERVICE_BACKCAR_EVENT=CMD_SERVICE_FROM_OTHER_NOTIFY+1;
    public final static int CMD_SERVICE_NOTIFY_SYSTEM_READY=CMD_SERVICE_BACKCAR_EVENT+1;
    public final static int CMD_SERVICE_MCU_EVENT = CMD_SERVICE_NOTIFY_SYSTEM_READY+1;
    public final static int CMD_SERVICE_HEADLIGHTS_EVENT = CMD_SERVICE_MCU_EVENT+1;







}
