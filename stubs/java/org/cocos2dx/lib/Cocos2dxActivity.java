// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (Java side), not the engine itself: it only
// sets the view from onCreateView() as the content, as the engine does.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.onCreateView());
    }
    
    public abstract Cocos2dxGLSurfaceView onCreateView();
    
    public abstract String getDeviceID();
}
