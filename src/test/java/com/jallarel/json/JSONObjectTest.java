/*
 * Pins the behaviour of JSONObject and JSONStringer: exact round trips of text, long and double
 * numbers, how put converts and drops values, and which input throws JSONException.
 */
package com.jallarel.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class JSONObjectTest {

	@Test
	public void parsesAndWritesBack() {
		String text = "{\"a\":1,\"b\":[2.5,\"x\\n\",null,true,{}],\"c\":{\"d\":12345678901}}";
		JSONObject o = new JSONObject(text);
		// Key order and number forms survive parsing, so toString gives the input back character
		// for character.
		assertEquals(text, o.toString());
		assertEquals(12345678901L, o.getJSONObject("c").getLong("d"));
		assertEquals(2.5, ((Number) o.getJSONArray("b").get(0)).doubleValue(), 0);
		// A JSON null is held as an object whose equals(null) is true, not as Java null.
		assertTrue(o.getJSONArray("b").get(2).equals(null));
	}

	@Test
	public void putRules() {
		// Putting null removes a key, a 2.0f float is written as 2, and a List becomes an array.
		JSONObject o = new JSONObject().put("n", 5).put("s", "42").put("l", Arrays.asList("a", "b"))
				.put("f", 2.0f).put("gone", "x").put("gone", null);
		assertEquals("{\"n\":5,\"s\":\"42\",\"l\":[\"a\",\"b\"],\"f\":2}", o.toString());
		assertFalse(o.has("gone"));
		assertEquals("5", o.getString("n"));
		// Getters convert: the number 5 reads as "5" and the string "42" as 42.
		assertEquals(42, o.getInt("s"));
	}

	@Test(expected = JSONException.class)
	public void missingKeyThrowsUnchecked() {
		new JSONObject("{}").getString("x");
	}

	@Test(expected = JSONException.class)
	public void badTextThrows() {
		new JSONObject("{\"a\":}");
	}

	@Test
	public void stringerBuildsOneText() {
		JSONStringer s = new JSONStringer();
		s.object().key("a").value(1).key("b").array().value("x").endArray();
		// toString gives null until the outer object is closed.
		assertEquals(null, s.toString());
		s.endObject();
		assertEquals("{\"a\":1,\"b\":[\"x\"]}", s.toString());
	}
}
