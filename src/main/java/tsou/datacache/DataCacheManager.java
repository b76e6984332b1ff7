/*
 * Keeps bitmaps in a two-tier memory cache and on external storage, and writes named strings to
 * cache files. One process-wide instance is made by init and read by getInstance, so getInstance
 * returns null until init has run. getBitmap looks in the hard LRU map, then in the soft-reference
 * map, and on a miss submits a BitmapGetTask to the TaskManager. On a hit it publishes the bitmap
 * through BitmapCachePool and calls the listener at once. saveBitmap puts a bitmap in the hard
 * map, then either writes it to the SD card and records the path in the database, or only
 * refreshes its use time there.
 */
package tsou.datacache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tsou.database.DatabaseManager;
import tsou.task.Task;
import tsou.task.TaskManager;

public class DataCacheManager {

    private final static String TAG = "DataCacheManager";
    public static String ADVERTISING_DATA = "advertisingdata";
    public static String CHANNEL_DATA = "channeldata";
    public static String PROMOTION_DATA = "promotiondata";
    /**
     * Compared with CacheFileUtils.freeSpaceOnSd(); saveCacheStr skips its write below this value,
     * while saveBitmapToSdcard only logs a warning.
     */
    private final static int FREE_SD_SPACE_NEEDED_TO_CACHE = 100;
    /**
     * Read by isNeedCleanCache together with MAX_BITMAP_CACHE_COUNT; either limit alone makes it
     * report that cleaning is needed.
     */
    public static int MIN_SDCARD_CACHE_SPACE = 100;
    public static int MAX_BITMAP_CACHE_COUNT = 200;
    /**
     * Maximum entry count of the hard map. An entry pushed out past this count moves into the soft
     * cache instead of being dropped.
     */
    private final static int HARD_CACHE_CAPACITY = 100;

    private Context context;
    /**
     * Null until init runs; each init call replaces it with a new instance and a new, empty hard
     * map.
     */
    public static DataCacheManager INSTANCE;
    public TaskManager taskManager;
    private DatabaseManager databaseManager;
    // bitmap内存缓存
    @SuppressWarnings("serial")
    private final HashMap<String, Bitmap> mHardBitmapCache = new LinkedHashMap<String, Bitmap>(
            50, 0.75f, true) {
        // LinkedHashMap calls this after every put, and with access order on, the eldest entry is
        // the one least recently read or written. Example: with 100 entries, putting a new key
        // makes size() 101 > 100, so the eldest bitmap is wrapped in a SoftReference and removed,
        // leaving 100.
        @Override
        protected boolean removeEldestEntry(
                Map.Entry<String, Bitmap> eldest) {
            if (size() > HARD_CACHE_CAPACITY) {
                // 当缓存大小大于利用率缓存大小 放在软引用中去
                mSoftBitmapCache.put(eldest.getKey(),
                        new SoftReference<Bitmap>(eldest.getValue()));
                // Returning true lets LinkedHashMap remove the eldest entry, which is safe because
                // it was copied into the soft cache first.
                return true;
            }
            return false;
        }
    };

    // bitmap软引用缓存
    private final static ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
            50);

    /**
     * The soft cache is static, so entries demoted by an earlier instance stay reachable after
     * init is called again.
     */
    public static void init(Context context) {
        INSTANCE = new DataCacheManager(context);
    }

    public static DataCacheManager getInstance() {
        return INSTANCE;
    }

    private DataCacheManager(Context context) {
        this.context = context;
        taskManager = TaskManager.getInstance();
        databaseManager = DatabaseManager.getInstance(context);
    }

    /**
     * Defaults to a size-limited download from the server path (isLimitSize true,
     * isUploadFromLocal false), both passed on to BitmapGetTask.
     */
    public void getBitmap(String md5, BitmapCachePool.BitmapCacheListener listener) {
        getBitmap(md5, listener, true, false);
    }

    public void getBitmap(String md5, BitmapCachePool.BitmapCacheListener listener,
            Boolean isLimitSize, Boolean isUploadFromLocal) {
    	Log.d(TAG, "getBitmap md5 = " + md5);
        // With a null md5 the request is only logged as an error and the listener is never called.
        if (md5 != null) {
            Bitmap bitmap = getBitmapFromCache(md5);
            if (bitmap == null) {
                Log.v(TAG, "getBitmap md5 = " + md5 + " get from local or server");
                taskManager.submit(new BitmapGetTask(context,
                        Task.TASK_PRIORITY_NORMAL, md5, listener, isLimitSize,
                        isUploadFromLocal));
            } else {
                Log.v(TAG, "getBitmap md5 = " + md5 + " get from cache " + " RowBytes = " + bitmap.getRowBytes());
                // The bitmap is placed in BitmapCachePool before onFinish so the listener can read
                // it from the pool under md5.
                BitmapCachePool.set(md5, bitmap);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        } else {
            Log.e(TAG, "md5 is null");
        }

    }

    /**
     * Returns null when neither tier holds a live bitmap. The hard map is read under its own lock
     * because an access-ordered LinkedHashMap reorders entries on get.
     */
    private Bitmap getBitmapFromCache(String md5) {
        // First try the hard reference cache
        synchronized (mHardBitmapCache) {
            final Bitmap bitmap = mHardBitmapCache.get(md5);
            if (bitmap != null) {
                // Bitmap found in hard cache
                // Move element to first position, so that it is removed last
                return bitmap;
            }
        }
        synchronized (mSoftBitmapCache) {
            SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(md5);
            if (bitmapReference != null) {
                // A soft reference can be cleared by the garbage collector at any time, so the
                // referent is read once into a local before the null check.
                final Bitmap bitmap = bitmapReference.get();
                if (bitmap != null) {
                    // Bitmap found in soft cache
                    return bitmap;
                } else {
                    // Soft reference has been Garbage Collected
                    mSoftBitmapCache.remove(md5);
                }
            }
        }
        return null;
    }

    /**
     * The memory cache is updated in both branches. With isNewFile true the file is written and a
     * database row is added only if a path came back; with false only the stored use time is
     * updated.
     */
    public void saveBitmap(String md5, Bitmap aBitmap, boolean isNewFile) {
        saveBitmapToCache(md5, aBitmap);
        if (isNewFile) {
            final String path = saveBitmapToSdcard(md5, aBitmap);
            if (path != null) {
                databaseManager.saveCacheBitmap(md5, path);
            }
        } else {
            databaseManager.updateCacheBitmapUseTime(md5);
        }
    }

    private void saveBitmapToCache(String md5, Bitmap bitmap) {
        // Synchronized on mHardBitmapCache like getBitmapFromCache, so put and get share one lock.
        synchronized (mHardBitmapCache) {
            mHardBitmapCache.put(md5, bitmap);
        }
    }

    /**
     * Returns the file path only when the SD card is available and compression succeeded,
     * otherwise null. hasError starts true, so an unavailable card yields null without touching
     * the disk.
     */
    public String saveBitmapToSdcard(String md5, Bitmap bitmap) {
        boolean hasError = true;
        final int freeSdSpace = CacheFileUtils.freeSpaceOnSd();
        String path = null;
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSdSpace) {
            Log.w(TAG, "Low free space onsd, do not cache");
        }
        if (CacheFileUtils.isSDCardAvaiable()) {
            path = CacheFileUtils.getCacheImagePath(md5);
            final File imageFile = new File(path);

            FileOutputStream fos = null;
            try {

                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                }
                fos = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                final boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Clearing fos after close keeps the finally block from closing the stream a
                // second time.
                fos = null;
                // A false result from compress counts as a failure even though the file exists, so
                // the caller gets null and stores no database row.
                hasError = !compressed;

                Log.i(TAG, "Image saved to sd");
            } catch (FileNotFoundException e) {
                Log.w(TAG, "FileNotFoundException");
                hasError = true;
            } catch (IOException e) {
                Log.w(TAG, "IOException");
                hasError = true;
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
            }
        }
        if (hasError) {
            return null;
        } else {
            return path;
        }
    }

    /**
     * Whether the image cache needs cleaning: SD card free space is low or too many files are cached
     */
    public static boolean isNeedCleanCache() {
        // file.list() returns null when the path is not a directory or cannot be read, which is
        // counted as zero cached files. Example: 201 files gives true, while 200 files with enough
        // free space gives false.
        final String cacheRootPath = CacheFileUtils.getCacheImageRootPath();
        final File file = new File(cacheRootPath);
        final String[] fileList = file.list();
        int cacheCount = 0;
        if (fileList != null) {
            cacheCount = fileList.length;
        }

        if (CacheFileUtils.freeSpaceOnSd() <= MIN_SDCARD_CACHE_SPACE
                || cacheCount > MAX_BITMAP_CACHE_COUNT) {
            return true;
        }
        return false;
    }

    /**
     * Exceptions are logged and swallowed, so the caller gets no sign of failure. getBytes() uses
     * the platform default charset, which readers of the file must match.
     */
    public void saveCacheStr(String cacheName, String content) {

    	Log.d(TAG, "saveCacheStr cacheName = " + " content = " + content);
        final int freeSdSpace = CacheFileUtils.freeSpaceOnSd();
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSdSpace) {
            Log.w(TAG, "Low free space onsd, do not cache");
        } else if (CacheFileUtils.isSDCardAvaiable()) {
            final String path = CacheFileUtils.getCacheStrPath(cacheName);
            final File strFile = new File(path);

            FileOutputStream fos = null;
            try {

                if (!strFile.exists()) {
                    strFile.createNewFile();
                }
                fos = new FileOutputStream(strFile);
                fos.write(content.getBytes());
                fos.close();
                fos = null;
                Log.i(TAG, "Image saved to sd");

            } catch (FileNotFoundException e) {
                Log.w(TAG, "FileNotFoundException");

            } catch (IOException e) {
                Log.w(TAG, "IOException");
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
            }
        }
    }

    /**
     * The read is handed to the TaskManager as a CacheStringGetTask, the counterpart of
     * saveCacheStr, and the listener is passed to that task.
     */
    public void getCacheString(String name, StringCacheListener listener) {
    	taskManager.submit(new CacheStringGetTask(
                context, Task.TASK_PRIORITY_NORMAL, name, listener));

    }

}
