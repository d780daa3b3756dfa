/* Stand-in for the ad SDK's wall activity: no ad is shown; the game only names the class. */
package jp.maru.mrd.astawall;

import android.app.Activity;

public class MrdAstaWallActivity extends Activity {
}
