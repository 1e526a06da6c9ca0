/*
 * Shows one help page in a WebView, loading the asset help_<name>.html, where name comes from the
 * "htmltoload" Intent extra.
 */
package weldaza.housepainter;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class HelpPageViewer extends Activity {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helppagelayout);
        
		WebView webView=(WebView)findViewById(R.id.webView1);
		
		//get filename from intent
		String htmltoload=getIntent().getStringExtra("htmltoload");
		// Without that extra, the string is null and concatenation yields help_null.html.
		webView.loadUrl("file:///android_asset/help_" + htmltoload + ".html");
	
	}

    
    
}
