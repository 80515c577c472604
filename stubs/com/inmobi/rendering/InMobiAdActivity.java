// Stand-in for the InMobi SDK's ad activity (com.inmobi.rendering.InMobiAdActivity). Type 102
// (fullscreen) shows the AdContainer kept under the intent's container index (a View: a RenderView, or a
// native ad's ViewGroup, whose NativeVideoView the activity holds); type 100 is the in-app browser that
// loads IN_APP_BROWSER_URL.
package com.inmobi.rendering;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.inmobi.ads.AdContainer;
import com.inmobi.ads.NativeVideoView;

public class InMobiAdActivity extends Activity {
    public static final String EXTRA_AD_CONTAINER_INDEX = "com.inmobi.rendering.InMobiAdActivity.EXTRA_AD_CONTAINER_INDEX";
    public static final String EXTRA_AD_ACTIVITY_TYPE = "com.inmobi.rendering.InMobiAdActivity.EXTRA_AD_ACTIVITY_TYPE";
    public static final String IN_APP_BROWSER_URL = "com.inmobi.rendering.InMobiAdActivity.IN_APP_BROWSER_URL";
    public static final int AD_ACTIVITY_TYPE_BROWSER = 100;
    public static final int AD_ACTIVITY_TYPE_FULLSCREEN = 102;

    private static final SparseArray<AdContainer> containers = new SparseArray<AdContainer>();
    private static int lastIndex;

    private AdContainer adContainer;
    private NativeVideoView videoView;

    /** Keeps a container for the activity that will show it; returns the index for the intent. */
    public static synchronized int putContainer(AdContainer container) {
        containers.put(++lastIndex, container);
        return lastIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getIntExtra(EXTRA_AD_ACTIVITY_TYPE, AD_ACTIVITY_TYPE_FULLSCREEN) == AD_ACTIVITY_TYPE_BROWSER) {
            WebView browser = new WebView(this);
            setContentView(browser);
            browser.loadUrl(intent.getStringExtra(IN_APP_BROWSER_URL));
            return;
        }
        synchronized (InMobiAdActivity.class) {
            adContainer = containers.get(intent.getIntExtra(EXTRA_AD_CONTAINER_INDEX, -1));
        }
        if (adContainer instanceof View) {
            if (((View) adContainer).getParent() instanceof ViewGroup) { // an expanded banner leaves its slot
                ((ViewGroup) ((View) adContainer).getParent()).removeView((View) adContainer);
            }
            setContentView((View) adContainer);
            videoView = findVideoView((View) adContainer);
        }
    }

    private static NativeVideoView findVideoView(View view) {
        if (view instanceof NativeVideoView) {
            return (NativeVideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NativeVideoView found = findVideoView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
