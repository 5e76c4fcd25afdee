/*
 * A result counts only when it is the second of two equal results in a row. After a match the
 * count starts over, so the third menu gives false and the sixth gives true.
 */
package cn.talnovex.service.listener.voice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BaseSTTListenerTest {

	@Test
	public void actsOnceWhenTheLastTwoResultsAgree() {
		BaseSTTListener listener = new BaseSTTListener() {};
		List<Boolean> valid = new ArrayList<>();
		for (String result : new String[] { "menu", "menu", "menu", "back", "menu", "menu" }) {
			listener.addSTTContent(result);
			valid.add(listener.isValidate());
		}
		assertEquals(java.util.Arrays.asList(false, true, false, false, false, true), valid);
	}
}
