// Stand-in for ShareSDK's OnekeyShare: keeps what is to be shared and records the last share shown; nothing is sent.
package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Keeps the share fields; show only stores this object in lastShown, whereas the real OnekeyShare
 * opens a share menu.
 */
public class OnekeyShare {

	public static OnekeyShare lastShown;

	public boolean ssoDisabled;
	public int notificationIcon;
	public String notificationTitle, title, titleUrl, text, imagePath, url, site, siteUrl, imageUrl;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void show(Context context) {
		lastShown = this;
	}
}
