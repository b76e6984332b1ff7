package tsou.datacache;

/**
 * Receives a string read from the file cache; null when nothing is cached under the name.
 */
public interface StringCacheListener {
	/**
	 * Also null when the file exists but cannot be read.
	 */
	void onFinish(String string);
}
