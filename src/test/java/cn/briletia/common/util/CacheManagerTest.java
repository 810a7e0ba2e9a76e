/*
 * Stores a response body in CacheManager under a URL and reads it back; get fills the Date it is
 * given with the write time, which must fall between the clock readings taken before and after
 * put.
 */
package cn.briletia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheManagerTest {

	@Test
	public void returnsStoredBodyWithWriteTime() throws Exception {
		CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
		String url = "http://127.0.0.1:8765/activeListByOrder";
		long before = System.currentTimeMillis();
		cache.put(url, "{\"message\":\"第一行\n第二行\"}");
		long after = System.currentTimeMillis();

		// The Date is an out-parameter: get overwrites the epoch value with the time of the write.
		Date written = new Date(0);
		assertEquals("{\"message\":\"第一行\n第二行\"}", cache.get(url, written));
		assertTrue(written.getTime() >= before && written.getTime() <= after);
		// The same URL with a query string is a different key, so it finds nothing.
		assertNull(cache.get(url + "?other", new Date()));
	}
}
