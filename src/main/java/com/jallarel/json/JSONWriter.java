/*
 * Streams one JSON text to an Appendable as a small state machine: each public call checks the
 * mode, writes its punctuation and text at once, and moves to the next mode, so only one value at
 * a time is held in memory. Opening a level pushes the mode to return to onto stack and clears
 * comma; closing pops it, and ended() turns an object's 'k' back into 'o' or a top-level 'i' into
 * 'd'. Once the mode is 'd', every further call throws.
 */
package com.jallarel.json;

import java.io.IOException;

/**
 * Writes one JSON text straight to an Appendable: object()/array() open a level, key() names the
 * next member of an object, value() writes a value, endObject()/endArray() close the level.
 * mode: 'i' nothing written yet, 'o' in an object awaiting a key, 'k' awaiting the key's value,
 * 'a' in an array, 'd' the text is complete. A call out of sequence throws JSONException.
 */
public class JSONWriter {

	protected char mode = 'i';
	protected Appendable writer;
	/** The modes to return to when the open levels close, innermost last. */
	private final StringBuilder stack = new StringBuilder();
	/** Whether the current level already holds an item, so the next needs a comma. */
	private boolean comma = false;

	public JSONWriter(Appendable w) {
		this.writer = w;
	}

	public JSONWriter object() {
		return open('o', '{');
	}

	public JSONWriter array() {
		return open('a', '[');
	}

	public JSONWriter endObject() {
		return close('o', '}');
	}

	public JSONWriter endArray() {
		return close('a', ']');
	}

	public JSONWriter key(String key) {
		if (key == null) throw new JSONException("Null key.");
		if (mode != 'o') throw new JSONException("Misplaced key.");
		// The comma flag belongs to the current object: open() clears it and ended() sets it after
		// each member's value, so the first key gets no leading comma and every later key does.
		write((comma ? "," : "") + JSONObject.quote(key) + ":");
		mode = 'k';
		return this;
	}

	/**
	 * Writes a value the way JSONObject writes its values; primitives arrive boxed.
	 */
	public JSONWriter value(Object value) {
		StringBuilder b = new StringBuilder();
		// The whole value is rendered into b first, and it reaches the writer in one append only
		// after begin() has accepted the mode.
		JSONObject.appendValue(JSONObject.wrap(value), b);
		begin();
		write(b);
		return ended();
	}

	private JSONWriter open(char newMode, char c) {
		begin();
		// The pushed mode is restored on close; an array opened as an object member's value pushes
		// 'k', which close() restores so that ended() turns it into 'o'.
		stack.append(mode);
		write(String.valueOf(c));
		mode = newMode;
		comma = false;
		return this;
	}

	private JSONWriter close(char expected, char c) {
		if (mode != expected) throw new JSONException(expected == 'o' ? "Misplaced endObject." : "Misplaced endArray.");
		write(String.valueOf(c));
		// The mode check above means a matching open() pushed this entry, so the stack is never
		// empty here.
		mode = stack.charAt(stack.length() - 1);
		stack.setLength(stack.length() - 1);
		return ended();
	}

	/** Checks that a value may come here and writes the comma before it. */
	private void begin() {
		if (mode != 'i' && mode != 'k' && mode != 'a') throw new JSONException("Value out of sequence.");
		// In an array the comma is written here, before the value; in an object key() writes it
		// instead.
		if (mode == 'a' && comma) write(",");
	}

	/** A value is complete: an object awaits its next key, a finished top level is done. */
	private JSONWriter ended() {
		if (mode == 'k') mode = 'o';
		else if (mode == 'i') mode = 'd';
		comma = true;
		return this;
	}

	private void write(CharSequence s) {
		try {
			writer.append(s);
		} catch (IOException e) {
			// The IOException is rethrown unchecked, as a JSONException that carries only its
			// message.
			throw new JSONException(e.getMessage());
		}
	}
}
