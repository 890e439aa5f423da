/*
 * Boots the app the way Android does and prints a text snapshot of its first screen. Content
 * providers start first, then the launcher activity resolved through the package manager. The
 * report gives its title, its bottom tabs with the selected one in brackets, and every visible
 * non-empty text of the current tab. find and texts are depth-first walks of the view tree that
 * feed this report.
 */
package com.cyvirel.taipeimrt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (not part of the test run; its name matches no test pattern):
 * {@code mvn -B -o -q test -Dtest=Start}. It is the host's part: like Android, it starts the content
 * providers a real build's merged manifest would start (ProcessLifecycleOwner's and Picasso's),
 * then the launcher activity the app's manifest names, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Providers come before the activity, as on a device, so their set-up has run by the time
        // the app's code first uses them.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(PicassoProvider.class);

        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the test names no
        // activity class and follows whatever the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs work posted during start, so the report reads the settled screen rather than
        // one mid-transaction.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder out = new StringBuilder("\n=== " + launcher.getName() + " ===\n");
        // An AppCompat activity shows the support action bar's title, so that one is preferred;
        // without a support bar the activity's own title is used.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        out.append("Title: ").append(title).append('\n');
        BottomNavigationView tabs = find(activity.getWindow().getDecorView(), BottomNavigationView.class);
        if (tabs != null) {
            out.append("Tabs:");
            Menu menu = tabs.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                // A tab is bracketed when its id equals the selected id. For example, with three
                // tabs A, B, C and B selected, the line reads "Tabs:  A  [B]  C".
                boolean on = menu.getItem(i).getItemId() == tabs.getSelectedItemId();
                out.append(on ? "  [" : "  ").append(menu.getItem(i).getTitle()).append(on ? "]" : "");
            }
            out.append('\n');
        }
        // The shown tab: the navigation host's current destination.
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().getPrimaryNavigationFragment();
        // Either level may be missing, for instance before the host has a destination; then, or
        // when the tab has no view, no Screen section is printed.
        Fragment tab = host == null ? null : host.getChildFragmentManager().getPrimaryNavigationFragment();
        if (tab != null && tab.getView() != null) {
            out.append("Screen (").append(tab.getClass().getSimpleName()).append("):\n");
            texts(tab.getView(), out);
        }
        System.out.println(out);
    }

    /**
     * Pre-order and depth-first: the view itself is tested before its children, the first match in
     * child order wins, and null means no view in the tree matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so none of its children are reported.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped so blank labels add no lines. A TextView that is also a
        // ViewGroup still has its children walked below.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
