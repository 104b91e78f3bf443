// Stand-in for the Wazz SDK, which no registry serves: no ad network is reached.
package org.wazzapps.sdk;

import android.content.Context;

public class WazzApplication {

    public static void init(Context context, String appId) {
    }
}
