/*
 * Checks the results of SendWeiboParser.parse. A posted status gives the string "000000". Error
 * codes 21302 and 21332 come back as numbers. Any other error code gives the string "100000".
 */
package cn.talnovex.service.net.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendWeiboParserTest {

	@Test
	public void postedStatusPasswordAndTokenCodesAndOtherErrors() throws Exception {
		assertEquals("000000", new SendWeiboParser().parse("{\"id\":1,\"text\":\"hi\"}"));
		assertEquals(21302, new SendWeiboParser().parse("{\"error\":\"password\",\"error_code\":21302}"));
		assertEquals(21332, new SendWeiboParser().parse("{\"error\":\"invalid_access_token\",\"error_code\":21332}"));
		assertEquals("100000", new SendWeiboParser().parse("{\"error\":\"unsupported image type\",\"error_code\":20005}"));
	}
}
