/*
 * Shows the page at AppZone_const.PRIVACY_POLICY2 in a WebView built in code, which is the whole
 * content view.
 */
package dorrinor.app.goodnightgif;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Privacy_Policy_activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(AppZone_const.PRIVACY_POLICY2);
    }
}
