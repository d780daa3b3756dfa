/* Stand-in for the ad SDK's GameFeatAppController: no ads load; show() puts a plain placeholder
 * (a solid colour and a word) on screen as a toast. */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class GameFeatAppController {

	public void activateGF(final Activity pActivity, final boolean pA, final boolean pB, final boolean pC) {
	}

	public void show(final Context pContext) {
		final TextView view = new TextView(pContext);
		view.setText("AD WALL");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0x30, 0x60, 0xA0));
		final Toast toast = new Toast(pContext);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
