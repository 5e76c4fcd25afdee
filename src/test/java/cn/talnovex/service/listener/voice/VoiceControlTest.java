/*
 * Most tests turn voice control on with the voice button, speak through say and wait for the
 * camera, menus or settings to change. say renders words with espeak-ng and puts the sound file's
 * path under Microphone.PROPERTY. The last three tests count live RecognizerTask threads instead.
 * They cover quick menu switches, closing the screen and a failing AudioRecord.
 */
package cn.talnovex.service.listener.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import cn.talnovex.host.Microphone;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.CameraScreenTestBase;
import cn.talnovex.ui.manager.ClockMenuManager;
import cn.talnovex.ui.manager.MainMenuManager;
import cn.talnovex.ui.manager.SetMenuManager;
import cn.talnovex.ui.manager.SlideMenuManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Spoken commands, from espeak-ng through the stand-in microphone, RecognizerTask and pocketsphinx. */
public class VoiceControlTest extends CameraScreenTestBase {

	@After
	public void quiet() {
		// Cleared after each test so the next test does not hear the last one's file.
		System.clearProperty(Microphone.PROPERTY);
	}

	/** Plays the words into the room, each after a second of faint noise, as a new sound file. */
	private void say(String... words) throws Exception {
		File wav = File.createTempFile("said", ".wav");
		wav.deleteOnExit();
		// At least one word is needed, since the format comes from espeak-ng's output.
		AudioFormat format = null;
		ByteBuffer sound = ByteBuffer.allocate(0);
		for (String word : words) {
			new ProcessBuilder("espeak-ng", "-v", "en-us", "-w", wav.getPath(), word).start().waitFor();
			try (AudioInputStream speech = AudioSystem.getAudioInputStream(wav)) {
				format = speech.getFormat();
				// One second of silence in bytes, with each frame taken as two bytes; at 22050 Hz
				// that is 44100 bytes.
				int pause = 2 * (int) format.getSampleRate();
				// The buffer grows by the pause plus the word. The old sound and the zero pause
				// are copied in, and readFully fills exactly what remains with the word.
				sound = ByteBuffer.allocate(sound.capacity() + pause + 2 * (int) speech.getFrameLength())
						.put(sound.array()).put(new byte[pause]);
				new DataInputStream(speech).readFully(sound.array(), sound.position(), sound.remaining());
			}
		}
		// A further second of silence follows the last word. The loop halves each sample and adds
		// noise from -33 to 33, since nextInt(67) gives 0 to 66. Seed 1 makes the noise the same
		// in every run.
		ByteBuffer samples = ByteBuffer.allocate(sound.capacity() + 2 * (int) format.getSampleRate())
				.order(ByteOrder.LITTLE_ENDIAN);
		sound.order(ByteOrder.LITTLE_ENDIAN);
		Random noise = new Random(1);
		for (int i = 0; i < samples.capacity(); i += 2) {
			int speech = i < sound.capacity() ? sound.getShort(i) / 2 : 0;
			samples.putShort(i, (short) (speech + noise.nextInt(67) - 33));
		}
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples.array()), format,
				samples.capacity() / 2), AudioFileFormat.Type.WAVE, wav);
		System.setProperty(Microphone.PROPERTY, wav.getPath());
	}

	private void voiceOn() {
		mActivity.mVoicebt.performClick();
		// A second of main-looper time lets the work queued by the click run.
		mPhone.runFor(1000);
	}

	private void tap(android.view.View view) {
		view.performClick();
		mPhone.runFor(1000);
	}

	private void tapRow(ListView list, int position) {
		// The child index equals the row position only while the list's first row is at the top.
		list.performItemClick(list.getChildAt(position), position, position);
		mPhone.runFor(1000);
	}

	private static long recognizers() {
		// Counts the threads whose stack is inside RecognizerTask.run at the moment of the call.
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals("run")
						&& frame.getClassName().equals(RecognizerTask.class.getName())))
				.count();
	}

	@Test
	public void cheeseTakesAPicture() throws Exception {
		voiceOn();
		say("cheese");
		waitFor(() -> photosTaken() == 1);
		assertEquals(1, photosTaken());
	}

	@Test
	public void menuOpensAndSwitchesToMenuWords() throws Exception {
		voiceOn();
		say("menu");
		waitFor(() -> MainMenuManager.getInstance().isShow());
		assertTrue(MainMenuManager.getInstance().isShow());
		say("timer");
		waitFor(() -> ClockMenuManager.getInstance().isShow());
		assertTrue(ClockMenuManager.getInstance().isShow());
	}

	@Test
	public void numberAfterAnotherWordStartsTheCountdown() throws Exception {
		pressKey(KeyEvent.KEYCODE_MENU);
		tap(MainMenuManager.getInstance().mMenuClock);
		voiceOn();
		// reset comes first so that three arrives as a number after another word, and the
		// countdown then ends in a photo.
		say("reset", "three");
		waitFor(() -> photosTaken() == 1);
		assertEquals(1, photosTaken());
	}

	@Test
	public void exposureRisesThenCloseHidesTheSlideMenu() throws Exception {
		voiceOn();
		say("light");
		waitFor(() -> SlideMenuManager.getInstance().isShow());
		SeekBar light = SlideMenuManager.getInstance().getLightSeekbar();
		int before = light.getProgress();
		say("raise");
		waitFor(() -> light.getProgress() > before);
		assertTrue(light.getProgress() > before);
		say("close");
		waitFor(() -> !SlideMenuManager.getInstance().isShow());
		assertFalse(SlideMenuManager.getInstance().isShow());
	}

	@Test
	public void backClosesTheSettingsListWithoutSwitchingCamera() throws Exception {
		pressKey(KeyEvent.KEYCODE_MENU);
		tap(MainMenuManager.getInstance().mMenuSet);
		voiceOn();
		say("back");
		waitFor(() -> !SetMenuManager.getInstance().isShow());
		assertFalse(SetMenuManager.getInstance().isShow());
		assertEquals(CameraManager.TYPE_BACK, CameraManager.getInstance().mType);
	}

	@Test
	public void cameraSettingWordCyclesItsValue() throws Exception {
		voiceOn();
		pressKey(KeyEvent.KEYCODE_MENU);
		tap(MainMenuManager.getInstance().mMenuSet);
		// Row 0 is taken as the camera settings, where flicker should change the antiband value.
		tapRow(SetMenuManager.getInstance().getListView(), 0);
		String antiband = CameraManager.getInstance().getAntiband();
		say("flicker");
		waitFor(() -> !antiband.equals(CameraManager.getInstance().getAntiband()));
		assertFalse(antiband.equals(CameraManager.getInstance().getAntiband()));
	}

	@Test
	public void pictureSettingWordCyclesItsValue() throws Exception {
		voiceOn();
		pressKey(KeyEvent.KEYCODE_MENU);
		tap(MainMenuManager.getInstance().mMenuSet);
		tapRow(SetMenuManager.getInstance().getListView(), 1);
		say("size");
		waitFor(() -> CameraManager.getInstance().mParameters.getPictureSize().width == 1280);
		assertEquals(1280, CameraManager.getInstance().mParameters.getPictureSize().width);
	}

	@Test
	public void twoQuickMenuSwitchesLeaveOneRecognizer() throws Exception {
		voiceOn();
		// Two menu switches come back to back. Looper time and a real second let any recognizer
		// they started get going before the count.
		mActivity.startMainMenuVoice();
		mActivity.startClockMenuVoice();
		mPhone.runFor(1000);
		Thread.sleep(1000);
		assertEquals(1, recognizers());
	}

	@Test
	public void voiceStartPendingWhenTheScreenClosesNeverRuns() throws Exception {
		mActivity.mVoicebt.performClick();
		// The screen finishes before the looper runs the start the click queued, so that start
		// must not begin a recognizer.
		mActivity.finish();
		mPhone.follow();
		mPhone.runFor(1000);
		Thread.sleep(1000);
		assertEquals(0, recognizers());
	}

	@Test
	public void voiceOffEndsTheRecognizerAfterTheMicrophoneFailed() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				// Every read fails with ERROR_INVALID_OPERATION from the first read on.
				return AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		voiceOn();
		Thread.sleep(1000);
		// The recognizer stays alive after the failure, so the second click, which turns voice
		// off, has to end it.
		assertEquals(1, recognizers());
		mActivity.mVoicebt.performClick();
		Thread.sleep(1000);
		assertEquals(0, recognizers());
	}
}
