package dortebex.pl6090.utils;

import android.graphics.Bitmap;

/**
 * Holds the last bitmap of one item together with the id (such as the url) it was loaded for.
 */
public class ImageCache<T> {

	private Bitmap bitmap;
	private T imageId;

	/**
	 * Only the bitmap counts: a stored null bitmap reads as not cached, whatever imageId holds.
	 */
	public boolean isCached() {
		return bitmap != null;
	}

	public T getImageId() {
		return imageId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap, T imageId) {
		this.bitmap = bitmap;
		this.imageId = imageId;
	}
}
