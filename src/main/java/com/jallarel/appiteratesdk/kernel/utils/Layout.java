/*
 * Captures an activity's view tree as nested JSON and later applies a JSON diff of the same shape
 * back onto live views. The JSON holds sizes, padding, text attributes and layout params, plus
 * base64 PNG images of parts that are drawn rather than described. getJSONFromActivity starts at
 * the content view and calls serializeView, which writes the fields every view shares and then
 * dispatches on the view's type to a type specific serializer. Containers recurse through
 * serializeChilds or serializeViewPager. applyDiffToView walks the tree the other way, matches
 * diff children to view children by index, and installs a hierarchy listener so children added
 * later also get their diff. A set of class names and a one pixel bitmap are created lazily and
 * kept in static fields shared across calls.
 */
package com.jallarel.appiteratesdk.kernel.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentBreadCrumbs;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AnalogClock;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;
import android.widget.ZoomControls;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.json.JSONArray;
import com.jallarel.json.JSONException;
import com.jallarel.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;

/**
 * Every member is static, so nothing is stored per instance; the only state is the lazily built
 * caches below.
 */
public class Layout
{

	/**
	 * Simple names that may appear in the "class" field. getDefinedClass climbs a view's
	 * superclass chain until it meets one of these, so a custom subclass of LinearLayout is
	 * reported as "LinearLayout".
	 */
	private static final String[]	classes			= new String[]{
														"View",
														"AnalogClock",
														"ImageView",
														"ImageButton",
														"ZoomButton",
														"QuickContactBadge",
														"KeyboardView",
														"MediaRouteButton",
														"ProgressBar",
														"AbsSeekBar",
														"RatingBar",
														"SeekBar",
														"Space",
														"SurfaceView",
														"GLSurfaceView",
														"RSSurfaceView",
														"VideoView",
														"TextView",
														"Button",
														"CompoundButton",
														"CheckBox",
														"RadioButton",
														"Switch",
														"ToggleButton",
														"CheckedTextView",
														"Chronometer",
														"DigitalClock",
														"EditText",
														"AutoCompleteTextView",
														"MultiAutoCompleteTextView",
														"ExtractEditText",
														"TextClock",
														"TextureView",
														"RSTextureView",
														"ViewGroup",
														"AbsoluteLayout",
														"WebView",
														"AdapterView",
														"AbsListView",
														"GridView",
														"ListView",
														"ExpandableListView",
														"AbsSpinner",
														"Gallery",
														"Spinner",
														"AdapterViewAnimator",
														"AdapterViewFlipper",
														"StackView",
														"DrawerLayout",
														"FragmentBreadCrumbs",
														"FrameLayout",
														"AppWidgetHostView",
														"CalendarView",
														"DatePicker",
														"GestureOverlayView",
														"HorizontalScrollView",
														"MediaController",
														"ScrollView",
														"TabHost",
														"FragmentTabHost",
														"TimePicker",
														"ViewAnimator",
														"ViewFlipper",
														"ViewSwitcher",
														"ImageSwitcher",
														"TextSwitcher",
														"GridLayout",
														"LinearLayout",
														"NumberPicker",
														"RadioGroup",
														"SearchView",
														"TabWidget",
														"TableLayout",
														"TableRow",
														"ZoomControls",
														"PagerTitleStrip",
														"PagerTabStrip",
														"RelativeLayout",
														"DialerFilter",
														"TwoLineListItem",
														"SlidingDrawer",
														"SlidingPaneLayout",
														"ViewPager",
														"ViewStub"									};
	/**
	 * Filled from classes on the first call of getDefinedClass and reused on every later call.
	 */
	private static HashSet<String>	mDefinedClasses	= null;

	/**
	 * Returns the simple name of the nearest class in cls's ancestry, cls itself included, whose
	 * name is in classes, or "" when cls is not a View. "View" is in the list, so any View
	 * subclass resolves at the latest at View itself; e.g. MyButton extends Button yields
	 * "Button".
	 */
	private static String getDefinedClass(Class<?> cls)
	{
		// The set is filled completely before it is stored in the field, so a later call never
		// sees a half built set.
		if(mDefinedClasses == null)
		{
			HashSet<String> hashSet = new HashSet<String>();
			Collections.addAll(hashSet, classes);
			mDefinedClasses = hashSet;
		}

		// Recursion stops at the first listed name, and a class outside the View tree yields the
		// empty string.
		return (android.view.View.class.isAssignableFrom(cls)) ?
				(mDefinedClasses.contains(cls.getSimpleName()) ? cls.getSimpleName() : getDefinedClass(cls.getSuperclass())) : "";
	}

	/**
	 * Writes data as text to the named file under the external storage root, replacing any
	 * existing content. An IOException is only printed, so the caller gets no sign of failure.
	 */
	public static void writeToFile(String file, String data)
	{
		File path = Environment.getExternalStorageDirectory();
		File myFile = new File(path, file);
		try
		{
			FileWriter fout = new FileWriter(myFile);
			fout.write(data);
			fout.flush();
			fout.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Measures v with UNSPECIFIED specs, so it takes its own preferred size with no limit from a
	 * parent, then places it at the origin. Afterwards getWidth and getHeight return that size,
	 * which the snapshot methods below need to be nonzero.
	 */
	public static void layoutView(View v)
	{
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	/**
	 * One pixel bitmap and canvas, used only by getBackgroundColor on API levels below 11. Both
	 * are created on first need and kept.
	 */
	private static Bitmap	mBitmap	= null;
	private static Canvas	mCanvas	= null;

	/**
	 * Draws v into a new bitmap of its current size and returns it encoded as PNG. Returns null
	 * when either dimension is 0, e.g. before layout. ARGB_4444 uses 2 bytes per pixel instead of
	 * 4 for ARGB_8888, at the cost of colour depth.
	 */
	public static byte[] getViewSnapshot(View v)
	{
		byte[] image = null;
		if(v.getWidth() != 0 && v.getHeight() != 0)
		{
			// Requests a collection before a possibly large allocation; a 1080 by 1920 view needs
			// about 4 MB at 2 bytes per pixel.
			System.gc();
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Config.ARGB_4444);
			Canvas c = new Canvas(b);
			v.draw(c);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			b.compress(CompressFormat.PNG, 100, out);
			// The pixels are already encoded into out, so the bitmap is freed before the bytes are
			// returned.
			b.recycle();
			image = out.toByteArray();
		}

		return image;
	}

	/**
	 * Same capture as getViewSnapshot, but streams a JPEG at quality 30 into out, which the caller
	 * owns and must close. JPEG keeps no alpha channel. Nothing is written for a zero sized view.
	 */
	public static void saveViewSnapshot(View v, OutputStream out)
	{
		if(v.getWidth() != 0 && v.getHeight() != 0)
		{
			System.gc();
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Config.ARGB_4444);
			Canvas c = new Canvas(b);
			v.draw(c);
			b.compress(CompressFormat.JPEG, 30, out);
			b.recycle();
		}
	}

	/**
	 * Holds the ColorDrawable's original bounds while it is shrunk to one pixel.
	 */
	private static Rect	mBounds	= null;

	/**
	 * Returns the ARGB colour of a plain ColorDrawable background, or null for any other
	 * background or none. ColorDrawable.getColor exists from API 11, so older devices get the
	 * colour by drawing the drawable into the cached pixel and reading it back.
	 */
	@TargetApi(11)
	public static Integer getBackgroundColor(View v)
	{
		Integer bgcolor = null;
		if(v.getBackground() instanceof ColorDrawable)
		{
			if(Build.VERSION.SDK_INT < 11)
			{
				if(mBitmap == null)
				{
					mBitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
					mCanvas = new Canvas(mBitmap);
					mBounds = new Rect();
				}
				ColorDrawable cd = (ColorDrawable) v.getBackground();
				// The bounds are put back afterwards so the view still paints its background at
				// full size.
				mBounds.set(cd.getBounds());
				// draw the color into a single pixel and read it back
				cd.setBounds(0, 0, 1, 1);
				cd.draw(mCanvas);
				bgcolor = mBitmap.getPixel(0, 0);
				cd.setBounds(mBounds);
			}
			else
				bgcolor = ((ColorDrawable) v.getBackground()).getColor();
		}
		return bgcolor;
	}

	/**
	 * Returns the PNG of the background's source bitmap at that bitmap's own pixel size, not the
	 * view's size. Returns null when the background is not a BitmapDrawable. The bitmap belongs to
	 * the drawable, so it is not recycled here.
	 */
	public static byte[] getBackgroundBitmap(View v)
	{
		byte[] image = null;
		Drawable img = v.getBackground();
		if(img instanceof BitmapDrawable)
		{
			BitmapDrawable drawable = (BitmapDrawable) img;
			Bitmap b = drawable.getBitmap();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			b.compress(CompressFormat.PNG, 100, out);
			image = out.toByteArray();
		}
		return image;
	}

	/**
	 * Same as getBackgroundBitmap for any drawable. serializeImageView relies on it, so ImageView
	 * content other than a BitmapDrawable gives no image entry.
	 */
	public static byte[] getBitmap(Drawable img)
	{
		byte[] image = null;
		if(img instanceof BitmapDrawable)
		{
			BitmapDrawable drawable = (BitmapDrawable) img;
			Bitmap b = drawable.getBitmap();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			b.compress(CompressFormat.PNG, 100, out);
			image = out.toByteArray();
		}
		return image;
	}

	/**
	 * Renders the view's current background stretched to the view's size and returns it as PNG.
	 * Returns null for a zero sized view or when there is no background. getBackground is first
	 * called by reflection on the runtime class; v.getBackground() is the fallback when that call
	 * fails or returns null.
	 */
	public static byte[] getBackground(View v)
	{
		byte[] image = null;
		if(v.getWidth() != 0 && v.getHeight() != 0)
		{
			Drawable drawable = null;
			try
			{
				Method m = v.getClass().getMethod("getBackground");
				drawable = (Drawable) m.invoke(v);
			}
			catch(NoSuchMethodException e)
			{
				e.printStackTrace();
			}
			catch(IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch(IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch(InvocationTargetException e)
			{
				e.printStackTrace();
			}

			if(drawable == null)
				drawable = v.getBackground();
			// A state list is replaced by the drawable for the view's current state, e.g. the
			// pressed image while a button is held down.
			if(drawable instanceof StateListDrawable)
			{
				StateListDrawable sld = (StateListDrawable) drawable;
				drawable = sld.getCurrent();
			}
			if(drawable != null)
			{
				System.gc();
				Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Config.ARGB_4444);
				Canvas c = new Canvas(b);
				// This changes the bounds of the drawable the view itself uses, here to the full
				// bitmap, which has the view's size.
				drawable.setBounds(0, 0, c.getWidth(), c.getHeight());
				drawable.draw(c);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				b.compress(CompressFormat.PNG, 100, out);
				b.recycle();
				image = out.toByteArray();
			}
		}

		return image;
	}

	/**
	 * Finds the background the same way as getBackground and returns its getOpacity value, a
	 * PixelFormat constant such as OPAQUE or TRANSLUCENT. Returns null for a zero sized view or no
	 * background. Unlike getBackground, a StateListDrawable is not unwrapped first.
	 */
	public static Integer getBackgroundOpacity(View v)
	{
		Integer opacity = null;
		if(v.getWidth() != 0 && v.getHeight() != 0)
		{
			Drawable drawable = null;
			try
			{
				Method m = v.getClass().getMethod("getBackground");
				drawable = (Drawable) m.invoke(v);
			}
			catch(NoSuchMethodException e)
			{
				e.printStackTrace();
			}
			catch(IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch(IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch(InvocationTargetException e)
			{
				e.printStackTrace();
			}

			if(drawable == null)
				drawable = v.getBackground();
			if(drawable != null)
				opacity = Integer.valueOf(drawable.getOpacity());
		}
		return opacity;
	}

	/**
	 * Encodes any drawable as PNG: a BitmapDrawable by its source bitmap, anything else by drawing
	 * it at its intrinsic size. A drawable with no intrinsic size, such as a ColorDrawable,
	 * reports -1 and yields null.
	 */
	public static byte[] getDrawable(Drawable img)
	{
		byte[] image = null;
		if(img != null)
		{
			if(img instanceof BitmapDrawable)
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				((BitmapDrawable) img).getBitmap().compress(CompressFormat.PNG, 100, out);
				image = out.toByteArray();
			}
			else
			{
				if(img.getIntrinsicWidth() > 0 && img.getIntrinsicHeight() > 0)
				{
					System.gc();
					Bitmap b = Bitmap.createBitmap(img.getIntrinsicWidth(), img.getIntrinsicHeight(),
							Config.ARGB_4444);
					Canvas c = new Canvas(b);
					// Resizing the bounds affects this drawable wherever else it is shown; here it
					// is set to the intrinsic size.
					img.setBounds(0, 0, c.getWidth(), c.getHeight());
					img.draw(c);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					b.compress(CompressFormat.PNG, 100, out);
					b.recycle();
					image = out.toByteArray();
				}
			}
		}
		return image;
	}

	/**
	 * Used for widgets whose look cannot be rebuilt from the recorded fields. The view's PNG
	 * snapshot is stored under "snap".
	 */
	public static void serializeAsImage(View view, JSONObject jObject) throws JSONException
	{
		jObject.put("snap", BinaryData.toBase64String(getViewSnapshot(view)));
	}

	/**
	 * CheckBox and RadioButton record the platform "on" background icon, not the view's own button
	 * drawable. The icon is placed inside the left padding and centred vertically. Switch and
	 * ToggleButton are stored as snapshots instead.
	 */
	public static void serializeCompoundButton(CompoundButton view, JSONObject jObject, Resources resources)
			throws JSONException
	{
		if(view instanceof CheckBox)
		{
			Drawable drawable = resources.getDrawable(android.R.drawable.checkbox_on_background);
			String bg_on = BinaryData.toBase64String(getDrawable(drawable));

			if(bg_on != null)
			{
				JSONObject jobj = new JSONObject();
				// With left padding 48 and a 32 px icon, left is (48 - 32) / 2 = 8, which centres
				// the icon in the padding. With a view height of 40, top is (40 - 32) / 2 = 4.
				jobj.put("left", (view.getPaddingLeft() - drawable.getIntrinsicWidth()) / 2);
				jobj.put("top", (view.getHeight() - drawable.getIntrinsicHeight()) / 2);
				jobj.put("width", drawable.getIntrinsicWidth());
				jobj.put("height", drawable.getIntrinsicHeight());
				jobj.put("opacity", drawable.getOpacity());
				jobj.put("image", bg_on);
				jObject.put("bg_icon", jobj);
			}
		}
		else if(view instanceof RadioButton)
		{
			Drawable drawable = resources.getDrawable(android.R.drawable.radiobutton_on_background);
			String bg_on = BinaryData.toBase64String(getDrawable(drawable));

			if(bg_on != null)
			{
				JSONObject jobj = new JSONObject();
				// Same placement rule as the CheckBox branch, using the radio icon's size.
				jobj.put("left", (view.getPaddingLeft() - drawable.getIntrinsicWidth()) / 2);
				jobj.put("top", (view.getHeight() - drawable.getIntrinsicHeight()) / 2);
				jobj.put("width", drawable.getIntrinsicWidth());
				jobj.put("height", drawable.getIntrinsicHeight());
				jobj.put("opacity", drawable.getOpacity());
				jobj.put("image", bg_on);
				jObject.put("bg_icon", jobj);
			}
		}
		else if(view instanceof Switch)
			serializeAsImage(view, jObject);
		else if(view instanceof ToggleButton)
			serializeAsImage(view, jObject);
	}

	/**
	 * A plain button adds nothing beyond the TextView fields already written; only compound
	 * buttons get extra data.
	 */
	public static void serializeButton(Button view, JSONObject jObject, Resources resources) throws JSONException
	{
		if(view instanceof CompoundButton)
			serializeCompoundButton((CompoundButton) view, jObject, resources);
	}

	/**
	 * Adds a snapshot under "snap" next to the text fields serializeTextView has already written.
	 */
	public static void serializeEditText(EditText view, JSONObject jObject, Resources resources) throws JSONException
	{
		serializeAsImage(view, jObject);
	}

	/**
	 * Records text, colour, size and line metrics, then each compound drawable at a position
	 * derived from the same paddings TextView uses to draw it, then extras for some subclasses.
	 * Keys that need API 16 are left out on older devices, so readers must treat minlines,
	 * maxlines and the line spacing values as optional.
	 */
	@TargetApi(16)
	public static void serializeTextView(TextView view, JSONObject jObject, Resources resources) throws JSONException
	{
		jObject.put("text", view.getText().toString());
		jObject.put("color", view.getCurrentTextColor());
		jObject.put("bgcolor", getBackgroundColor(view));
		// getTextSize is in pixels, while applyDiffToView hands text_size to setTextSize, which
		// reads it as scaled pixels.
		jObject.put("text_size", view.getTextSize());

		if(Build.VERSION.SDK_INT >= 16)
		{
			jObject.put("minlines", view.getMinLines());
			jObject.put("maxlines", view.getMaxLines());
		}

		jObject.put("linecount", view.getLineCount());
		jObject.put("lineheight", view.getLineHeight());

		if(Build.VERSION.SDK_INT >= 16)
		{
			jObject.put("linespacingextra", view.getLineSpacingExtra());
			jObject.put("linespacingmultiplier", view.getLineSpacingMultiplier());
		}

		jObject.put("gravity", view.getGravity());

		jObject.put("pad_left", view.getCompoundPaddingLeft());
		jObject.put("pad_top", view.getCompoundPaddingTop());
		jObject.put("pad_right", view.getCompoundPaddingRight());
		jObject.put("pad_bottom", view.getCompoundPaddingBottom());

		// The array order is left, top, right, bottom, matching dr_left, dr_top, dr_right and
		// dr_bottom.
		Drawable[] dr = view.getCompoundDrawables();
		// Space left between the compound paddings. Left and right drawables are centred in
		// vspace, top and bottom ones in hspace.
		int vspace = view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
		int hspace = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();

		if(dr[0] != null)
		{
			JSONObject jDr = new JSONObject();
			jDr.put("left", view.getPaddingLeft());
			// With height 100 and compound paddings of 10 on top and bottom, vspace is 80, so a 24
			// px drawable gets top 10 + (80 - 24) / 2 = 38.
			jDr.put("top", view.getCompoundPaddingTop() + (vspace - dr[0].getIntrinsicHeight()) / 2);
			jDr.put("width", dr[0].getIntrinsicWidth());
			jDr.put("height", dr[0].getIntrinsicHeight());
			jDr.put("opacity", dr[0].getOpacity());
			jDr.put("image", BinaryData.toBase64String(getDrawable(dr[0])));
			jObject.put("dr_left", jDr);
		}

		if(dr[1] != null)
		{
			JSONObject jDr = new JSONObject();
			jDr.put("left", view.getCompoundPaddingLeft() + (hspace - dr[1].getIntrinsicWidth()) / 2);
			jDr.put("top", view.getPaddingTop());
			jDr.put("width", dr[1].getIntrinsicWidth());
			jDr.put("height", dr[1].getIntrinsicHeight());
			jDr.put("opacity", dr[1].getOpacity());
			jDr.put("image", BinaryData.toBase64String(getDrawable(dr[1])));
			jObject.put("dr_top", jDr);
		}

		if(dr[2] != null)
		{
			JSONObject jDr = new JSONObject();
			// The right drawable sits against the right padding: with width 200, right padding 8
			// and a 24 px icon, left is 168.
			jDr.put("left", view.getWidth() - view.getPaddingRight() - dr[2].getIntrinsicWidth());
			jDr.put("top", view.getCompoundPaddingTop() + (vspace - dr[2].getIntrinsicHeight()) / 2);
			jDr.put("width", dr[2].getIntrinsicWidth());
			jDr.put("height", dr[2].getIntrinsicHeight());
			jDr.put("opacity", dr[2].getOpacity());
			jDr.put("image", BinaryData.toBase64String(getDrawable(dr[2])));
			jObject.put("dr_right", jDr);
		}

		if(dr[3] != null)
		{
			JSONObject jDr = new JSONObject();
			jDr.put("left", view.getCompoundPaddingLeft() + (hspace - dr[3].getIntrinsicWidth()) / 2);
			// The bottom drawable sits on the bottom padding, the same way the right one sits on
			// the right padding.
			jDr.put("top", view.getHeight() - view.getPaddingBottom() - dr[3].getIntrinsicHeight());
			jDr.put("width", dr[3].getIntrinsicWidth());
			jDr.put("height", dr[3].getIntrinsicHeight());
			jDr.put("opacity", dr[3].getOpacity());
			jDr.put("image", BinaryData.toBase64String(getDrawable(dr[3])));
			jObject.put("dr_bottom", jDr);
		}

		// Only the style bits (bold, italic) are recorded, not the family. A null typeface is
		// reported with the default typeface's style.
		if(view.getTypeface() != null)
			jObject.put("font_style", view.getTypeface().getStyle());
		else
			jObject.put("font_style", Typeface.DEFAULT.getStyle());

		if(view.getHint() != null)
		{
			jObject.put("hint", view.getHint().toString());
			jObject.put("hint_color", view.getCurrentHintTextColor());
		}

		// Only the first matching branch runs, so each view gets at most one of these extras.
		if(view instanceof Button)
			serializeButton((Button) view, jObject, resources);
		else if(view instanceof CheckedTextView)
		{
			CheckedTextView ctv = (CheckedTextView) view;
			// The check mark drawable is read only when running on API 16 or newer.
			if(Build.VERSION.SDK_INT >= 16)
			{
				Drawable drawable = ctv.getCheckMarkDrawable();
				String check_mark = null;
				check_mark = BinaryData.toBase64String(getDrawable(drawable));

				// The check_mark entry is written only when encoding produced a string.
				if(check_mark != null)
				{
					JSONObject jobj = new JSONObject();
					jobj.put("width", drawable.getIntrinsicWidth());
					jobj.put("height", drawable.getIntrinsicHeight());
					jobj.put("opacity", drawable.getOpacity());
					jobj.put("image", check_mark);
					jObject.put("check_mark", jobj);
				}
			}
		}
		else if(view instanceof Chronometer)
			serializeAsImage(view, jObject);
		else if(view instanceof DigitalClock)
			serializeAsImage(view, jObject);
		else if(view instanceof EditText)
			serializeEditText((EditText) view, jObject, resources);
	}

	/**
	 * WebView is an AbsoluteLayout subclass, so web content is stored as a snapshot instead of
	 * being walked as children.
	 */
	public static void serializeAbsoluteLayout(AbsoluteLayout view, JSONObject jObject, Resources resources)
			throws JSONException
	{
		if(view instanceof WebView)
			serializeAsImage(view, jObject);
		else
			serializeChilds(view, jObject, resources);
	}

	/**
	 * Serializes every child in child order into a "childs" array. applyDiffToView later matches
	 * entries to children by this same index, so the order matters.
	 */
	public static void serializeChilds(ViewGroup view, JSONObject jObject, Resources resources) throws JSONException
	{
		JSONArray jArray = new JSONArray();
		for(int i = 0; i < view.getChildCount(); ++i)
		{
			View childview = view.getChildAt(i);
			JSONObject childobj = new JSONObject();
			serializeView(childview, childobj, resources);
			jArray.put(childobj);
		}
		jObject.put("childs", jArray);
	}

	/**
	 * Walks only the attached children, which for list style views are the rows currently created.
	 */
	public static void serializeAdapterView(AdapterView view, JSONObject jObject, Resources resources)
			throws JSONException
	{
		serializeChilds(view, jObject, resources);
	}

	public static void serializeDrawerLayout(DrawerLayout view, JSONObject jObject, Resources resources)
			throws JSONException
	{
		serializeChilds(view, jObject, resources);
	}

	public static void serializeFrameLayout(FrameLayout view, JSONObject jObject, Resources resources)
			throws JSONException
	{
		// TimePicker is a FrameLayout subclass and is stored as a snapshot rather than as its
		// inner views.
		if(view instanceof TimePicker)
		{
			serializeAsImage(view, jObject);
		}
		// the platform action bar container is captured as an image
		else if(view.getClass().getName().equals("com.android.internal.widget.ActionBarContainer"))
		{
			serializeAsImage(view, jObject);
		}
		else
			serializeChilds(view, jObject, resources);
	}

	public static void serializeGridLayout(GridLayout view, JSONObject jObject, Resources resources)
			throws JSONException
	{
		serializeChilds(view, jObject, resources);
	}

	public static void serializeLinearLayout(LinearLayout view, JSONObject jObject, Resources resources)
			throws JSONException
	{
		// ZoomControls and NumberPicker are LinearLayout subclasses whose parts are stored as one
		// snapshot.
		if(view instanceof ZoomControls)
		{
			serializeAsImage(view, jObject);
		}
		else if(view instanceof NumberPicker)
		{
			serializeAsImage(view, jObject);
		}
		else
		{
			serializeChilds(view, jObject, resources);
		}
	}

	/**
	 * Writes nothing beyond the common fields; neither a title strip nor a tab strip gets children
	 * or a snapshot.
	 */
	public static void serializePagerTitleStrip(PagerTitleStrip view, JSONObject jObject, Resources resources)
			throws JSONException
	{
		if(view instanceof PagerTabStrip)
		{
		}

	}

	public static void serializeRelativeLayout(RelativeLayout view, JSONObject jObject, Resources resources)
			throws JSONException
	{
		serializeChilds(view, jObject, resources);
	}

	public static void serializeSlidingPaneLayout(SlidingPaneLayout view, JSONObject jObject, Resources resources)
			throws JSONException
	{
		serializeChilds(view, jObject, resources);
	}

	/**
	 * Returns the attached child whose ViewPager.LayoutParams position equals position, or null
	 * when that page is not attached. Decor children such as title strips are skipped. The field
	 * is not public, so it is read by reflection with setAccessible.
	 */
	private static View getPageView(ViewPager pager, int position)
	{
		for(int c = 0; c < pager.getChildCount(); ++c)
		{
			View child = pager.getChildAt(c);
			ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
			if(lp.isDecor)
				continue;
			try
			{
				// The lookup is repeated for each child; if it throws, the error is printed and
				// that child is skipped.
				Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
				f.setAccessible(true);
				if(f.getInt(lp) == position)
					return child;
			}
			catch(NoSuchFieldException e)
			{
				e.printStackTrace();
			}
			catch(IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Produces a "pages" array with one entry per adapter item, each holding the title, the width
	 * fraction and the serialized page under "container". The pager must have an adapter. Raising
	 * the offscreen limit to the item count and forcing a measure and layout at the current bounds
	 * lets the pager attach every page before the walk. The previous limit is set back afterwards.
	 */
	public static void serializeViewPager(ViewPager view, JSONObject jObject, Resources resources) throws JSONException
	{
		JSONArray jPages = new JSONArray();

		// keep every page attached so that all of them can be serialized
		int prev = view.getOffscreenPageLimit();
		view.setOffscreenPageLimit(view.getAdapter().getCount());
		// EXACTLY specs equal to the current size keep the pager at its present size while it
		// creates the extra pages.
		view.measure(MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				view.getHeight(), MeasureSpec.EXACTLY));
		int left = view.getLeft();
		int right = view.getRight();
		int top = view.getTop();
		int bottom = view.getBottom();
		view.layout(left, top, right, bottom);

		for(int i = 0; i < view.getAdapter().getCount(); ++i)
		{
			JSONObject jPage = new JSONObject();
			JSONObject jContainer = new JSONObject();
			jPage.put("title", view.getAdapter().getPageTitle(i));
			// getPageWidth is the fraction of the pager width one page takes, 1.0 unless the
			// adapter overrides it.
			jPage.put("width", view.getAdapter().getPageWidth(i));
			jPage.put("container", jContainer);
			// Page i is looked up by the adapter position recorded in each child's layout params.
			View page = getPageView(view, i);
			// A page that is still not attached leaves its container empty.
			if(page != null)
				serializeView(page, jContainer, resources);
			jPages.put(jPage);
		}

		view.setOffscreenPageLimit(prev);

		jObject.put("pages", jPages);
	}

	/**
	 * Dispatches on container type, and the first matching instanceof wins. WebView is therefore
	 * reached through AbsoluteLayout and TimePicker through FrameLayout. FragmentBreadCrumbs and
	 * SlidingDrawer record no children, and any group not listed falls back to serializeChilds.
	 */
	public static void serializeViewGroup(ViewGroup view, JSONObject jObject, Resources resources) throws JSONException
	{
		if(view instanceof AbsoluteLayout)
		{
			serializeAbsoluteLayout((AbsoluteLayout) view, jObject, resources);
		}
		else if(view instanceof AdapterView)
		{
			serializeAdapterView((AdapterView) view, jObject, resources);
		}
		else if(view instanceof DrawerLayout)
		{
			serializeDrawerLayout((DrawerLayout) view, jObject, resources);
		}
		else if(view instanceof FragmentBreadCrumbs)
		{
		}
		else if(view instanceof FrameLayout)
		{
			serializeFrameLayout((FrameLayout) view, jObject, resources);
		}
		else if(view instanceof GridLayout)
		{
			serializeGridLayout((GridLayout) view, jObject, resources);
		}
		else if(view instanceof LinearLayout)
		{
			serializeLinearLayout((LinearLayout) view, jObject, resources);
		}
		else if(view instanceof PagerTitleStrip)
		{
			serializePagerTitleStrip((PagerTitleStrip) view, jObject, resources);
		}
		else if(view instanceof RelativeLayout)
		{
			serializeRelativeLayout((RelativeLayout) view, jObject, resources);
		}
		else if(view instanceof SlidingDrawer)
		{
		}
		else if(view instanceof SlidingPaneLayout)
		{
			serializeSlidingPaneLayout((SlidingPaneLayout) view, jObject, resources);
		}
		else if(view instanceof ViewPager)
		{
			serializeViewPager((ViewPager) view, jObject, resources);
		}
		else
			serializeChilds(view, jObject, resources);
	}

	/**
	 * Stores the drawable's bitmap, intrinsic size, scale type and opacity under "image"; jImage
	 * stays null when getBitmap yields nothing. When the view has not been laid out (width and
	 * height both 0), the intrinsic size replaces the width and height serializeView has just
	 * written.
	 */
	public static void serializeImageView(ImageView view, JSONObject jObject, Resources resources) throws JSONException
	{
		String image = BinaryData.toBase64String(getBitmap(view.getDrawable()));
		JSONObject jImage = null;
		if(image != null)
		{
			jImage = new JSONObject();
			jImage.put("image", image);
			jImage.put("width", view.getDrawable().getIntrinsicWidth());
			jImage.put("height", view.getDrawable().getIntrinsicHeight());
			jImage.put("scale", view.getScaleType());
			jImage.put("opacity", view.getDrawable().getOpacity());
			if(view.getWidth() == 0 && view.getHeight() == 0)
			{
				jObject.put("width", view.getDrawable().getIntrinsicWidth());
				jObject.put("height", view.getDrawable().getIntrinsicHeight());
			}
		}
		jObject.put("image", jImage);
	}

	/**
	 * Writes the fields every view has (id, reported class, position within the parent, size,
	 * padding, visibility), then the type specific data, then background, alpha, colour and layout
	 * params. Type checks run in order and only the first match applies, so ImageView subclasses
	 * such as ImageButton never reach the TextView or ViewGroup branches. view.getLayoutParams()
	 * must not be null.
	 */
	@TargetApi(17)
	public static void serializeView(View view, JSONObject jObject, Resources resources) throws JSONException
	{
		jObject.put("id", view.getId());
		// The reported class is the nearest listed ancestor name, not the runtime class.
		jObject.put("class", getDefinedClass(view.getClass()));

		jObject.put("left", view.getLeft());
		jObject.put("top", view.getTop());
		jObject.put("width", view.getWidth());
		jObject.put("height", view.getHeight());

		jObject.put("pad_left", view.getPaddingLeft());
		jObject.put("pad_top", view.getPaddingTop());
		jObject.put("pad_right", view.getPaddingRight());
		jObject.put("pad_bottom", view.getPaddingBottom());

		jObject.put("visibility", view.getVisibility());

		if(view instanceof AnalogClock)
			serializeAsImage(view, jObject);
		else if(view instanceof ImageView)
			serializeImageView((ImageView) view, jObject, resources);
		else if(view instanceof KeyboardView)
			serializeAsImage(view, jObject);
		else if(view.getClass().getName().equals("android.app.MediaRouteButton"))
			serializeAsImage(view, jObject);
		else if(view instanceof ProgressBar)
			serializeAsImage(view, jObject);
		// Space, SurfaceView, TextureView and ViewStub get no type specific data
		else if(view instanceof Space)
		{

		}
		else if(view instanceof SurfaceView)
		{

		}
		else if(view instanceof TextView)
			serializeTextView((TextView) view, jObject, resources);
		else if(view instanceof TextureView)
		{

		}
		else if(view instanceof ViewGroup)
			serializeViewGroup((ViewGroup) view, jObject, resources);
		else if(view instanceof ViewStub)
		{

		}

		// The background is rendered even for views whose type branch already stored a snapshot.
		String bg = BinaryData.toBase64String(getBackground(view));
		if(bg != null)
		{
			JSONObject jbg = new JSONObject();
			jbg.put("image", bg).put("opacity", getBackgroundOpacity(view));
			jObject.put("background", jbg);
		}

		// bgcolor is set only for a ColorDrawable background and is null otherwise.
		jObject.put("alpha", view.getAlpha()).put("bgcolor", getBackgroundColor(view));

		JSONObject layoutParams = new JSONObject();
		LayoutParams params = view.getLayoutParams();
		layoutParams.put("width", params.width);
		layoutParams.put("height", params.height);
		if(params instanceof MarginLayoutParams)
		{
			MarginLayoutParams marginlp = (MarginLayoutParams) params;
			layoutParams.put("margin_left", marginlp.leftMargin);
			layoutParams.put("margin_right", marginlp.rightMargin);
			layoutParams.put("margin_top", marginlp.topMargin);
			layoutParams.put("margin_bottom", marginlp.bottomMargin);
			// getLayoutDirection exists from API 17, so "dir" appears only on such devices.
			if(Build.VERSION.SDK_INT >= 17)
				layoutParams.put("dir", marginlp.getLayoutDirection());

			if(params instanceof RelativeLayout.LayoutParams)
			{
				RelativeLayout.LayoutParams relativelp = (RelativeLayout.LayoutParams) view.getLayoutParams();
				layoutParams.put("align_with_parent", relativelp.alignWithParent);
				JSONArray rules = new JSONArray();
				// getRules has one entry per RelativeLayout verb, indexed by the verb constant.
				// Each entry holds an anchor view id, TRUE (-1) or 0 when unset, so rules[i] lines
				// up with the verb whose constant is i.
				int[] arr = relativelp.getRules();
				for(int r : arr)
					rules.put(r);
				layoutParams.put("rules", rules);
			}
		}

		jObject.put("layout_params", layoutParams);
	}

	/**
	 * Captures the whole window decor, not just the content view that getJSONFromActivity
	 * serializes.
	 */
	public static byte[] getActivitySnapshot(Activity activity)
	{
		View rootView = activity.getWindow().getDecorView().getRootView();
		return getViewSnapshot(rootView);
	}

	public static void saveActivitySnapshot(Activity activity, OutputStream stream)
	{
		View rootView = activity.getWindow().getDecorView().getRootView();
		saveViewSnapshot(rootView, stream);
	}

	/**
	 * Maps each id value in the app's R.id class back to its field name. The key is "ID_" plus the
	 * decimal value with a minus sign replaced by 'm', e.g. 42 gives "ID_42" and -5 gives "ID_m5".
	 * Returns an empty object when R.id cannot be loaded, and a partial one when a field cannot be
	 * read.
	 */
	public static JSONObject serializeR(Activity activity)
	{
		String name = activity.getPackageName();
		JSONObject jObject = null;

		try
		{
			jObject = new JSONObject();
			// R$id is the binary name of the nested id class, which Class.forName needs; the R
			// class is looked up under the package name only.
			Class clazz = Class.forName(name + ".R$id");
			Field[] fields = clazz.getDeclaredFields();

			for(Field f : fields)
			{
				name = f.getName();
				// The fields are static, so no instance is passed.
				int value = f.getInt(null);
				String c = "ID_" + String.valueOf(value).replace('-', 'm');
				jObject.put(c, name);
			}
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return jObject;
	}

	/**
	 * Builds the top level document: "view" for the tree under android.R.id.content, "metrics",
	 * "map" from id names to values, and "ids" from values to names. Call it on the UI thread,
	 * since serializing a ViewPager measures and lays it out.
	 */
	public static JSONObject getJSONFromActivity(Activity activity)
	{
		System.gc();
		View rootView = activity.getWindow().getDecorView().getRootView().findViewById(android.R.id.content);

		JSONObject jView = new JSONObject();
		JSONObject jMetrics = getDisplayMetricsFromActivity(activity);
		JSONObject jMap = getResourceIdentifiers(activity);
		JSONObject jId = serializeR(activity);
		JSONObject jObject = new JSONObject();

		// Any failure during the walk, JSON or otherwise, is swallowed, so "view" may hold a
		// partly filled tree.
		try
		{
			serializeView(rootView, jView, activity.getResources());
		}
		catch(JSONException e)
		{
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			jObject.put("view", jView);
			jObject.put("metrics", jMetrics);
			jObject.put("map", jMap);
			jObject.put("ids", jId);
		}
		catch(JSONException jsone)
		{

		}

		return jObject;
	}

	/**
	 * Inverse of serializeR: field name to id value, read through getFields, which lists only
	 * public fields. Returns null when R.id cannot be loaded and skips each field that cannot be
	 * read.
	 */
	public static JSONObject getResourceIdentifiers(Activity activity)
	{
		String name = activity.getPackageName();
		JSONObject jObject = null;
		Class clazz = null;
		try
		{
			clazz = Class.forName(name + ".R$id");
		}
		catch(ClassNotFoundException e)
		{
			return jObject;
		}
		Field[] fields = clazz.getFields();

		jObject = new JSONObject();

		for(Field field : fields)
		{
			try
			{
				int value = field.getInt(null);
				jObject.put(field.getName(), value);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			catch(IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch(IllegalAccessException e)
			{
				continue;
			}
		}
		return jObject;
	}

	/**
	 * dpi is the density bucket, such as 160 or 480. density is dpi / 160, e.g. 3.0 at 480, and
	 * scaled_density also includes the user's font scale.
	 */
	public static JSONObject getDisplayMetricsFromActivity(Activity activity)
	{
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		JSONObject jObject = new JSONObject();
		try
		{
			jObject.put("height", dm.heightPixels);
			jObject.put("width", dm.widthPixels);
			jObject.put("dpi", dm.densityDpi);
			jObject.put("density", dm.density);
			jObject.put("xdpi", dm.xdpi);
			jObject.put("ydpi", dm.ydpi);
			jObject.put("scaled_density", dm.scaledDensity);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return jObject;
	}

	/**
	 * Applies each key present in diff to the view in a fixed order and ignores absent keys. Width
	 * and height are read as dp and converted to pixels; left and top become translations. A
	 * ViewGroup then gets a hierarchy listener and the diff is passed on to its children.
	 * "template" applies one diff to every child, "pages" is used for a ViewPager only, and
	 * "childs" matches entries by index, in that priority.
	 */
	public static void applyDiffToView(final View view, final JSONObject diff, final Resources resources)
	{
		/*if position is modified we apply it*/
		if(diff.has("left") || diff.has("top"))
		{
			int total_left = 0;
			int total_top = 0;
			// The parent supplies the siblings whose sizes are summed; this throws
			// ClassCastException if the parent is not a ViewGroup.
			ViewGroup views = (ViewGroup) view.getParent();
			Log.v("View class is =" + view.toString());
			// Only siblings before this view in child order are summed; the loop ends when it
			// reaches the view.
			for(int k = 0; k < views.getChildCount(); k++)
			{
				if(views.getChildAt(k) == view)
				{
					break;
				}
				View i_view = views.getChildAt(k);

				// Adds each earlier sibling's measured width plus this view's own left margin, so
				// the diff's absolute left becomes a translation relative to where layout placed
				// the view.
				total_left += i_view.getWidth() + ((MarginLayoutParams) view.getLayoutParams()).leftMargin;
				total_top += i_view.getHeight() + ((MarginLayoutParams) view.getLayoutParams()).topMargin;
			}
			LayoutParams params = view.getLayoutParams();
			MarginLayoutParams params1 = (MarginLayoutParams) params;
			if(diff.has("left"))
			{
				int left = diff.getInt("left");
				// E.g. with two earlier siblings 100 px wide and a 10 px left margin on this view,
				// total_left is 220, so a diff left of 300 gives translationX 80.
				left -= total_left;
				view.setTranslationX(left);
			}
			if(diff.has("top"))
			{
				int top = diff.getInt("top");
				top -= total_top;
				view.setTranslationY(top);
			}
			// Setting the same params again requests a new layout pass.
			view.setLayoutParams(params);
		}
		/* If visibility changed*/
		if(diff.has("visibility"))
		{
			// The value is the raw View constant that serializeView recorded: 0 visible, 4
			// invisible, 8 gone.
			int visibility = diff.getInt("visibility");
			view.setVisibility(visibility);
		}
		/* If there's a text change*/
		if(diff.has("text") && view instanceof TextView)
			try
			{
				((TextView) view).setText(diff.getString("text"));
			}
			catch(JSONException e)
			{
				Log.v("------------------------------------- APPITERATE ERRROR -----------------------------------------------------------------------");
			}

		/* If font_style changed */
		if(diff.has("font_style") && view instanceof TextView)
		{
			try
			{
				// Creating with NORMAL first removes bold and italic from the current family.
				// setTypeface(tf, style) then applies the diff's style, so the family is kept and
				// only the new style is used.
				int style = diff.getInt("font_style");
				TextView tw = (TextView) view;
				Typeface tf = Typeface.create((tw.getTypeface() != null) ? tw.getTypeface() : Typeface.DEFAULT,
						Typeface.NORMAL);
				tw.setTypeface(tf, style);
			}
			catch(JSONException e)
			{
			}
		}

		/* If text color changed */
		if(diff.has("color") && view instanceof TextView)
			try
			{
				((TextView) view).setTextColor(diff.getInt("color"));
			}
			catch(JSONException e)
			{
			}

		/* If text size changed */
		if(diff.has("text_size") && view instanceof TextView)
			try
			{
				((TextView) view).setTextSize(diff.getInt("text_size"));
			}
			catch(JSONException e)
			{
			}

		/* if width changed for view */
		if(diff.has("width"))
		{
			// A diff width of 100 on a density 2.0 screen sets lp.width to 200 px.
			LayoutParams lp = view.getLayoutParams();
			lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, diff.getInt("width"), resources
					.getDisplayMetrics());
			view.setLayoutParams(lp);
		}

		/* if background image changed for view */
		if(diff.has("background"))
		{
			// The decoded bitmap is wrapped in a BitmapDrawable whose minimum size is 0, so the
			// new background does not force the view to grow to the bitmap's pixel size.
			byte[] bg = BinaryData.fromBase64String(diff.getJSONObject("background").getString("image"));
			Bitmap bmp = BitmapFactory.decodeByteArray(bg, 0, bg.length);
			BitmapDrawable dr = new BitmapDrawable(bmp)
			{
				@Override
				public int getMinimumWidth()
				{
					return 0;
				}

				@Override
				public int getMinimumHeight()
				{
					return 0;
				}
			};
			// Fill in both axes stretches the bitmap over the whole view instead of drawing it at
			// its own size.
			dr.setGravity(Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL);

			if(diff.getJSONObject("background").has("alpha"))
				dr.setAlpha((int) (255 * diff.getJSONObject("background").getDouble("alpha")));

			view.setBackgroundDrawable(dr);
		}

		/* if background color changed for view */
		if(diff.has("bgcolor"))
		{
			// Runs after the background step, so when both keys are present the solid colour
			// replaces the image.
			view.setBackgroundColor(diff.getInt("bgcolor"));
		}

		/* if image changed for view */
		if(diff.has("image") && view instanceof ImageView)
		{
			ImageView iv = (ImageView) view;
			byte[] bg = BinaryData.fromBase64String(diff.getJSONObject("image").getString("image"));
			Bitmap bmp = BitmapFactory.decodeByteArray(bg, 0, bg.length);
			BitmapDrawable dr = new BitmapDrawable(bmp);

			if(diff.getJSONObject("image").has("alpha"))
				dr.setAlpha((int) (255 * diff.getJSONObject("image").getDouble("alpha")));

			iv.setImageDrawable(dr);
			// "scale" must be a ScaleType constant name such as "CENTER_CROP"; valueOf throws
			// IllegalArgumentException for any other string.
			iv.setScaleType(ScaleType.valueOf(diff.getJSONObject("image").getString("scale")));
		}

		/* Apply alpha change*/
		if(diff.has("alpha"))
		{
			// Alpha here is the whole view's opacity from 0 to 1, separate from the background
			// alpha above.
			view.setAlpha((float) diff.getDouble("alpha"));
		}

		/* if height changed for view */
		if(diff.has("height"))
		{

			LayoutParams lp = view.getLayoutParams();
			// Converted from dp the same way as width.
			lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, diff.getInt("height"), resources
					.getDisplayMetrics());
			view.setLayoutParams(lp);
		}

		/* If it's a layout, apply to each of it's children all of it's children diffs*/
		if(view instanceof ViewGroup)
		{
			// children added later get their diffs applied as they appear
			((ViewGroup) view).setOnHierarchyChangeListener(new OnHierarchyChangeListener()
			{

				// Runs after each child is added while this listener is set. A ViewGroup holds one
				// such listener, so this replaces any earlier one, and a later call of
				// applyDiffToView replaces this one.
				@Override
				public void onChildViewAdded(View parent, View child)
				{

					if(diff.has("template"))
						try
						{
							JSONObject jTemplate = diff.getJSONObject("template");
							applyDiffToView(child, jTemplate, resources);
						}
						catch(JSONException e1)
						{
						}
					else if(diff.has("pages") && parent instanceof ViewPager)
					{
					}
					else if(diff.has("childs"))
					{

						try
						{
							JSONArray jChilds = diff.getJSONArray("childs");
							int ind = 0;
							// The index is read after insertion, so a child added at position 2
							// receives childs[2].
							for(int i = 0; i < ((ViewGroup) parent).getChildCount(); i++)
								if(((ViewGroup) parent).getChildAt(i) == child)
								{
									ind = i;
								}
							applyDiffToView(child, jChilds.getJSONObject(ind), resources);
						}
						catch(JSONException e)
						{
						}

					}
				}

				@Override
				public void onChildViewRemoved(View parent, View child)
				{

				}
			});

			if(diff.has("template"))
			{
				try
				{
					JSONObject jTemplate = diff.getJSONObject("template");
					int count = ((ViewGroup) view).getChildCount();
					for(int i = 0; i < count; i++)
					{
						applyDiffToView(((ViewGroup) view).getChildAt(i), jTemplate, resources);
					}
				}
				catch(JSONException e)
				{
				}
			}
			else if(diff.has("pages") && view instanceof ViewPager)
			{
				try
				{
					JSONArray jPages = diff.getJSONArray("pages");
					ViewPager pager = (ViewPager) view;

					PagerAdapterWrapper.installWrapper(pager, jPages, resources);

					// With no attached pages nothing is applied here.
					if(pager.getChildCount() != 0)
					{
						int curr = pager.getCurrentItem();
						// Attached pages are taken to start at the current item minus the
						// offscreen limit and to follow child order. With current item 3 and limit
						// 1, child i receives pages[2 + i].
						int startPos = Math.max(0, curr - pager.getOffscreenPageLimit());
						for(int i = 0; i < pager.getChildCount(); i++)
						{
							JSONObject jPage = jPages.getJSONObject(startPos + i);
							applyDiffToView(((ViewGroup) view).getChildAt(i), jPage, resources);
						}
					}
				}
				catch(JSONException e)
				{
				}
			}
			else if(diff.has("childs"))
			{
				try
				{
					JSONArray jChilds = diff.getJSONArray("childs");
					int count = ((ViewGroup) view).getChildCount();
					int jcount = jChilds.length();
					// Only pairs present on both sides are applied: 5 children and 3 entries apply
					// entries 0 to 2 to the first three children.
					count = Math.min(count, jcount);
					for(int i = 0; i < count; i++)
					{
						applyDiffToView(((ViewGroup) view).getChildAt(i), jChilds.getJSONObject(i), resources);
					}
				}
				catch(JSONException e)
				{
				}
			}
		}

	}

	/**
	 * Starts at the same content view that getJSONFromActivity serializes, so the diff's tree
	 * lines up with the serialized tree.
	 */
	public static void applyDiffToActivity(Activity activity, JSONObject diff, Resources resources)
	{
		View a = activity.getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
		applyDiffToView(a, diff, resources);
	}

}
