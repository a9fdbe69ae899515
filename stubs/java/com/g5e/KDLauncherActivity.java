// Stand-in for the engine runtime's launcher activity: App only names its class.
package com.g5e;

import android.app.Activity;

public class KDLauncherActivity extends Activity {
}
