package com.erp;

import android.app.TabActivity;
import android.content.Context;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import java.io.File;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the host (Robolectric) run the app's tab screens as the platform does: its own tab shadows
 * record tabs without showing them, so these put the platform's code back, and the platform's
 * question whether an activity belongs to the SDK sandbox (which needs a system context the host
 * lacks) is answered no; and the media provider that scans a photo's file, which the host lacks, is
 * played. Registered in robolectric.properties.
 */
public class HostShadows {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The host has no media provider; a file the platform asks it to scan gets a media address. */
	@Implements(MediaStore.class)
	public static class MediaScanner extends ShadowMediaStore {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			return MediaStore.Files.getContentUri("external", Math.abs(file.getPath().hashCode()));
		}
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
