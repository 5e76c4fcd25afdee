// Stand-in for the speech engine's Java binding (Config), handing on to Debian's pocketsphinx through stubs/jni/voice.c.
package cn.talnovex.voice;

/**
 * A pocketsphinx configuration (cmd_ln_t). Each setter is cmd_ln_set_*_r.
 */
public class Config {

    final long mHandle = create();

    /**
     * The rate of the audio that Decoder.processRaw gets. The model keeps its own 16 kHz, and the
     * Decoder resamples to it.
     */
    int mSampleRate = Decoder.MODEL_RATE;

    public void setString(String key, String value) {
        setString(mHandle, key, value);
    }

    public void setFloat(String key, double value) {
        if ("-samprate".equals(key)) {
            mSampleRate = (int) value;
        } else {
            setFloat(mHandle, key, value);
        }
    }

    public void setInt(String key, int value) {
        setInt(mHandle, key, value);
    }

    public void setBoolean(String key, boolean value) {
        setInt(mHandle, key, value ? 1 : 0);
    }

    /** The decoder keeps its own reference to the configuration. */
    @Override
    protected void finalize() {
        free(mHandle);
    }

    private static native long create();

    private static native void free(long config);

    private static native void setString(long config, String key, String value);

    private static native void setFloat(long config, String key, double value);

    private static native void setInt(long config, String key, long value);
}
