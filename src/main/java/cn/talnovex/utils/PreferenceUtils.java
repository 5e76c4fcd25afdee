/*
 * Persists app settings in one private SharedPreferences file named by FILENAME, reached through
 * the VcameraApp application context, or through a passed Context when reading login data. The
 * generic put and get methods for boolean, int and String open the file on each call. Every write
 * goes through an Editor that is committed synchronously before the method returns. Callers use
 * the public key constants with those generic methods for camera, watermark, picture-size and
 * update settings. The private audio and login keys are reached only through the typed wrappers
 * further down, which add their own defaults; the class itself holds no state.
 */
package cn.talnovex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;

import cn.talnovex.VcameraApp;
import cn.talnovex.domain.LoginInfo;

public class PreferenceUtils {

    /**
     * Every reader and writer here uses this one file name, so a value written by any method is
     * visible to every getter; changing the name would leave previously saved settings behind in
     * the old file.
     */
    public static final String FILENAME = "config";

    public static final String KEY_EXTERNAL = "external";

    /**
     * The string values, not the constant names, are what gets persisted; editing a value here
     * makes anything saved under the old string unreachable through the constant.
     */
    public static final String KEY_CAMERA_NUM = "key_camera_num";
    public static final String KEY_CAMERA_BACK_PRE_WIDTH = "key_camera_back_pre_width";
    public static final String KEY_CAMERA_BACK_PRE_HEIGHT = "key_camera_back_pre_height";
    public static final String KEY_CAMERA_FRONT_PRE_WIDTH = "key_camera_front_pre_width";
    public static final String KEY_CAMERA_FRONT_PRE_HEIGHT = "key_camera_front_pre_height";
    public static final String KEY_CAMERA_BACK_INDEX = "key_camera_back_index";
    public static final String KEY_CAMERA_FONT_INDEX = "key_camera_front_index";
    public static final String KEY_CAMERA_BACK_ROTATE = "key_camera_back_rotate";
    public static final String KEY_CAMERA_FONT_ROTATE = "key_camera_front_rotate";

    public static final String KEY_GUIDE = "guide";

    public static final String KEY_NEEDUPDATEDATE = "needupdate";
    public static final String KEY_CHECKUPDATE = "checkupdate";
    public static final String KEY_LAST_PHOTO = "last_photo";
    public static final String KEY_LAST_PHOTO_ID = "last_photo_id";

    public static final String KEY_DATEWATER = "date";
    public static final String KEY_GPSWATER = "gps";
    public static final String KEY_SHUTTER = "shutter";
    public static final String KEY_RECFACE = "recface";
    public static final String KEY_TOUCHFOCUS = "touchfocus";
    public static final String KEY_TOCPIC = "touchpic";
    public static final String KEY_TRANFORM = "transform";

    public static final String KEY_BACK_PICTUREWIDTH = "back_picwidth";
    public static final String KEY_BACK_PICTUREHEIGHT = "back_picheight";
    public static final String KEY_FRONT_PICTUREWIDTH = "front_picwidth";
    public static final String KEY_FRONT_PICTUREHEIGHT = "front_picheight";
    public static final String KEY_SCRWIDTH = "scrwidth";
    public static final String KEY_SCRHEIGHT = "scrheight";

    public static final String KEY_CONTINUE_TAKE = "continue_take";
    public static final String KEY_COPY_FILE = "copy_file";
    public static final String KEY_LOCK_CUT = "lock_cut";

    public static final String KEY_AUTO_FOCUS = "auto_focus";

    /**
     * Fallback returned by the one-argument getInt when the key is absent, so a stored 0 and a
     * missing key read the same.
     */
    public static final int DEFAULT_INT = 0;


    /**
     * 可以录音标识
     */
    private static final String KEY_CAN_RECORD = "key_can_record";

    /**
     * 采样率
     */
    private static final String KEY_SAMPLE_RATE = "key_sample_rate";

    /**
     * 音频格式
     */
    private static final String KEY_AUDIO_FORMAT = "key_audio_fromat";

    /**
     * 声道
     */
    private static final String KEY_AUDIO_CHANNEL = "key_audio_channel";

    /**
     * 向SharedPreference中写入boolean
     *
     * @param key   Key
     * @param value Value
     */
    public static void putBoolean(String key, boolean value) {
        // Each call looks up the preferences object again; Android caches it per file name within
        // the process, so this is not a fresh disk load every time.
        SharedPreferences sp = VcameraApp.getAppContext().getSharedPreferences(PreferenceUtils.FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // commit() writes to disk synchronously on the calling thread and reports success as a
        // boolean, which is not passed back to the caller here.
        editor.commit();
        editor.clear();
    }

    /**
     * 从sharedPreference中根据key获取boolean
     *
     * @param key Key
     * @return boolean
     */
    public static boolean getBoolean(String key) {
        SharedPreferences sp = VcameraApp.getAppContext().getSharedPreferences(PreferenceUtils.FILENAME, Context.MODE_PRIVATE);
        // A missing key yields false, so an unset flag and an explicitly stored false cannot be
        // told apart.
        return sp.getBoolean(key, false);
    }

    /**
     * 向SharedPreference中写入int
     *
     * @param key   Key
     * @param value Value
     */
    public static void putInt(String key, int value) {
        SharedPreferences sp = VcameraApp.getAppContext().getSharedPreferences(PreferenceUtils.FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
        editor.clear();
    }

    /**
     * 从sharedPreference中根据key获取int
     *
     * @param key Key
     * @return int
     */
    public static int getInt(String key) {
        SharedPreferences sp = VcameraApp.getAppContext().getSharedPreferences(PreferenceUtils.FILENAME, Context.MODE_PRIVATE);
        return sp.getInt(key, DEFAULT_INT);
    }

    /**
     * 从sharedPreference中根据key获取int
     *
     * @param key Key
     * @return int
     */
    public static int getInt(String key, int defaultInt) {
        SharedPreferences sp = VcameraApp.getAppContext().getSharedPreferences(PreferenceUtils.FILENAME, Context.MODE_PRIVATE);
        // Lets the caller choose the fallback; the audio getters below use it to supply their own
        // defaults instead of 0.
        return sp.getInt(key, defaultInt);
    }

    /**
     * 向SharedPreference中写入String
     *
     * @param key   Key
     * @param value Value
     */
    public static void putString(String key, String value) {
        SharedPreferences sp = VcameraApp.getAppContext().getSharedPreferences(PreferenceUtils.FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
        editor.clear();
    }

    /**
     * 从sharedPreference中根据key获取String
     *
     * @param key Key
     * @return String
     */
    public static String getString(String key) {
        SharedPreferences sp = VcameraApp.getAppContext().getSharedPreferences(PreferenceUtils.FILENAME, Context.MODE_PRIVATE);
        // Returns null when the key was never written, so a caller using the result directly has
        // to check for null first.
        return sp.getString(key, null);

    }

    /**
     * Unlike the generic helpers, this pair is synchronized on the class, so a set and a read of
     * the auto-focus flag from different threads do not interleave; going through putBoolean or
     * getBoolean with KEY_AUTO_FOCUS bypasses that lock.
     */
    public synchronized static void setCanAutoFocus(boolean canAutoFocus) {
        SharedPreferences sp = VcameraApp.getAppContext().getSharedPreferences(PreferenceUtils.FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_AUTO_FOCUS, canAutoFocus);
        editor.commit();
        editor.clear();
    }

    public synchronized static boolean canAutoFocus() {
        SharedPreferences sp = VcameraApp.getAppContext().getSharedPreferences(PreferenceUtils.FILENAME, Context.MODE_PRIVATE);
        // Defaults to false, so auto focus counts as unavailable until setCanAutoFocus(true) has
        // run.
        return sp.getBoolean(KEY_AUTO_FOCUS, false);
    }

    /**
     * access_token的preference key
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * access_token过期时间的Preference Key
     */
    private static final String KEY_EXPIRES_TIME = "expires_time";
    /**
     * uid的preference key
     */
    private static final String KEY_UID = "uid";

    /**
     * 从Preference中读取登录信息
     *
     * @param context 应用程序上下文环境
     * @return 返回保存登录信息的DTO
     */
    public static LoginInfo readSinaLoginInfo(Context context) {
        // Reads through the supplied context but from the same FILENAME that the write method
        // below uses with the application context, so both reach the same values. With nothing
        // saved, the result has a null token, a null UID and an expiry of 0.
        LoginInfo info = new LoginInfo();
        SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        info.setAccessToken(sp.getString(KEY_ACCESS_TOKEN, null));
        info.setExpiresTime(sp.getLong(KEY_EXPIRES_TIME, 0));
        info.setUID(sp.getString(KEY_UID, null));
        return info;
    }

    /**
     * 保存登录授权信息到preference
     *
     * @param info 授权信息DTO
     */
    public static void writeSinaLoginInfo(LoginInfo info) {
        // All three fields go into one editor and a single commit, so they are stored together;
        // info must not be null or the first getter call throws.
        SharedPreferences sp = VcameraApp.getAppContext().getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_UID, info.getUID());
        editor.putString(KEY_ACCESS_TOKEN, info.getAccessToken());
        editor.putLong(KEY_EXPIRES_TIME, info.getExpiresTime());
        editor.commit();
        editor.clear();
    }

    /**
     * 设置标识——是否可以录音
     *
     * @param canRecord 为true是表示——可以录音，反之则表示——不可以录音
     */
    public static void setCanRecord(boolean canRecord) {
        // Goes through the generic boolean helper, so canRecord reports false until this has been
        // called with true.
        putBoolean(KEY_CAN_RECORD, canRecord);
    }

    /**
     * 返回标识——是否可以录音
     *
     * @return 为true表示——可以录音，反之则表示——不可以录音
     */
    public static boolean canRecord() {
        return getBoolean(KEY_CAN_RECORD);
    }

    /**
     * 设置录音质量——采样率<br/>
     *
     * @param sampleRate 采样率取值
     */
    public static void setSampleRate(int sampleRate) {
        putInt(KEY_SAMPLE_RATE, sampleRate);
    }

    /**
     * 获取录音质量——采样率<br/>
     *
     * @return 采样率取值，默认为8000
     */
    public static int getSampleRate() {
        // 8000 comes back only when no sample rate has been saved; a saved 0 is returned as 0.
        return getInt(KEY_SAMPLE_RATE, 8000);
    }

    /**
     * 设置录音质量——音频格式<br/>
     */
    public static void setAudioFormat(int audioFormat) {
        // The argument is stored under the audio-format key.
        putInt(KEY_AUDIO_FORMAT, audioFormat);
    }

    /**
     * 获取录音质量——音频格式<br/>
     *
     * @return 音频格式取值
     */
    public static int getAudioFormat() {
        // Falls back to the platform's PCM 16-bit encoding constant when nothing is stored, so the
        // result can go straight to audio APIs that take an AudioFormat encoding.
        return getInt(KEY_AUDIO_FORMAT, AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * 设置录音质量——声道<br/>
     */
    public static void setAudioChannel(int audioChannel) {
        putInt(KEY_AUDIO_CHANNEL, audioChannel);
    }

    /**
     * 获取录音质量——声道<br/>
     *
     * @return 声道取值
     */
    public static int getAudioChannel() {
        // Falls back to the mono input channel mask; callers receive that mask constant, not a
        // channel count.
        return getInt(KEY_AUDIO_CHANNEL, AudioFormat.CHANNEL_IN_MONO);
    }
}
