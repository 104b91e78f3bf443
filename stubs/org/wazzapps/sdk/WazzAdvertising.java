// Stand-in for the Wazz SDK: a loaded blank ad is ready until shown.
package org.wazzapps.sdk;

import android.app.Activity;

public class WazzAdvertising {

    private boolean ready;

    public WazzAdvertising(Activity activity) {
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
    }
}
