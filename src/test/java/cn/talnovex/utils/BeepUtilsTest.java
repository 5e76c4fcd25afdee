/*
 * Runs both pass orders of the BeepUtils filter on one noisy two-level channel and checks that
 * each removes the noise but keeps the step between levels.
 */
package cn.talnovex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Random;

public class BeepUtilsTest {

	@Test
	public void bothPassOrdersSmoothTheNoiseAndKeepTheEdge() {
		int width = 40;
		int height = 20;
		byte[] channel = new byte[width * height];
		Random random = new Random(1);
		for (int i = 0; i < channel.length; i++) {
			// Columns 0 to 19 hold 60 and columns 20 to 39 hold 200, each plus noise from -10 to
			// +10.
			channel[i] = (byte) ((i % width < 20 ? 60 : 200) + random.nextInt(21) - 10);
		}
		byte[] other = channel.clone();
		new BeepUtils.BEEPSHorizontalVertical(channel, width, height, 0, 20f, .01f).run();
		new BeepUtils.BEEPSVerticalHorizontal(other, width, height, 0, 20f, .01f).run();
		for (byte[] result : new byte[][] { channel, other }) {
			for (int i = 0; i < result.length; i++) {
				// The & 0xff reads the byte as unsigned, so 200 comes back as 200 rather than -56.
				assertEquals(i % width < 20 ? 60 : 200, result[i] & 0xff, 5);
			}
		}
	}
}
