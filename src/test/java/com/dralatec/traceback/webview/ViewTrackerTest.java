package com.dralatec.traceback.webview;

import static com.dralatec.traceback.webview.ServerSupport.AppWebView;
import static com.dralatec.traceback.webview.TrackingSupport.Posted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEventConsts;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewTrackerTest {

    public static class AdActivity extends Activity {
        AppWebView webView;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            webView = new AppWebView(this);
            FrameLayout content = new FrameLayout(this);
            content.addView(webView);
            setContentView(content);
        }
    }

    public static class SavedAdActivity extends AdActivity {
    }

    public static class EntryWebView extends AppWebView {
        public EntryWebView(android.content.Context context) {
            super(context);
        }
    }

    public static class EntryActivity extends AdActivity {
        EntryWebView entryView;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            entryView = new EntryWebView(this);
            ((ViewGroup) webView.getParent()).addView(entryView);
        }
    }

    /** The ad view class a view hook looks for: it holds a WebView. */
    public static class AdContainer extends FrameLayout {
        public AdContainer(android.content.Context context) {
            super(context);
            addView(new AppWebView(context));
        }
    }

    public static class ListActivity extends Activity {
        ListView list;
        RecyclerView recycler;
        int count;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            list = new ListView(this);
            list.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return count;
                }

                @Override
                public Object getItem(int position) {
                    return position;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return convertView != null ? convertView : new AdContainer(parent.getContext());
                }
            });
            // five cells of 200px in 300px, each of its own type so that scrolling brings in new cells
            recycler = new RecyclerView(this);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public int getItemCount() {
                    return 5;
                }

                @Override
                public int getItemViewType(int position) {
                    return position;
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    AdContainer cell = new AdContainer(parent.getContext());
                    cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                    return new RecyclerView.ViewHolder(cell) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                }
            });
            LinearLayout content = new LinearLayout(this);
            content.setOrientation(LinearLayout.VERTICAL);
            content.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, 100);
            content.addView(recycler, ViewGroup.LayoutParams.MATCH_PARENT, 300);
            setContentView(content);
        }
    }

    @Before
    public void setUp() {
        CoreManager.start(RuntimeEnvironment.getApplication());
    }

    private static String key(int offset, int length, char mask) throws Exception {
        return TrackingSupport.decode(ViewTracker.class, "decode", length, offset, mask);
    }

    @Test
    public void sessionTracksItsActivityFromDisplayToClose() throws Exception {
        List<Posted> displayed = TrackingSupport.capture(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + "_sessionKey");
        List<Posted> closed = TrackingSupport.capture(LocalEventConsts.EVENT_INTG_AD_CLOSED + "_sessionKey");
        ViewTracker.registerSession(new JSONObject()
                .put(key(0, 14, '\u00b0'), AdActivity.class.getName())
                .put(key(14, 14, '\0'), "sessionKey")
                .put(key(28, 10, '\u263d'), "window.sessionScript=1;"));

        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        AdActivity activity = controller.get();
        assertTrue(TrackingSupport.loadedScript(activity.webView).contains("window.sessionScript=1;"));
        assertEquals(1, displayed.size());
        assertSame(activity.webView, displayed.get(0).params[0]);
        assertSame(activity, displayed.get(0).params[1]);
        assertEquals(0, closed.size());

        activity.finish();
        controller.pause().stop().destroy();
        assertEquals(1, closed.size());
        assertSame(activity, closed.get(0).params[1]);
        assertEquals(1, displayed.size());
    }

    @Test
    public void recreatedSessionActivityPostsNoSecondDisplay() throws Exception {
        List<Posted> displayed = TrackingSupport.capture(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + "_savedKey");
        ViewTracker.registerSession(new JSONObject()
                .put(key(0, 14, '\u00b0'), SavedAdActivity.class.getName())
                .put(key(14, 14, '\0'), "savedKey")
                .put(key(28, 10, '\u263d'), "window.savedScript=1;")
                .put(key(187, 19, '\ua442'), true));

        ActivityController<SavedAdActivity> controller = Robolectric.buildActivity(SavedAdActivity.class).setup();
        SavedAdActivity first = controller.get();
        controller.recreate();
        assertTrue(controller.get() != first);
        assertTrue(TrackingSupport.loadedScript(controller.get().webView).contains("window.savedScript=1;"));
        assertEquals(1, displayed.size());
        assertSame(first, displayed.get(0).params[1]);
    }

    @Test
    public void entryInjectsItsScriptIntoWebViewsOfItsClass() throws Exception {
        ViewTracker.registerEntry(new JSONObject()
                .put(key(301, 13, '\0'), EntryWebView.class.getName())
                .put(key(14, 14, '\0'), "entryKey")
                .put(key(28, 10, '\u263d'), "window.entryScript=1;"));

        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertTrue(TrackingSupport.loadedScript(activity.entryView).contains("window.entryScript=1;"));
        assertTrue(activity.entryView.client instanceof WrappedWebViewClient);
        assertNull(TrackingSupport.loadedScript(activity.webView));
    }

    @Test
    public void frameListenerRemovingItselfLeavesTheOthers() {
        View root = Robolectric.buildActivity(AdActivity.class).setup().get().getWindow().getDecorView();
        final int[] frames = new int[2];
        ViewTracker.addFrameListener(new FrameListener() {
            @Override
            public void onFrameChanged() {
                frames[1]++;
            }
        });
        ViewTracker.addFrameListener(new FrameListener() {
            @Override
            public void onFrameChanged() {
                frames[0]++;
                ViewTracker.removeFrameListener(this);
            }
        });
        for (int i = 0; i < 2; i++) {
            root.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, frames[0]);
        assertTrue(frames[1] >= 2);
    }

    @Test
    public void viewHookFindsAdViewsInListRowsAfterLayoutAndRecyclerCellsAfterScroll() throws Exception {
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
        ListActivity activity = controller.get();
        ViewTracker.registerViewHook(new JSONObject()
                .put(key(314, 15, '\ue0a7'), AdContainer.class.getName())
                .put(key(14, 14, '\0'), "listKey")
                .put(key(28, 10, '\u263d'), "window.listScript=1;"));
        shadowOf(Looper.getMainLooper()).idle();

        activity.count = 3;
        ((BaseAdapter) activity.list.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.list.getChildCount() > 0);
        for (int i = 0; i < activity.list.getChildCount(); i++) {
            AppWebView webView = (AppWebView) ((ViewGroup) activity.list.getChildAt(i)).getChildAt(0);
            assertTrue(TrackingSupport.loadedScript(webView).contains("window.listScript=1;"));
            assertTrue(webView.client instanceof WrappedWebViewClient);
        }

        // cell 2 comes in by scrolling alone: no window layout follows
        assertEquals(2, activity.recycler.getChildCount());
        activity.recycler.scrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idle();
        View cell = activity.recycler.getLayoutManager().findViewByPosition(2);
        AppWebView cellWebView = (AppWebView) ((ViewGroup) cell).getChildAt(0);
        assertTrue(TrackingSupport.loadedScript(cellWebView).contains("window.listScript=1;"));
        assertTrue(cellWebView.client instanceof WrappedWebViewClient);
    }

    static class Target {
    }

    static class Leaf {
        String name = "leaf";
        Target target = new Target();
    }

    static class Middle {
        int count = 2;
        Leaf leaf = new Leaf();
    }

    static class Root {
        Middle middle = new Middle();
    }

    @Test
    public void findObjectFieldTwoDeepThenFromCache() {
        final int[] gets = new int[1];
        IntegrationUtils.ObjectFieldChecker checker = new IntegrationUtils.ObjectFieldChecker() {
            @Override
            public boolean check(IntegrationUtils.ObjectField field) {
                return field.getField().getType() == Target.class;
            }
        };
        IntegrationUtils.FieldGetter getter = new IntegrationUtils.FieldGetter() {
            @Override
            public Field[] get(Object object) {
                gets[0]++;
                return object.getClass().getDeclaredFields();
            }
        };
        List<String> prefixes = Arrays.asList(ViewTrackerTest.class.getName());

        Root root = new Root();
        IntegrationUtils.ObjectField<Target> found = IntegrationUtils.getObjectField(root, checker, getter, prefixes, 4);
        assertSame(root.middle.leaf.target, found.getValue());
        assertEquals(3, gets[0]);

        Root other = new Root();
        found = IntegrationUtils.getObjectField(other, checker, getter, prefixes, 4);
        assertSame(other.middle.leaf.target, found.getValue());
        assertEquals(3, gets[0]);

        assertNull(IntegrationUtils.getObjectField(root, checker, getter, prefixes, 2));
    }
}
