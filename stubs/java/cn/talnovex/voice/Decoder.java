// Stand-in for the speech engine's Java binding (Decoder), handing on to Debian's pocketsphinx through stubs/jni/voice.c.
package cn.talnovex.voice;

/**
 * A pocketsphinx decoder (ps_decoder_t). Audio at another rate than the model's is resampled to it
 * by linear interpolation before ps_process_raw.
 */
public class Decoder {

    /** The rate of the en-us acoustic model. */
    static final int MODEL_RATE = 16000;

    private final long mHandle;

    /** Input samples per model sample. */
    private final double mStep;

    /** Where the next model sample falls, in input samples from the next block's first (-1 is mLast). */
    private double mPosition;

    private short mLast;

    public Decoder(Config config) {
        mHandle = init(config.mHandle);
        if (mHandle == 0) {
            throw new RuntimeException("Failed to initialize decoder");
        }
        mStep = (double) config.mSampleRate / MODEL_RATE;
    }

    public int startUtt() {
        return startUtt(mHandle);
    }

    public int endUtt() {
        return endUtt(mHandle);
    }

    public int processRaw(short[] data, long size, boolean noSearch, boolean fullUtt) {
        int count = (int) size;
        short[] samples = data;
        if (mStep != 1) {
            samples = new short[(int) ((count - mPosition) / mStep) + 1];
            int length = count;
            count = 0;
            for (; mPosition <= length - 1; mPosition += mStep) {
                int index = (int) Math.floor(mPosition);
                int before = index < 0 ? mLast : data[index];
                int after = index + 1 < length ? data[index + 1] : before;
                samples[count++] = (short) Math.round(before + (after - before) * (mPosition - index));
            }
            mPosition -= length;
            if (length > 0) {
                mLast = data[length - 1];
            }
        }
        return processRaw(mHandle, samples, count, noSearch, fullUtt);
    }

    public Hypothesis getHyp() {
        String hypstr = getHyp(mHandle);
        return hypstr == null ? null : new Hypothesis(hypstr);
    }

    @Override
    protected void finalize() {
        free(mHandle);
    }

    private static native long init(long config);

    private static native void free(long decoder);

    private static native int startUtt(long decoder);

    private static native int endUtt(long decoder);

    private static native int processRaw(long decoder, short[] data, int size, boolean noSearch, boolean fullUtt);

    private static native String getHyp(long decoder);
}
