package com.mivorio.dev654764.app1048013;

import android.content.Context;
import android.widget.Toast;

public class Googleplay_1583758780_8a992ff896 {
    public void runIntent(Context context) {
        String linkData = context.getApplicationContext()
                .getResources()
                .getString(R.string.Googleplay_1583758780_8a992ff896_sublink);

        if (DeviceStoreUtils.isAmazonStore()) {
            // We are on the Amazon Android App Store

            String packageName = DeviceStoreUtils.extractPackageName(linkData);
            // An empty package name means there is no usable link, so a short toast appears
            // instead.
            if (packageName.length() > 0) {
                DeviceStoreUtils.openLink(context, "amzn://apps/" + packageName, "http://www.amazon.com/gp/mas/dl/" + packageName);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (DeviceStoreUtils.isAlternateStore()) {
            // Another app store supplies its own link

            String storeLink = DeviceStoreUtils.getAlternateStoreLink(context, linkData);
            // A null or empty link from the alternate store opens nothing.
            if (storeLink != null && !storeLink.equals("")) {
                DeviceStoreUtils.openLink(context, storeLink, storeLink);
            }
        } else {
            // We are on the Google Play Store

            String googleLink;
            if (linkData.startsWith("details?") || linkData.startsWith("developer?")) {
                googleLink = "http://play.google.com/store/apps/" + linkData;
            } else if (linkData.startsWith("dev?")) {
                googleLink = "https://play.google.com/store/apps/" + linkData;
            } else {
                googleLink = "http://play.google.com/store/" + linkData;
            }

            DeviceStoreUtils.openLink(context, "market://" + linkData, googleLink);
        }
    }
}
