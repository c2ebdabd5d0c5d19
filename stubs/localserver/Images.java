// Stand-in for the app's image host (part of localserver): the pictures its answers name, as plain
// placeholders of one colour each (an artwork's or person's colour from the seed), the images people
// uploaded, and the offline splash images /images/appSplash/{1..4}.jpg.
package localserver;

import localserver.AppServer.ApiError;
import localserver.AppServer.Res;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class Images {

	private static final Pattern PATH = Pattern.compile("/img/(post|user|exhibition|badge/\\w+|flag|contact|upload)/([\\w.-]+?)(?:/(\\w+))?(?:\\.png)?");
	private static final Pattern SPLASH = Pattern.compile("/images/appSplash/([1-4])\\.jpg");
	private static final String[] SPLASH_COLOURS = {"2b4f81", "8c2f39", "2f7d4f", "c47f17"};
	private static final Map<String, byte[]> cache = new HashMap<String, byte[]>();

	static Res answer(State s, String path) throws IOException {
		Matcher splash = SPLASH.matcher(path);
		if (splash.matches())
			return new Res(200, "image/jpeg", image(SPLASH_COLOURS[Integer.parseInt(splash.group(1)) - 1], 720, 1280, "jpg"));
		Matcher m = PATH.matcher(path);
		if (!m.matches())
			throw new ApiError(404, "notFound", "no such file");
		String kind = m.group(1), id = m.group(2), size = m.group(3);
		if (kind.equals("upload")) {
			byte[] data = s.uploads.get(id);
			if (data == null)
				throw new ApiError(404, "notFound", "no such upload");
			return new Res(200, "image/png", data);
		}
		String colour = null;
		int w = 300, h = 300;
		if (kind.equals("post") && s.post(number(id)) != null) {
			colour = s.post(number(id)).color;
			w = "thumb".equals(size) ? 160 : "small".equals(size) ? 360 : 720;
			h = "thumb".equals(size) ? 160 : "small".equals(size) ? 480 : 960;
		} else if (kind.equals("user") && s.user(number(id)) != null) {
			colour = s.user(number(id)).color;
			w = h = "thumb".equals(size) ? 80 : 200;
		} else if (kind.equals("exhibition") && s.exhibition(number(id)) != null) {
			colour = s.exhibition(number(id)).color;
			w = 720;
			h = 400;
		} else if (!kind.equals("post") && !kind.equals("user") && !kind.equals("exhibition")) {
			colour = String.format("%06x", (kind + id).hashCode() & 0xffffff);
			w = h = kind.equals("flag") ? 64 : kind.equals("contact") ? 80 : 300;
		}
		if (colour == null)
			throw new ApiError(404, "notFound", "no such picture");
		return new Res(200, "image/png", image(colour, w, h, "png"));
	}

	private static long number(String text) {
		return text.matches("\\d+") ? Long.parseLong(text) : -1;
	}

	/** A w x h picture of one colour, made once. */
	static byte[] image(String colour, int w, int h, String format) throws IOException {
		String key = colour + w + "x" + h + format;
		byte[] data = cache.get(key);
		if (data == null) {
			System.setProperty("java.awt.headless", "true");
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(Integer.parseInt(colour, 16)));
			g.fillRect(0, 0, w, h);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, format, out);
			data = out.toByteArray();
			cache.put(key, data);
		}
		return data;
	}
}
