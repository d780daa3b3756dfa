/* Stand-in for the icon ad SDK's IconLoader: keeps its cells and whether it is loading; no icon is
 * ever fetched. */
package jp.maru.mrd;

import android.content.Context;

import java.util.ArrayList;

public class IconLoader<T> {
	private final ArrayList<IconCell> mCells = new ArrayList<IconCell>();
	private int mRefreshInterval;
	private boolean mLoading;

	public IconLoader(final String pMediaCode, final Context pContext) {
	}

	void addCell(final IconCell pCell) {
		mCells.add(pCell);
	}

	public void setRefreshInterval(final int pSeconds) {
		mRefreshInterval = pSeconds;
	}

	public void startLoading() {
		mLoading = true;
	}

	public void stopLoading() {
		mLoading = false;
	}
}
