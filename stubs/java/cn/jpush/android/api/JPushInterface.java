// Stand-in for the JPush push service SDK, which no registry serves: a push service is not
// rebuilt here, so init only records that the app asked for it.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void init(Context context) {
        Log.i("JPushInterface", "push service stand-in: init for " + context.getPackageName());
    }
}
