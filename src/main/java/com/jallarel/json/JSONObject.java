/*
 * The nested Parser reads text by hand into map and JSONArray.list, and both String constructors
 * copy its result. Values added with put pass through wrap, and toString serialises recursively
 * through append, appendValue and quote, with no white space. Every typed getter goes through get,
 * so a missing key always throws, while a stored NULL counts as present.
 */
package com.jallarel.json;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A set of name/value pairs, kept in insertion order. Values are String, Number, Boolean,
 * JSONObject, JSONArray, NULL or any other object (written as its quoted toString, or as its own
 * text if it is a JSONString). get* throw JSONException for a missing key or a value of the wrong
 * type; put returns this so calls can be chained.
 */
public class JSONObject {

	/**
	 * The JSON null value. It equals null, so callers test a value with value.equals(null).
	 */
	public static final Object NULL = new Object() {
		@Override
		public boolean equals(Object o) {
			// Matches null as well as itself, so NULL.equals(null) is true while NULL == null
			// stays false; get relies on that to tell a stored NULL from a missing key.
			return o == null || o == this;
		}

		@Override
		public int hashCode() {
			return 0;
		}

		@Override
		public String toString() {
			return "null";
		}
	};

	private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

	public JSONObject() {
	}

	/**
	 * Parses JSON text that must be an object.
	 */
	public JSONObject(String source) {
		Object value = parse(source);
		if (!(value instanceof JSONObject)) throw new JSONException("A JSONObject text must begin with '{'");
		map.putAll(((JSONObject) value).map);
	}

	/**
	 * Sets key to value; a null value removes the key, and a Collection is stored as a JSONArray.
	 * Primitives arrive boxed. NaN and infinite numbers throw.
	 */
	public JSONObject put(String key, Object value) {
		if (key == null) throw new NullPointerException("Null key.");
		// Because null removes the key, put(key, null) never stores NULL; pass JSONObject.NULL to
		// keep the key.
		if (value == null) map.remove(key);
		else map.put(key, wrap(value));
		return this;
	}

	public boolean has(String key) {
		return map.containsKey(key);
	}

	public Iterator<String> keys() {
		return map.keySet().iterator();
	}

	public Object get(String key) {
		Object value = key == null ? null : map.get(key);
		// map never holds Java null, since put removes on null and the parser stores NULL, so null
		// here means the key is absent.
		if (value == null) throw new JSONException("JSONObject[" + quote(key) + "] not found.");
		return value;
	}

	/**
	 * A value that is not a string is returned as its JSON text (e.g. 5 gives "5").
	 */
	public String getString(String key) {
		// A stored NULL gives "null", and a nested object gives its compact JSON text.
		return get(key).toString();
	}

	public int getInt(String key) {
		// intValue truncates: a stored 3.7 gives 3.
		return number(key).intValue();
	}

	public long getLong(String key) {
		return number(key).longValue();
	}

	public double getDouble(String key) {
		return number(key).doubleValue();
	}

	public JSONObject getJSONObject(String key) {
		Object value = get(key);
		if (value instanceof JSONObject) return (JSONObject) value;
		throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
	}

	public JSONArray getJSONArray(String key) {
		Object value = get(key);
		if (value instanceof JSONArray) return (JSONArray) value;
		throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
	}

	/**
	 * Numbers as they are; strings holding a number are parsed.
	 */
	private Number number(String key) {
		Object value = get(key);
		// Integer 5 is returned as is; the string " 12 " is trimmed and parsed to 12; true fails
		// with "is not a number".
		if (value instanceof Number) return (Number) value;
		try {
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			throw new JSONException("JSONObject[" + quote(key) + "] is not a number.");
		}
	}

	public Writer write(Writer writer) throws IOException {
		writer.write(toString());
		return writer;
	}

	/**
	 * Compact JSON text, e.g. {"a":1,"b":"x"}.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		append(b);
		return b.toString();
	}

	void append(StringBuilder b) {
		b.append('{');
		boolean first = true;
		for (java.util.Map.Entry<String, Object> e : map.entrySet()) {
			if (!first) b.append(',');
			first = false;
			quote(e.getKey(), b);
			b.append(':');
			appendValue(e.getValue(), b);
		}
		b.append('}');
	}

	static Object wrap(Object value) {
		if (value == null) return NULL;
		// Each element is wrapped too, so a List of Lists becomes nested JSONArrays.
		if (value instanceof Collection) return new JSONArray((Collection<?>) value);
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			// Tested through doubleValue, so Double.NaN or 1.0/0 is refused whatever the Number
			// subclass.
			if (Double.isNaN(d) || Double.isInfinite(d)) throw new JSONException("JSON does not allow non-finite numbers.");
		}
		return value;
	}

	static void appendValue(Object value, StringBuilder b) {
		if (value instanceof JSONObject) ((JSONObject) value).append(b);
		else if (value instanceof JSONArray) ((JSONArray) value).append(b);
		else if (value instanceof JSONString) b.append(((JSONString) value).toJSONString());
		else if (value instanceof Boolean || value == NULL) b.append(value);
		else if (value instanceof Number) {
			// Zeros are stripped only after a dot and without an exponent, so 100 keeps its zeros
			// and 1.0E10 is left as is.
			String s = value.toString();
			// Whole doubles lose their fraction: 2.0 is written 2, 1.50 as 1.5.
			if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
				while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
				if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
			}
			b.append(s);
		} else quote(value.toString(), b);
	}

	static String quote(String s) {
		StringBuilder b = new StringBuilder();
		quote(s, b);
		return b.toString();
	}

	static void quote(String s, StringBuilder b) {
		b.append('"');
		for (int i = 0; s != null && i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
			case '\\':
				b.append('\\').append(c);
				break;
			case '\n':
				b.append("\\n");
				break;
			case '\r':
				b.append("\\r");
				break;
			case '\t':
				b.append("\\t");
				break;
			case '\b':
				b.append("\\b");
				break;
			case '\f':
				b.append("\\f");
				break;
			default:
				if (c < ' ' || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
		}
		b.append('"');
	}

	/**
	 * Parses one JSON value filling the whole text; integers become Integer or Long, other numbers
	 * Double, null becomes NULL.
	 */
	static Object parse(String source) {
		Parser p = new Parser(source);
		Object value = p.value();
		// A nonzero next() means non-space text follows, so "{} x" fails with "Text after the JSON
		// value".
		if (p.next() != 0) throw p.error("Text after the JSON value");
		return value;
	}

	private static final class Parser {
		private final String s;
		private int i;

		Parser(String s) {
			if (s == null) throw new JSONException("Null JSON text");
			this.s = s;
		}

		JSONException error(String message) {
			return new JSONException(message + " at character " + i);
		}

		/**
		 * The next character that is not white space, or 0 at the end.
		 */
		char next() {
			while (i < s.length() && s.charAt(i) <= ' ') i++;
			// Every char up to and including the space is skipped as white space. The returned
			// char is consumed, so i already points past it.
			return i < s.length() ? s.charAt(i++) : 0;
		}

		Object value() {
			char c = next();
			if (c == '"') return string();
			if (c == '{') {
				JSONObject o = new JSONObject();
				// An object is empty only as "{}". A trailing comma, as in {"a":1,}, reaches the
				// key check with '}' and fails with "Expected a key".
				if ((c = next()) == '}') return o;
				while (true) {
					if (c != '"') throw error("Expected a key");
					String key = string();
					if (next() != ':') throw error("Expected ':'");
					// Stores into the raw map, skipping wrap. A repeated key overwrites the
					// earlier value but keeps its first position.
					o.map.put(key, value());
					if ((c = next()) == '}') return o;
					if (c != ',') throw error("Expected ',' or '}'");
					c = next();
				}
			}
			if (c == '[') {
				JSONArray a = new JSONArray();
				if ((c = next()) == ']') return a;
				// Steps back so value() rereads this char as the element's start. At the end of
				// text c is 0 and nothing was consumed.
				if (c != 0) i--;
				while (true) {
					a.list.add(value());
					if ((c = next()) == ']') return a;
					if (c != ',') throw error("Expected ',' or ']'");
				}
			}
			if (c == 0) throw error("Missing value");
			// next() consumed the first char, so i steps back to it; the token then runs to a
			// delimiter or white space, so in 12,3 it is 12.
			int start = --i;
			while (i < s.length() && ",:]}\"[{".indexOf(s.charAt(i)) < 0 && s.charAt(i) > ' ') i++;
			String t = s.substring(start, i);
			if (t.equals("true")) return Boolean.TRUE;
			if (t.equals("false")) return Boolean.FALSE;
			if (t.equals("null")) return NULL;
			if (t.matches("-?\\d+")) {
				try {
					long l = Long.parseLong(t);
					// The value becomes an Integer when the int cast round-trips: 5 stays Integer,
					// but 3000000000 becomes Long. Past the long range, parseLong throws and the
					// digits fall through to Double.
					return l == (int) l ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
				} catch (NumberFormatException e) {
					// too long for a long: read as a double below
				}
			}
			// Anything else fails: "tru" gives "Bad value 'tru'", and so do ".5" and "1.".
			if (t.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) return Double.valueOf(t);
			throw error("Bad value '" + t + "'");
		}

		private String string() {
			StringBuilder b = new StringBuilder();
			while (true) {
				if (i >= s.length()) throw error("Unterminated string");
				char c = s.charAt(i++);
				if (c == '"') return b.toString();
				if (c == '\\' && i < s.length()) {
					c = s.charAt(i++);
					switch (c) {
					case 'b': c = '\b'; break;
					case 't': c = '\t'; break;
					case 'n': c = '\n'; break;
					case 'f': c = '\f'; break;
					case 'r': c = '\r'; break;
					case 'u':
						try {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						} catch (RuntimeException e) {
							throw error("Bad \\u escape");
						}
						i += 4;
						break;
					case '"': case '\\': case '/': break;
					default: throw error("Bad escape");
					}
				}
				b.append(c);
			}
		}
	}
}
