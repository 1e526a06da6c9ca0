/*
 * A tabbed help screen. Each of the four tabs hosts its own activity, started from an Intent, that
 * shows one help page, and the tabs appear in the order they are added.
 */
package weldaza.housepainter;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TabHost;

public class Help extends TabActivity {
    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        setContentView(R.layout.helplayout);

        loadTabWithFile("Getting Started",null,HelpPageViewerGettingStarted.class);
        loadTabWithFile("First Painting",null,HelpPageViewerFirstPainting.class);
        loadTabWithFile("Managing Paintings",null,HelpPageViewerManagingPaintings.class);
        loadTabWithFile("Advanced Tips",null,HelpPageViewerAdvancedTips.class);
        
        
        
    }
    
    /**
     * title is both the tab's tag and its label. tabIcon may be null, as every call here passes.
     */
    void loadTabWithFile(String title,Drawable tabIcon,Class loadClass) {
        

        getResources();
        
        // Giving the tab an Intent as content makes the TabHost run loadClass inside that tab.
        Intent intent = new Intent(this,loadClass);
    
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        TabHost mTabHst = getTabHost();
        
        mTabHst.addTab(mTabHst.newTabSpec(title)
                        .setIndicator(title,tabIcon)
                        .setContent(intent));
        
        
    }
    
    
    @Override
	protected void onStart() {
		super.onStart();
    }
	@Override
	protected void onStop() {
		super.onStop();
    }
    

}
