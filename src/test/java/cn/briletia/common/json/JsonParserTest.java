/*
 * Checks that JsonParser.parse fills ActiveList's nested objects and arrays from JSON and converts
 * scalars to the field types: the string "2" and the string "8" to ints, the number 99 to the
 * String "99", and a JSON null to a null field. A key the JSON lacks leaves the model's own
 * default, and truncated JSON raises JSONParseException.
 */
package cn.briletia.common.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.briletia.common.exception.JSONParseException;
import cn.ralravex.shopping.model.ActiveList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonParserTest {

	@Test
	public void readsNestedClassesAndArrays() throws Exception {
		ActiveList list = JsonParser.parse(ActiveList.class, "{\"error_code\":0,\"data\":{"
				+ "\"now_time\":\"2016-05-01 10:00:00\",\"count\":\"2\",\"list\":["
				+ "{\"active_id\":7,\"product_name\":\"手机\",\"cost_price\":99,\"product_pics\":[{\"img\":\"a.png\"}]},"
				+ "{\"active_id\":\"8\",\"count\":3,\"product_name\":null}]}}");
		assertEquals("2016-05-01 10:00:00", list.data.now_time);
		assertEquals(2, list.data.count);
		assertEquals(2, list.data.list.length);
		assertEquals(7, list.data.list[0].active_id);
		assertEquals("手机", list.data.list[0].product_name);
		assertEquals("99", list.data.list[0].cost_price);
		assertEquals("a.png", list.data.list[0].product_pics[0].img);
		// The first item has no "count" key, so the 1 read here is the model's default, not a
		// parsed value.
		assertEquals(1, list.data.list[0].count);
		assertEquals(8, list.data.list[1].active_id);
		assertEquals(3, list.data.list[1].count);
		assertNull(list.data.list[1].product_name);
	}

	@Test(expected = JSONParseException.class)
	public void badJsonGivesParseException() throws Exception {
		// The text stops inside the list array, so parsing cannot complete.
		JsonParser.parse(ActiveList.class, "{\"data\":{\"list\":[");
	}
}
