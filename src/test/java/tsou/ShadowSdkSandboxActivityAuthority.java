package tsou;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's ActivityThread.startActivityNow, which LocalActivityManager (MenuActivity's pages)
 * calls, asks this authority with a null context; no intent here is an SDK sandbox activity.
 */
@Implements(value = android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Returning false makes every intent start as an ordinary activity and never touches the
		// null context.
		return false;
	}
}
