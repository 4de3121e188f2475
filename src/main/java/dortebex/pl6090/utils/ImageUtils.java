package dortebex.pl6090.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtils {

	/**
	 * Downloads and decodes the image, on the calling thread. Null when the url is null or
	 * malformed, the download fails or the data is no image.
	 */
	public static Bitmap getImageBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				// decodeStream gives null for data it can't decode, and that null is returned.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
