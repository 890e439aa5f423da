/*
 * Lists travel news headlines for a keyword chosen in a side drawer and opens a headline's link on
 * tap. onCreate sets up the list and the handler, builds the language-specific preference key and
 * restores the saved keyword index. It then builds the drawer and starts the first load. Each load
 * clears the lists and starts NewsFeedTask, which reports back through NewsHandler, and the
 * handler fills titles and links in step. A drawer pick saves the new index under the same key and
 * reloads.
 */
package com.cyvirel.taipeimrt.news_rss;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvirel.taipeimrt.welcome.NavigationDrawerFragment;

import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSReader;

import app.news.NewsFeedTask;
import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.Menu2;
import app.resources.NewsConstants;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.settings.PlanetRowAdapter;
import app.settings.TravelKeywords;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Travel news: the keyword drawer (type 6291461) picks a keyword from news_keyword_define_travel, NewsFeedTask
 * loads its RSS feed and the item titles are listed. Tapping a title opens its link.
 */
public class NewsActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Parallel lists: the adapter shows titles[i] and a tap opens links[i], so both are always
     * added to and cleared together.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> links = new ArrayList<>();
    private PlanetRowAdapter adapter;
    private ProgressBar progressBar;
    private NavigationDrawerFragment drawerFragment;
    private NewsHandler handler;
    /**
     * Language index from AppUtils; it picks the preference key and is passed to the drawer and to
     * TravelKeywords.
     */
    private int language;

    public class NewsHandler extends Handler {

        NewsHandler() {
            // Bound to the main looper, so results from the background task change views and lists
            // only on the UI thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after finish, so no toast or dialog appears over a closing
            // screen.
            if (isFinishing()) return;
            switch (msg.what) {
                case RSSReader.FEED_LOADED: {
                    hideProgress();
                    // Each RSSItem adds its title and link at the same index, keeping the two
                    // lists aligned.
                    for (Object o : (ArrayList) msg.obj) {
                        RSSItem item = (RSSItem) o;
                        titles.add(item.getTitle());
                        links.add(item.getLink());
                    }
                    adapter.notifyDataSetChanged();
                    // A loaded feed with no items gets the same no-result toast as the 7341056
                    // case.
                    if (titles.isEmpty()) {
                        AppUtils.showToast(NewsActivity.this, getString(StringResources.str_any_news_result));
                    }
                    break;
                }
                case 152043537: { // news load error, obj "(query)text"
                    hideProgress();
                    AppUtils.showOkDialog(NewsActivity.this, (String) msg.obj);
                    break;
                }
                case 7341056: { // no news loaded, arg1 = mode
                    hideProgress();
                    AppUtils.showToast(NewsActivity.this, getString(StringResources.str_any_news_result));
                    break;
                }
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private void hideProgress() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the feed of the selected keyword. A "zh;en" keyword is searched in the part the drawer shows as its
     * label: the first under a zh locale, the second otherwise.
     */
    private void loadNews() {
        String keyword = TravelKeywords.getSelectedKeyword(this, language);
        if (keyword == null) return;
        String[] parts = keyword.split(";");
        // For a keyword "A;B", this searches "B" on an English device and "A" under zh. A keyword
        // without ';' is used whole.
        String query = (parts.length >= 2 && !Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) ? parts[1] : parts[0];

        // Clearing before the task starts keeps old headlines from mixing with the new feed.
        // Notifying at once empties the list while loading.
        titles.clear();
        links.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        // mode 1 loads in any device language (mode 0 only under zh). NewsFeedTask reads its params as Void[].
        new NewsFeedTask(handler, query, 1).execute(new Void[0]);
    }

    private void setupDrawer() {
        final DrawerLayout drawerLayout = findViewById(ViewIds.drawer_layout);
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(ViewIds.navigation_drawer);
        if (drawerFragment == null) {
            return;
        }
        // Passes the index restored in onCreate, so the drawer opens on the saved keyword.
        drawerFragment.setUp(this, ViewIds.navigation_drawer, drawerLayout, 6291461, language,
                TravelKeywords.getSelectedIndex(), true);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Stores the pick in TravelKeywords, which loadNews reads, and in the preference restored
        // on the next start.
        TravelKeywords.setSelectedIndex(position);
        AppUtils.setPrefInt(this, NewsConstants.newsType, position);
        loadNews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_news);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(StringResources.item_travel_news));
        }
        progressBar = findViewById(ViewIds.progressBar1);

        final RecyclerView recyclerView = findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlanetRowAdapter(titles, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        // getChildAdapterPosition gives -1 for a view being removed, and links is
                        // empty while a reload runs; both cases are ignored.
                        if (position >= 0 && position < links.size()) {
                            AppUtils.openLink(NewsActivity.this, links.get(position), false, false);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Detached rows lose their listener; it is set again on the next attach.
                view.setOnClickListener(null);
            }
        });

        handler = new NewsHandler();
        // Read before the preference key is built and before setupDrawer, since both use it.
        language = AppUtils.getLanguageIndex(this);

        /* Set drawer pref name; the chosen keyword is kept under it. */
        NewsConstants.newsType = "pref_TaiwanPlayMap" + language;
        // The key includes the language index, so each device language keeps its own keyword
        // choice, starting at index 0.
        TravelKeywords.setSelectedIndex(AppUtils.getPrefInt(this, NewsConstants.newsType, 0));

        setupDrawer();
        // Runs last because it needs the adapter, the handler and the restored index set above.
        loadNews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menu2.menu_newslist, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.action_back) {
            // Opens or closes the keyword drawer.
            if (drawerFragment != null) {
                if (drawerFragment.isDrawerOpen()) drawerFragment.closeDrawer();
                else drawerFragment.openDrawer();
            }
        } else if (id == ViewIds.action_exit) {
            finish();
        }
        // Every item, handled or not, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears messages already queued for this handler, so they are not handled after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
