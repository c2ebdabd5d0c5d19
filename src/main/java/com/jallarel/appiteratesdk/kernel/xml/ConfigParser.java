/*
 * Reads an XML configuration document from a pull parser into an AppConfig. parse moves to the
 * root element, then sends each direct child, by tag name, to a helper that consumes that element
 * up to its end tag, so the calling loop resumes at the next sibling. Elements with unknown names
 * are consumed whole by skip. Profile variables take name, type, enum and history attributes plus
 * an optional values list, while the variables section yields plain key strings.
 */
package com.jallarel.appiteratesdk.kernel.xml;

import com.jallarel.appiteratesdk.kernel.config.AppConfig;
import com.jallarel.appiteratesdk.kernel.config.ProfileVariable;
import com.jallarel.appiteratesdk.kernel.debug.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigParser {
	/**
	 * Instances hold no state, and the constructor is private, so this factory is the only way to
	 * obtain one.
	 */
	static public ConfigParser create() {
		return new ConfigParser();
	}

    public static final String TAG_DOCUMENT = "appiterate";
    public static final String TAG_APPKEY= "appkey";
    public static final String TAG_PROFILE = "profile";
    public static final String TAG_VARIABLE = "variable";
    public static final String TAG_VALUES = "values";
	public static final String TAG_VALUE = "value";
	public static final String TAG_DEBUG = "debug";
    public static final String TAG_VARIABLES = "variables";
	/**
	 * Children of the variables section are key elements, not variable elements.
	 */
	public static final String TAG_VARIABLE_NAME = "key";
	public static final String ATTRIB_NAME = "name";
	public static final String ATTRIB_TYPE = "type";
	public static final String ATTRIB_ENUM = "enum";
	public static final String ATTIB_HISTORY = "history";

	private ConfigParser() {
		// no op
	}

	// Skip the current tag together with everything nested in it
	private void skip(final XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// The depth counter treats the current start tag as level 1.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		// Nested start tags raise the depth and end tags lower it, while text leaves it unchanged;
		// at 0 the parser stands on the matching end tag. For <a><b/>x</a>, depth goes 1, 2, 1, 0.
		while (depth != 0) {
			switch (parser.next()) {
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
			}
		}
	}

	private String parseText(final XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// An element with no leading text, such as <appkey/>, yields the empty string rather than
		// null.
		String result = "";

		int event = parser.next();
		if (event == XmlPullParser.TEXT) {
			result = parser.getText();
			event = parser.next();
		}

		// Advances to the first end tag reached so the caller's loop continues after this element.
		while (true) {
			if (event == XmlPullParser.END_TAG) {
				break;
			}
			event = parser.next();
		}

		return result;
	}

	private List<String> parseVariableValues(final XmlPullParser parser)
			throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, TAG_VALUES);

		List<String> values = new ArrayList<>();

		while (true) {
			if (parser.next() == XmlPullParser.END_TAG) {
				break;
			}
			// Only value elements add entries; text between them is ignored.
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (parser.getName().equals(TAG_VALUE)) {
					values.add(parseText(parser));
				}
			}
		}

		return values;
	}

	private ProfileVariable parseProfileVariable(final XmlPullParser parser)
			throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, TAG_VARIABLE);
		// Defaults: empty name, type 0 (string), not enum and not historical; an attribute missing
		// from the tag keeps its default.
		ProfileVariable prof = ProfileVariable.create();
		prof.setName("");
		prof.setHistorical(false);
		prof.setType(0);
		prof.setEnum(false);
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			if (parser.getAttributeName(i).equals(ATTRIB_NAME)) {
				prof.setName(parser.getAttributeValue(i));
			} else if (parser.getAttributeName(i).equals(ATTRIB_TYPE)) {
				String type = parser.getAttributeValue(i);
				// "string" maps to 0 and "integer" to 1; any other value logs an error and leaves
				// type at 0.
				if (type.equals("string")) {
					prof.setType(0);
				} else if (type.equals("integer")) {
					prof.setType(1);
				} else {
					Log.e("Invalid profile variable type defined in XML");
				}
			} else if (parser.getAttributeName(i).equals(ATTRIB_ENUM)) {
				// Boolean.valueOf yields true only for "true", ignoring case, and false for any
				// other text.
				prof.setEnum(Boolean.valueOf(parser.getAttributeValue(i)));
			} else if (parser.getAttributeName(i).equals(ATTIB_HISTORY)) {
				prof.setHistorical(Boolean.valueOf(parser.getAttributeValue(i)));
			}
		}

		// A missing name only logs an error; the variable is still returned with the empty name.
		if (prof.getName().equals("")) {
			Log.e("Empty or no profile variable name in XML");
		}

		// If there is no values child, setValues is never called for this variable.
		while (true) {
			if (parser.next() == XmlPullParser.END_TAG) {
				break;
			} else if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (parser.getName().equals(TAG_VALUES)) {
					prof.setValues(parseVariableValues(parser));
				} else {
					skip(parser);
				}
			}
		}

		return prof;
	}

	private List<ProfileVariable> parseProfile(final XmlPullParser parser)
			throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, TAG_PROFILE);
		// Variables are collected in document order.
		List<ProfileVariable> prof = new ArrayList<>();

		while (true) {
			if (parser.next() == XmlPullParser.END_TAG) {
				break;
			} else if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (parser.getName().equals(TAG_VARIABLE)) {
					prof.add(parseProfileVariable(parser));
				} else {
					skip(parser);
				}
			}
		}

		return prof;
	}

	private List<String> parseVariables(final XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Unlike the other helpers, this one does not check the current tag name; parse calls it
		// while standing on a variables start tag.
		List<String> vars = new ArrayList<>();

		while (true) {
			if (parser.next() == XmlPullParser.END_TAG) {
				break;
			} else if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (parser.getName().equals(TAG_VARIABLE_NAME)) {
					vars.add(parseText(parser));
				} else {
					skip(parser);
				}
			}
		}

		return vars;
	}

	public AppConfig parse(final XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Advance to the root tag
		while (true) {
			if (parser.next() == XmlPullParser.START_TAG) {
				break;
			}
		}
		// Throws XmlPullParserException if the first element is not appiterate.
		parser.require(XmlPullParser.START_TAG, null, TAG_DOCUMENT);
		final AppConfig appConfig = AppConfig.create();
		// Each handled child is consumed through its end tag, so the next end tag seen here closes
		// the root. A repeated child calls its setter again with the later value.
		while (true) {
			if (parser.next() == XmlPullParser.END_TAG) {
				break;
			}
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				final String name = parser.getName();
				if (name.equals(TAG_APPKEY)) {
					appConfig.setAppKey(parseText(parser));
				} else if (name.equals(TAG_PROFILE)) {
					appConfig.setProfile(parseProfile(parser));
				} else if (name.equals(TAG_DEBUG)) {
					// The debug text is passed through as a raw string.
					appConfig.setDebug(parseText(parser));
				} else if (name.equals(TAG_VARIABLES)) {
					appConfig.setVariables(parseVariables(parser));
				} else {
					skip(parser);
				}
			}
		}
		return appConfig;
	}
}
