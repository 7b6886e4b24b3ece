/*
 * Holds app-wide settings as public static fields that other classes read directly, such as the
 * HTML privacy link that both ad screens render.
 */
package dorrinor.app.goodnightgif;

public class AppZone_const {
    public static String FB_INTRESTITIAL_AD_PUB_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String FB_NATIVE_AD_PUB_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String FB_BANNER_AD_PUB_ID = "YOUR_FB_BANNER_PLACEMENT_ID";

    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    /**
     * Passed through Html.fromHtml as the privacy text on both ad screens.
     */
    public static String PRIVACY_POLICY = "<a href='http://privacy.example/privacy-policy.html'>Ads by Sample Studio</a>";
    public static String PRIVACY_POLICY2 = "http://privacy.example/privacy-policy.html";
    public static String EMAIL_ID = "support@mail.example";

    public static boolean isActive_adMob= true;

}
