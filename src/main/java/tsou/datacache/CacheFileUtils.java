package tsou.datacache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Paths and helpers of the file cache. The cache folder is the app's folder on the SD card when
 * one is mounted, else the app's cache dir; the context comes from init (DatabaseManager calls it).
 */
public class CacheFileUtils {
	/**
	 * Null until init; every path method fails before it.
	 */
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	private static File getCacheRoot() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? sContext.getExternalCacheDir() : sContext.getCacheDir();
	}

	/** Sub-folder of the cache folder, created when missing. */
	private static String getCacheDir(String name) {
		File dir = new File(getCacheRoot(), name);
		// The result is ignored: mkdirs returns false when the folder already exists.
		dir.mkdirs();
		return dir.getPath();
	}

	/** Whether the cache folder (on the SD card or, without one, in the app) can be written. */
	public static boolean isSDCardAvaiable() {
		File root = getCacheRoot();
		// Also false when the platform gives no external cache dir.
		return root != null && root.canWrite();
	}

	/** Free MB on the volume of the cache folder. */
	public static int freeSpaceOnSd() {
		// Truncates. For example, 1,610,612,736 bytes / 1,048,576 = 1536 MB.
		return (int) (getCacheRoot().getUsableSpace() / (1024 * 1024));
	}

	public static String getCacheImageRootPath() {
		return getCacheDir("image");
	}

	/** File of the image whose url (or key) is md5; the key is hashed to a safe name. */
	public static String getCacheImagePath(String md5) {
		// The key is hashed to 32 hex digits, so any url gives a flat file name.
		return getCacheImageRootPath() + File.separator + md5(md5);
	}

	public static String getCacheStrPath(String cacheName) {
		return getCacheDir("string") + File.separator + cacheName;
	}

	private static String md5(String str) {
		try {
			// getBytes uses the platform default charset. Changing the charset renames every
			// cached file.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
			// %032x keeps the leading zeros BigInteger drops.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * inSampleSize for decoding an image of opts' bounds so that its smaller side stays at least
	 * minSideLength and it has at most maxNumOfPixels pixels (-1: no limit); a power of 2 up to 8,
	 * then a multiple of 8.
	 */
	public static int computeSampleSize(BitmapFactory.Options opts, int minSideLength,
			int maxNumOfPixels) {
		double w = opts.outWidth, h = opts.outHeight;
		// For example, 4000×3000 with at most 1,000,000 pixels: ceil(sqrt(12)) = 4.
		int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// For example, 4000×3000 with minSideLength 500: min(8, 6) = 6.
		int upper = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength),
				Math.floor(h / minSideLength));
		int initial;
		// When the two limits conflict, the pixel limit wins.
		if (upper < lower)
			initial = lower;
		else if (maxNumOfPixels == -1 && minSideLength == -1)
			initial = 1;
		else
			initial = minSideLength == -1 ? lower : upper;
		if (initial > 8)
			return (initial + 7) / 8 * 8;
		int size = 1;
		// Smallest power of two not below initial, e.g. 6 → 8, 3 → 4.
		while (size < initial)
			size <<= 1;
		return size;
	}
}
