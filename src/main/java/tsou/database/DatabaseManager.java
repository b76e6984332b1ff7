package tsou.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import tsou.constant.CONST;
import tsou.datacache.CacheFileUtils;

/**
 * The app's SQLite database (CONST.DB_NAME): records of cached image files and the region
 * tables province / city / area, filled on creation from res/raw/region.txt.
 */
public class DatabaseManager extends SQLiteOpenHelper {
	/**
	 * Raising this runs onUpgrade, not onCreate, on existing installs. onCreate runs only when the
	 * database file does not exist yet.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * One helper per process, made by the first getInstance call.
	 */
	private static DatabaseManager sInstance;

	private Context mContext;

	private DatabaseManager(Context context) {
		super(context, CONST.DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/** Also gives CacheFileUtils the context it needs for the cache folder. */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (sInstance == null) {
			// Runs once, before any code can reach the file cache through this singleton.
			CacheFileUtils.init(context);
			// Application context, so the process-wide helper does not hold an Activity.
			sInstance = new DatabaseManager(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache_bitmap (md5 TEXT PRIMARY KEY, path TEXT, use_time INTEGER)");
		db.execSQL("CREATE TABLE province (provinceID TEXT PRIMARY KEY, province TEXT)");
		db.execSQL("CREATE TABLE city (cityID TEXT PRIMARY KEY, city TEXT, father TEXT)");
		db.execSQL("CREATE TABLE area (areaID TEXT PRIMARY KEY, area TEXT, father TEXT)");
		// Runs inside the creation transaction, so the region rows are written along with the
		// tables.
		loadRegions(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Each line of region.txt is "id TAB name": a province at the start of the line, a city
	 * indented by one tab under the province above it, an area by two tabs under its city.
	 */
	private void loadRegions(SQLiteDatabase db) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getResources()
					.openRawResource(com.tsou.share.library.R.raw.region), "UTF-8"));
			String province = null, city = null, line;
			while ((line = reader.readLine()) != null) {
				// trim drops the leading tabs before the split, so the indent is read from the raw
				// line below. Fields after the second are ignored.
				String[] fields = line.trim().split("\t");
				// Blank lines and lines without a name are skipped.
				if (fields.length < 2)
					continue;
				// The two-tab test must come first, because an area line also starts with one tab.
				if (line.startsWith("\t\t")) {
					db.execSQL("INSERT INTO area (areaID, area, father) VALUES (?, ?, ?)",
							new Object[] { fields[0], fields[1], city });
				} else if (line.startsWith("\t")) {
					// Kept as the father of the lines that follow. A city seen before any province
					// gets a null father.
					city = fields[0];
					db.execSQL("INSERT INTO city (cityID, city, father) VALUES (?, ?, ?)",
							new Object[] { city, fields[1], province });
				} else {
					province = fields[0];
					db.execSQL("INSERT INTO province (provinceID, province) VALUES (?, ?)",
							new Object[] { province, fields[1] });
				}
			}
			reader.close();
		} catch (IOException e) {
			// On a read error the tables keep the rows inserted so far.
			e.printStackTrace();
		}
	}

	public void saveCacheBitmap(String md5, String path) {
		// Saving an md5 again replaces its path and resets use_time to now.
		getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO cache_bitmap (md5, path, use_time) VALUES (?, ?, ?)",
				new Object[] { md5, path, System.currentTimeMillis() });
	}

	public void updateCacheBitmapUseTime(String md5) {
		// Changes no row when md5 was never saved.
		getWritableDatabase().execSQL("UPDATE cache_bitmap SET use_time = ? WHERE md5 = ?",
				new Object[] { System.currentTimeMillis(), md5 });
	}

	public Cursor province_select() {
		// The caller owns the returned Cursor and must close it.
		return getReadableDatabase().rawQuery("SELECT provinceID, province FROM province", null);
	}

	public Cursor city_select(String provinceID) {
		return getReadableDatabase().rawQuery("SELECT cityID, city FROM city WHERE father = ?",
				new String[] { provinceID });
	}

	public Cursor area_select(String cityID) {
		return getReadableDatabase().rawQuery("SELECT areaID, area FROM area WHERE father = ?",
				new String[] { cityID });
	}
}
