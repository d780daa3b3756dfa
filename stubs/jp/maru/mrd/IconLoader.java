/* Stand-in for the icon ad SDK's IconLoader: no icon is ever fetched, so its calls do nothing. */
package jp.maru.mrd;

import android.content.Context;

public class IconLoader<T> {

	public IconLoader(final String pMediaCode, final Context pContext) {
	}

	public void setRefreshInterval(final int pSeconds) {
	}

	public void startLoading() {
	}

	public void stopLoading() {
	}
}
