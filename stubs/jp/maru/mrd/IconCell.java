/* Stand-in for the icon ad SDK's IconCell: a plain placeholder (a solid colour and a word) where an
 * icon ad would show. */
package jp.maru.mrd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class IconCell extends TextView {

	public IconCell(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
		setText("AD");
		setGravity(Gravity.CENTER);
		setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		setBackgroundColor(Color.rgb(0xE0, 0x80, 0x20));
	}

	public void setTitleColor(final int pColor) {
		setTextColor(pColor);
	}

	public void addToIconLoader(final IconLoader<?> pIconLoader) {
	}
}
