/*
 * Shows the managing paintings help page by loading one fixed asset into the shared layout's
 * WebView.
 */
package weldaza.housepainter;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class HelpPageViewerManagingPaintings extends Activity {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helppagelayout);
        
		WebView webView=(WebView)findViewById(R.id.webView1);
		
		String htmltoload="managing_paintings";
		// This loads a .php asset, whereas HelpPageViewer appends .html.
		webView.loadUrl("file:///android_asset/help_" + htmltoload + ".php");
	
	}

    
    
}
