package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (see ShareSDK): share() hands the text, or the image with its
 * text, to the platform's app by an intent, or opens the SMS screen for ShortMessage, and then
 * reports to the listener; where the app is absent it reports onError.
 */
public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;

	/** The action code the SDK reports a share with. */
	private static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	private final String clientPackage;
	private PlatformActionListener listener;

	Platform(Context context, String name, String clientPackage) {
		this.context = context;
		this.name = name;
		this.clientPackage = clientPackage;
	}

	/** True where the platform's app is installed; the SMS screen is always there. */
	public boolean isValid() {
		if (clientPackage == null) {
			return true;
		}
		if (context == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams sp) {
		if (!isValid()) {
			if (listener != null) {
				listener.onError(this, ACTION_SHARE, new IllegalStateException(name + ": app not installed"));
			}
			return;
		}
		Intent intent;
		if (clientPackage == null) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", sp.text);
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(clientPackage);
			intent.putExtra(Intent.EXTRA_SUBJECT, sp.title);
			intent.putExtra(Intent.EXTRA_TEXT, sp.text);
			if (sp.shareType == SHARE_IMAGE && !TextUtils.isEmpty(sp.imagePath)) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sp.imagePath)));
			} else {
				intent.setType("text/plain");
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String titleUrl;
		private String imagePath;
		private String imageUrl;
		private int shareType = SHARE_TEXT;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
