package tsou;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

/**
 * Stands in for the device's media provider, which the host lacks: starting a capture intent whose
 * EXTRA_OUTPUT is a file (this app's target SDK) has the file scanned. With no provider to index
 * it, the scanned file is addressed by its own path.
 */
@Implements(MediaStore.class)
public class ShadowMediaStoreScan extends ShadowMediaStore {
	@Implementation
	protected static Uri scanFile(ContentResolver resolver, File file) {
		// A file Uri lets the app open the capture by its path. The resolver is not used.
		return Uri.fromFile(file);
	}
}
