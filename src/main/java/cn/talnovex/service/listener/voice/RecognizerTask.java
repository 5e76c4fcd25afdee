/*
 * Runs speech recognition on its own thread. run() is a loop driven by a one-slot mailbox that
 * start(), stop() and shutdown() fill from other threads. START opens a decoder utterance and
 * launches an AudioTask thread, which reads microphone blocks into audioq. While listening, the
 * loop takes one block at a time, feeds it to the Decoder, and passes the last word of the current
 * hypothesis to the RecognitionListener. STOP stops the audio thread, drains the leftover blocks
 * into the decoder and ends the utterance. SHUTDOWN does the same without draining and then ends
 * the loop.
 */
package cn.talnovex.service.listener.voice;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import cn.talnovex.service.manager.STTThreadManager;
import cn.talnovex.utils.DeviceUtils;
import cn.talnovex.utils.PreferenceUtils;
import cn.talnovex.voice.Config;
import cn.talnovex.voice.Decoder;
import cn.talnovex.voice.Hypothesis;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RecognizerTask implements Runnable {

    /**
     * Called on the recognizer thread, not the UI thread, once per decoded block that yields a
     * non-empty hypothesis, with that hypothesis's last word.
     */
    public interface RecognitionListener {

        void onPartialResults(String content);
    }

    /**
     * Single pending command. Posting another before run() reads it replaces the earlier one, so
     * only the latest of quick successive calls is seen. run() sets it back to NONE after each
     * read.
     */
    Event mailbox;

    private Decoder ps;
    private AudioTask audio;
    private Thread audio_thread;
    /**
     * Blocks from the audio thread waiting to be decoded. It is unbounded, and run() clears it
     * after each delivered word.
     */
    private LinkedBlockingQueue<short[]> audioq;
    private RecognitionListener rl;
    private boolean use_partials;

    /**
     * type selects which dictionary and language model the decoder loads, one pair per
     * STTThreadManager mode. A type matching none of the seven leaves -dict and -lm unset. The
     * acoustic model path and sample rate are set for every type.
     */
    public RecognizerTask(int type) {
        Config c = new Config();
        c.setString("-hmm", DeviceUtils.getTDTPath());
        if (STTThreadManager.VC_MAIN == type) {
            c.setString("-dict", DeviceUtils.getMainDICPath());
            c.setString("-lm", DeviceUtils.getMainLMPath());
        } else if (STTThreadManager.VC_MENU == type) {
            c.setString("-dict", DeviceUtils.getMenuDICPath());
            c.setString("-lm", DeviceUtils.getMenuLMPath());
        } else if (STTThreadManager.VC_FOCLIG == type) {
            c.setString("-dict", DeviceUtils.getFocligDICPath());
            c.setString("-lm", DeviceUtils.getFocligLMPath());
        } else if (STTThreadManager.VC_CLOCK == type) {
            c.setString("-dict", DeviceUtils.getClockDICPath());
            c.setString("-lm", DeviceUtils.getClockLMPath());
        } else if (STTThreadManager.VC_SETMENU == type) {
            c.setString("-dict", DeviceUtils.getSetMenuDICPath());
            c.setString("-lm", DeviceUtils.getSetMenuLMPath());
        } else if (STTThreadManager.VC_CAMSET == type) {
            c.setString("-dict", DeviceUtils.getCamsetDICPath());
            c.setString("-lm", DeviceUtils.getCamsetLMPath());
        } else if (STTThreadManager.VC_PICSET == type) {
            c.setString("-dict", DeviceUtils.getPicsetDICPath());
            c.setString("-lm", DeviceUtils.getPicsetLMPath());
        }
        // The decoder's sample rate is read from the same preference that AudioTask uses to open
        // the recorder, so the two agree.
        c.setFloat("-samprate", PreferenceUtils.getSampleRate());

        c.setInt("-maxhmmpf", 2000);
        c.setInt("-maxwpf", 10);
        c.setInt("-pl_window", 2);
        c.setBoolean("-backtrace", true);
        c.setBoolean("-bestpath", false);

        ps = new Decoder(c);
        audio = null;
        audioq = new LinkedBlockingQueue<short[]>();
        use_partials = false;
        mailbox = Event.NONE;
    }

    @Override
    public void run() {
        // Shared with AudioTask.run, this lowers the thread's priority so decoding yields to UI
        // work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        boolean done = false;
        State state = State.IDLE;

        while (!done) {
            Event todo;
            synchronized (mailbox) {
                todo = mailbox;
                // Waits only when idle with nothing pending. While listening, the loop waits in
                // audioq.poll() instead. An interrupt during the wait is handled as a shutdown.
                if (state == State.IDLE && todo == Event.NONE) {
                    try {
                        mailbox.wait();
                        todo = mailbox;
                    } catch (InterruptedException e) {
                        todo = Event.SHUTDOWN;
                    }
                }
                // Whatever was read is consumed here. An event posted while this pass runs is
                // picked up on the next pass.
                mailbox = Event.NONE;
            }
            switch (todo) {
                case NONE:
                    break;

                case START:
                    // START while already listening is ignored, so two starts never open two
                    // recorders.
                    if (state == State.IDLE) {
                        audio = new AudioTask();
                        audio_thread = new Thread(audio);
                        // The utterance is opened before the audio thread starts, so the first
                        // queued block goes into an open utterance.
                        ps.startUtt();
                        audio_thread.start();
                        state = State.LISTENING;
                    }
                    break;

                case STOP:
                    if (state != State.IDLE) {
                        assert audio != null;
                        // stop() blocks until any read in progress finishes, and join then waits
                        // for the audio thread to exit. After that no new block can be added while
                        // the queue is drained.
                        audio.stop();
                        try {
                            audio_thread.join();
                        } catch (InterruptedException e) {
                            // An interrupt here still lets the drain and endUtt run. done only
                            // ends the loop after this pass.
                            done = true;
                        }

                        for (;;) {
                            short[] buf = audioq.poll();
                            if (buf == null) {
                                break;
                            }
                            // Leftover blocks are decoded but produce no callback, because getHyp
                            // is only read in the listening step below.
                            ps.processRaw(buf, buf.length, false, false);
                        }
                        ps.endUtt();

                        audio = null;
                        audio_thread = null;
                        state = State.IDLE;
                    }
                    break;

                case SHUTDOWN:
                    if (audio != null) {
                        audio.stop();
                        assert audio_thread != null;
                        try {
                            audio_thread.join();
                        } catch (InterruptedException e) {
                        }
                    }

                    // endUtt is called here even when the recognizer is idle and no utterance was
                    // opened.
                    ps.endUtt();
                    audio = null;
                    audio_thread = null;
                    state = State.IDLE;
                    done = true;
                    break;
            }

            // Each pass decodes one block. poll() waits at most 100 ms for AudioTask to queue one,
            // so a new command is seen even after the audio thread has ended.
            if (state == State.LISTENING) {
                try {
                    // The 100 ms bound keeps the loop coming back to the mailbox even when no
                    // audio arrives, for example after the audio thread ends on a failed read.
                    short[] buf = audioq.poll(100, TimeUnit.MILLISECONDS);
                    if (buf == null) {
                        continue;
                    }
                    ps.processRaw(buf, buf.length, false, false);
                    Hypothesis hyp = ps.getHyp();
                    if (hyp != null) {
                        String hyps = hyp.getHypstr();
                        if (!TextUtils.isEmpty(hyps)) {
                            // Only the last space-separated word is reported. For a hypothesis "a
                            // b c" the listener receives "c".
                            String[] hypstrs = hyps.split(" ");
                            if (hypstrs != null && hypstrs.length > 0) {
                                String hypstr = hypstrs[hypstrs.length - 1];
                                if (rl != null) {
                                    rl.onPartialResults(hypstr);
                                    // Blocks that queued up while the listener ran are discarded,
                                    // which keeps decoding close to live audio. The queue is
                                    // cleared only when a listener is set.
                                    audioq.clear();
                                }
                            }
                        }

                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void start() {
        synchronized (mailbox) {
            // Waking the waiter before the new value is written is harmless. The waiter cannot
            // resume until this block releases the monitor, and it then reads the updated mailbox.
            mailbox.notifyAll();
            mailbox = Event.START;
        }
    }

    public void stop() {
        synchronized (mailbox) {
            mailbox.notifyAll();
            mailbox = Event.STOP;
        }
    }

    public void shutdown() {
        synchronized (mailbox) {
            mailbox.notifyAll();
            mailbox = Event.SHUTDOWN;
        }
    }

    public RecognitionListener getRecognitionListener() {
        return rl;
    }

    public void setRecognitionListener(RecognitionListener rl) {
        this.rl = rl;
    }

    /**
     * Stores a flag that run() does not read. Every non-empty hypothesis is delivered either way.
     */
    public void setUsePartials(boolean use_partials) {
        this.use_partials = use_partials;
    }

    public boolean getUsePartials() {
        return use_partials;
    }

    /**
     * Records from the microphone on its own thread until stopped or until a read returns nothing.
     * rec is created in the constructor, so an AudioTask covers exactly one recording session.
     */
    private class AudioTask implements Runnable {

        AudioRecord rec;
        int block_size;
        /**
         * Read by the audio thread and written by stop(). Both read sites are inside or just
         * before the synchronized readBlock, which re-checks it under the lock.
         */
        boolean done;

        AudioTask() {
            init();
        }

        void init() {
            done = false;
            rec = getAudioRecord();
        }

        /**
         * Called from the decoder thread. It must not be called twice, because rec is null
         * afterwards. It waits for a read in progress, so the audio thread never reads a released
         * recorder.
         */
        public synchronized void stop() {
            done = true;
            // A recorder that the microphone refused (busy) never started and cannot be stopped.
            if (rec.getState() == AudioRecord.STATE_INITIALIZED) {
                rec.stop();
            }
            rec.release();
            rec = null;
        }

        private AudioRecord getAudioRecord() {
            int sampleRate = PreferenceUtils.getSampleRate();
            int audioFormat = PreferenceUtils.getAudioFormat();
            int audioChannel = PreferenceUtils.getAudioChannel();
            // getMinBufferSize returns bytes, and that same size is used both as the recorder's
            // buffer and as the read size. If the parameters are unsupported it returns a negative
            // error code, and the constructor call then fails.
            block_size = AudioRecord.getMinBufferSize(sampleRate, audioChannel, audioFormat);
            return new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, audioChannel, audioFormat, block_size);
        }

        public void run() {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                // startRecording throws IllegalStateException on a recorder that failed to
                // initialize. That exception is caught below and the thread simply ends.
                rec.startRecording();
                for (;;) {
                    if (done) {
                        break;
                    }
                    int nshorts = readBlock();
                    // Ends the loop on 0, which readBlock returns after stop(), and on the
                    // negative error codes from AudioRecord.read.
                    if (nshorts <= 0) {
                        break;
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        synchronized int readBlock() {
            if (done) {
                return 0;
            }
            // block_size is in bytes, so halving it gives the number of 16-bit samples. For
            // example, 1280 bytes gives 640 shorts. A fresh array is needed on each read because
            // the queue keeps a reference to every block it holds.
            short[] buf = new short[block_size / 2];
            int nshorts = rec.read(buf, 0, buf.length);
            // Only reads that returned data are queued. The whole buffer is queued even when fewer
            // shorts than its length were read.
            if (nshorts > 0) {
                audioq.add(buf);
            }
            return nshorts;
        }
    }

    enum State {
        IDLE, LISTENING
    }

    enum Event {
        NONE, START, STOP, SHUTDOWN
    }
}
