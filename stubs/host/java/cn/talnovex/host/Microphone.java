// Stand-in for the phone's microphone: AudioRecord hears the sound file that -Dvcamera.mic names, at the rate the app asks for.
package cn.talnovex.host;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The file is sound in the room: it plays on the clock from the first read after the property
 * names it, and every AudioRecord reading then hears that part of it, resampled to its own rate.
 * Before and after it, or with no file named, the room is silent. A read takes as long as the
 * samples it gets last. install() at the start of every test and run (Robolectric resets it).
 */
public class Microphone implements ShadowAudioRecord.AudioRecordSourceProvider {

	public static final String PROPERTY = "vcamera.mic";

	private static String sFile;

	private static volatile long sStart;

	private static final Map<Integer, short[]> sSound = new HashMap<>();

	private final Map<AudioRecord, Reader> mReaders = new WeakHashMap<>();

	public static void install() {
		ShadowAudioRecord.setSourceProvider(new Microphone());
	}

	@Override
	public synchronized ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
		return mReaders.computeIfAbsent(record, r -> new Reader(r.getSampleRate()));
	}

	/** The named file's samples at the rate, from the moment a new name is first seen. */
	private static synchronized short[] sound(int rate) {
		String file = System.getProperty(PROPERTY);
		if (file != null && !file.equals(sFile)) {
			sFile = file;
			sStart = System.nanoTime();
			sSound.clear();
		}
		return file == null ? new short[0] : sSound.computeIfAbsent(rate, Microphone::load);
	}

	private static short[] load(int rate) {
		AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
		try (AudioInputStream in = AudioSystem.getAudioInputStream(format,
				AudioSystem.getAudioInputStream(new File(sFile)))) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] block = new byte[4096];
			for (int count; (count = in.read(block)) > 0; ) {
				bytes.write(block, 0, count);
			}
			short[] samples = new short[bytes.size() / 2];
			ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
			return samples;
		} catch (IOException | UnsupportedAudioFileException e) {
			throw new IllegalStateException(sFile, e);
		}
	}

	private static class Reader implements ShadowAudioRecord.AudioRecordSource {

		private final int mRate;

		private final long mBegin = System.nanoTime();

		private long mRead;

		Reader(int rate) {
			mRate = rate;
		}

		@Override
		public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
			mRead += size;
			long wait = mBegin + mRead * 1000_000_000L / mRate - System.nanoTime();
			try {
				Thread.sleep(Math.max(0, wait / 1000_000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			short[] sound = sound(mRate);
			long first = (mBegin - sStart) * mRate / 1000_000_000L + mRead - size;
			for (int i = 0; i < size; i++) {
				long index = first + i;
				buffer[offset + i] = index >= 0 && index < sound.length ? sound[(int) index] : 0;
			}
			return size;
		}
	}
}
