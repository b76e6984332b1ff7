package tsou.datacache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import tsou.protocol.Protocol;
import tsou.task.Task;

/**
 * Reads the string DataCacheManager.saveCacheStr stored under a name (platform default charset)
 * and always calls the listener, with null when there is none.
 */
public class CacheStringGetTask extends Task {
	private String mName;
	private StringCacheListener mListener;

	public CacheStringGetTask(Context context, int priority, String name,
			StringCacheListener listener) {
		super(priority);
		mName = name;
		mListener = listener;
	}

	@Override
	protected void doTask() {
		String content = null;
		File file = new File(CacheFileUtils.getCacheStrPath(mName));
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				// Decoded with the default charset, which must match the one used when the string
				// was saved.
				content = new String(Protocol.getBytes(in));
				in.close();
			} catch (IOException e) {
				// A read error is reported like a missing file, as null.
				content = null;
			}
		}
		if (mListener != null)
			mListener.onFinish(content);
	}
}
