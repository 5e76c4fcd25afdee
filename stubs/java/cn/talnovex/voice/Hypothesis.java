// Stand-in for the speech engine's Java binding (Hypothesis), handing on to Debian's pocketsphinx through stubs/jni/voice.c.
package cn.talnovex.voice;

/**
 * The words recognised so far in the utterance, as ps_get_hyp gives them.
 */
public class Hypothesis {

    private final String mHypstr;

    Hypothesis(String hypstr) {
        mHypstr = hypstr;
    }

    public String getHypstr() {
        return mHypstr;
    }
}
