/*
 * Runs the VOD activity under Robolectric on a landscape TV configuration, always launched with
 * the intent a home-screen click produced or one built by hand, and checks which fragment ends up
 * on top of ActivityStack and what it loaded. The home screen lives for the whole test, while each
 * call to start tears down the previous VOD activity and builds a new one. Tests follow a fixed
 * order: setUp waits for the sign-in dialog, login passes it, then click, category and start open
 * pages. keys sends remote presses one by one, settling 200 ms after each so focus moves and loads
 * finish before the next assertion.
 */
package com.models.vod.newvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.NewVod.dom.Movie_list;
import com.android.ygq.kankantv.R;
import com.linklib.data.UsrInfo;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.fragments.FavHistoryMoviesFragment;
import com.models.vod.fragments.MoviesFragment;
import com.models.vod.views.focus.AbsFocusBorder;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.detail.DetailFragment;
import app.detail.HomePage;
import app.detail.SubKindFragment;
import app.detail.VodMainFragment;
import app.detail.VodSearchFragment;
import app.velneno.KindAdapter;
import app.vod.tasks.VodTaskManager;
import app.vod.ui.FilterWindow;
import app.vod.ui.MainMenuWindow;
import base.BaseFragment;
import core.ActivityStack;
import start.StartApp;
import support.Tv;

/**
 * The VOD activity started as the home screen starts it (its VOD button, a category, a tile),
 * behind the login gate, on the stand-in's catalogue: HomePage, the kind browser with its menu,
 * and SubKindFragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class VodActivityTest {
    /**
     * Built once per test in setUp; click pauses and stops it after each launch, and restarts it
     * before the next click.
     */
    private ActivityController<com.renbevia.MainActivity> homeController;
    private com.renbevia.MainActivity home;
    /**
     * True once click has stopped the home screen, so the next click first restarts and resumes
     * it, as happens when the user returns from the VOD activity.
     */
    private boolean homeAway;
    /**
     * Null until the first start; each later start destroys the activity it holds before replacing
     * it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity vod;

    @Before
    public void setUp() throws Exception {
        Tv.serve();
        // Sets ActivityStack's static instance field to null so fragments from an earlier test are
        // not counted; the count assertions expect only this test's pages.
        ReflectionHelpers.setStaticField(ActivityStack.class, "instance", null);
        // Resets the user info before the home screen is built, which is why setUp can expect the
        // sign-in/register dialog to appear.
        UsrInfo.Ins().reset();
        // A TV is driven by its remote, not touched.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        homeController = Robolectric.buildActivity(com.renbevia.MainActivity.class).setup();
        home = homeController.get();
        // The home screen must show the sign-in/register dialog within 8 s; tests that check
        // behaviour before login rely on this gate being up.
        assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof dialogs.SignInRegisterDialog, 8000));
    }

    @After
    public void tearDown() {
        VodTaskManager.getInstance().stopInitTask(true);
    }

    @AfterClass
    public static void stopServer() {
        Tv.stop();
    }

    /** Past the gate: the home screen loads its categories; its dialogs are closed. */
    private void login() {
        // After Tv.loginSucceeded the home screen's top category row must hold more than one item
        // within 8 s; every shown dialog, the sign-in one included, is then dismissed so later
        // clicks reach the home views.
        Tv.loginSucceeded();
        assertTrue(StartApp.waitFor(() -> com.renbevia.MainActivity.getHomeTopRvAdapter(home).count > 1, 8000));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /** Clicks a view of the home screen and starts the VOD activity with the intent it sent. */
    private Intent click(View view) {
        if (homeAway) {
            // Back from the VOD activity: the home screen comes to the front again.
            homeController.restart().resume();
        }
        // getNextStartedActivity only returns the intent the click sent; nothing is launched, so
        // the caller must pass it to start. The assertion makes sure the target is the VOD
        // activity of this package, not the home screen's own class.
        view.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The home screen is paused and stopped to match it going behind the VOD activity.
        homeController.pause().stop();
        homeAway = true;
        return intent;
    }

    private Intent category(int position) {
        RecyclerView row = com.renbevia.MainActivity.getTopRv(home);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only categories visible in the row can be clicked this way.
        return click(row.findViewHolderForAdapterPosition(position).itemView);
    }

    private void start(Intent intent) {
        if (controller != null) {
            // Destroying the previous VOD activity first keeps a single VOD activity alive, so
            // top() reflects only the one just started.
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        vod = controller.get();
        StartApp.settle(200);
    }

    private static BaseFragment top() {
        List<BaseFragment> stack = ActivityStack.getInstance().fragments;
        // The last fragment in ActivityStack.fragments is treated as the page on screen; null when
        // the stack is empty.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private static void keys(String... keys) {
        for (String key : keys) {
            StartApp.press(key);
            StartApp.settle(200);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        assertTrue(StartApp.waitFor(condition, 8000));
    }

    private static List<String> names(KindAdapter adapter) {
        // A copy, so a list captured earlier (such as movieKinds) keeps the old names if the
        // adapter's keys change in place; comparing it with a fresh copy then shows the reload.
        return new ArrayList<>(adapter.keys);
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Whether a toast with this text (the app's toasts show their text in a view) was shown. */
    private static boolean toasted(String text) {
        // Only toasts whose view is a TextView with exactly this text match; a toast with any
        // other view never counts.
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(t -> t.getView() instanceof TextView && text.equals(((TextView) t.getView()).getText().toString()));
    }

    private long received(String path) {
        // Counts received requests whose path ends with the suffix; tests compare counts before
        // and after an action, so earlier requests do not matter.
        return Tv.server.received().stream().filter(r -> r.path().endsWith(path)).count();
    }

    /** Holds a finger on the first poster until the long press, then lifts it off the list. */
    private static void longPress(RecyclerView list) {
        View child = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The finger goes to the child's centre, e.g. left 0 and width 200 give x = 100.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the press for 1000 ms lets the long-press timeout pass before the gesture ends.
        StartApp.settle(1000);
        // ACTION_CANCEL instead of ACTION_UP ends the gesture without a click, so only the
        // long-press reaction remains.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));
    }

    private static RecyclerView.ViewHolder row(View root, int list, int position) {
        return ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position);
    }

    /**
     * Counts only direct children of root that are AbsFocusBorder, so a single border shows the
     * returning view did not add another.
     */
    private static int borders(ViewGroup root) {
        int n = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            n += root.getChildAt(i) instanceof AbsFocusBorder ? 1 : 0;
        }
        return n;
    }

    private VodMainFragment browser() {
        // Throws ClassCastException if the top page is not the kind browser, then waits until its
        // grid adapter exists and holds movies.
        VodMainFragment page = (VodMainFragment) top();
        waitFor(() -> page.contentAdapter != null && page.contentAdapter.dataSize > 0);
        return page;
    }

    @Test
    public void theExtrasTheHomeScreenPutsOpenTheirPageAndBackPopsThenFinishes() {
        // Before login the kind browser asks the server for nothing.
        long tags = received("getTypeTags");
        start(new Intent(home, MainActivity.class));
        StartApp.settle(1000);
        assertEquals(tags, received("getTypeTags"));
        // Without login the browser shows no parent kinds at all.
        assertEquals(0, ((VodMainFragment) top()).kindLeftAdapter.dataSize);
        login();

        start(click(home.findViewById(R.id.home_vod_v)));
        assertTrue(top() instanceof HomePage);

        Intent intent = category(0);
        // The category's VODKind travels under the load_datas string key; the browser must receive
        // the same kind and hide its parent-kind column.
        VODKind kind = intent.getParcelableExtra(s(R.string.load_datas));
        start(intent);
        VodMainFragment browser = browser();
        assertEquals(kind, browser.kind);
        assertEquals(View.GONE, browser.kindLeftRoot.getVisibility());

        // The category row ends with the search category.
        start(category(com.renbevia.MainActivity.getHomeTopRvAdapter(home).count - 1));
        assertTrue(top() instanceof VodSearchFragment);

        View tile = home.findViewById(R.id.home_movies_root_v);
        // The tile carries its Movie_list only after the home data arrives, so the click waits for
        // it.
        waitFor(() -> tile.getTag() instanceof Movie_list);
        Movie_list item = (Movie_list) tile.getTag();
        start(click(tile));
        VODMovie movie = top().getArguments().getParcelable(s(R.string.load_datas));
        assertTrue(top() instanceof DetailFragment);
        assertEquals(item.getName(), movie.getTitle());
        assertEquals(item.getVod_id(), movie.getPid());
        // The detail page's image is the server base URL joined with the tile's relative picture
        // path.
        assertEquals(Tv.server.baseUrl() + item.getVod_pic(), movie.getImg());

        // With this pid the same extra opens SubKindFragment rather than the kind browser.
        kind.setPid(2147483646);
        start(new Intent(home, MainActivity.class).putExtra(s(R.string.load_datas), kind));
        assertTrue(top() instanceof SubKindFragment);
        assertEquals(kind, ((SubKindFragment) top()).kind);

        // No extra at all gives the browser with a null kind, its parent-kind column visible, and
        // a single page on the stack.
        start(new Intent(home, MainActivity.class));
        browser = browser();
        assertEquals(null, browser.kind);
        assertEquals(View.VISIBLE, browser.kindLeftRoot.getVisibility());
        assertEquals(1, ActivityStack.getInstance().count);

        // A second page, then Back: the browser again; Back on it: the activity stops and finishes.
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(top() instanceof DetailFragment);
        assertEquals(2, ActivityStack.getInstance().count);
        keys("BACK");
        // Back on the detail page returns to the same browser instance, resumed, while the
        // activity keeps running.
        assertSame(browser, top());
        assertTrue(browser.isResumed());
        assertFalse(vod.isFinishing());
        keys("BACK");
        assertTrue(vod.isFinishing());
        assertEquals(0, ActivityStack.getInstance().count);
    }

    @Test
    public void homePageButtonsOpenTheirPagesAndFocusComesBackToTheLastOne() {
        login();
        long tags = received("getTypeTags");
        start(click(home.findViewById(R.id.home_vod_v)));
        HomePage page = (HomePage) top();
        // The background load asks for the labels of all types.
        waitFor(() -> received("getTypeTags") > tags);
        // On entry the search button holds focus and the focus border tracks it.
        assertTrue(page.searchButton.isFocused());
        assertSame(page.searchButton, page.focusBorder.focusView.get());
        keys("DPAD_RIGHT");
        assertTrue(page.malayDramaButton.isFocused());
        assertSame(page.malayDramaButton, page.focusBorder.focusView.get());
        keys("DPAD_CENTER");
        MoviesFragment movies = (MoviesFragment) top();
        // The opened MoviesFragment takes its kind tag and title from the button's view tags.
        assertEquals(page.malayDramaButton.getTag(R.id.home_kind_tag), movies.kindTag);
        assertEquals(page.malayDramaButton.getTag(R.id.home_kind_title), movies.title);
        keys("BACK");
        assertSame(page, top());
        assertTrue(page.malayDramaButton.isFocused());
        // The page's view came back: one focus border, on that button.
        assertEquals(1, borders(page.rootView));
        keys("DPAD_LEFT", "DPAD_CENTER");
        assertTrue(top() instanceof VodSearchFragment);
        keys("BACK");
        assertTrue(page.searchButton.isFocused());
        // A button tagged history or favourites opens the saved-movies page on that list.
        for (int tag : new int[] {R.string.history_movies_page, R.string.fav_movies_page}) {
            page.malayFilmButton.setTag(R.id.home_kind_tag, s(tag));
            page.malayFilmButton.performClick();
            StartApp.settle(200);
            FavHistoryMoviesFragment saved = (FavHistoryMoviesFragment) top();
            assertEquals(page.malayFilmButton.getTag(R.id.home_kind_title), saved.kindName);
            // The saved-movies loads take the favourites flag.
            assertEquals(tag == R.string.fav_movies_page, saved.ascending.get());
            keys("BACK");
        }
    }

    @Test
    public void kindBrowserLoadsParentChildKindsAndPagesPicksKindsAndOpensAPoster() {
        login();
        start(new Intent(home, MainActivity.class));
        VodMainFragment page = browser();
        // Six parent kinds; the first has 13 movies, 12 per page, so page info reads 1/2 and page
        // 2 holds the 1 left over.
        assertEquals(6, page.kindLeftAdapter.dataSize);
        assertEquals("1/2", page.pageInfoTextView.getText().toString());
        assertEquals(12, page.contentAdapter.dataSize);
        List<String> movieKinds = names(page.kindRightAdapter);
        assertEquals(7, movieKinds.size());
        // The child-kind list starts with the "all" entry, followed by six kinds.
        assertEquals(s(R.string.all), movieKinds.get(0));
        // A fling up pages on, a fling down back; past either end a toast tells so.
        Tv.fling(page.contentList, true);
        waitFor(() -> "2/2".equals(page.pageInfoTextView.getText().toString()));
        assertEquals(1, page.contentAdapter.dataSize);
        Tv.fling(page.contentList, true);
        waitFor(() -> toasted(s(R.string.last_page_tips)));
        Tv.fling(page.contentList, false);
        waitFor(() -> "1/2".equals(page.pageInfoTextView.getText().toString()));
        assertEquals(12, page.contentAdapter.dataSize);
        // With a filter set (Action), the next parent kind (Series) brings its own child kinds and
        // all their movies.
        page.tipsView.performClick();
        // The menu opens from tipsView; its filter button shows the filter window, whose category
        // row position 1 narrows the grid to 3 movies.
        page.popupWindow.filterButton.performClick();
        StartApp.settle(200);
        row(page.filterHolder.rootView, R.id.filter_category_rv, 1).itemView.performClick();
        waitFor(() -> page.contentAdapter.dataSize == 3);
        page.filterHolder.dismiss();
        // DPAD_DOWN moves the parent list to position 1; the filter stays set, so the grid again
        // has 3 movies, now with that kind's own child kinds.
        keys("DPAD_DOWN");
        waitFor(() -> page.kindLeftAdapter.curPosition == 1 && !names(page.kindRightAdapter).equals(movieKinds)
                && page.contentAdapter.dataSize == 3);
        assertEquals(5, page.kindRightAdapter.dataSize);
        assertEquals(2, page.contentAdapter.getItem(0).getKid());
        // Into the child kinds: the focused one (Action) loads its movie.
        keys("DPAD_RIGHT");
        assertTrue(page.kindRightList.hasFocus());
        int child = page.kindRightAdapter.curPosition;
        // Position 0 is the "all" entry, so focus landing past it means a single child kind is
        // selected.
        assertTrue(child > 0);
        waitFor(() -> page.contentAdapter.dataSize == 1);
        // The browser's current kind is the very object at the focused child position.
        assertSame(page.kindRightAdapter.getItem(child), page.currentKind);
        VODMovie poster = page.contentAdapter.getItem(0);
        // Right into the grid, down to the poster and centre opens it; the detail page must
        // receive the same pid.
        keys("DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER");
        DetailFragment detail = (DetailFragment) top();
        VODMovie movie = detail.getArguments().getParcelable(s(R.string.load_datas));
        assertEquals(poster.getPid(), movie.getPid());
    }

    @Test
    public void menuOpensSearchSavedMoviesFilterAndLanguage() {
        login();
        start(category(0));
        VodMainFragment page = browser();
        // The menu button, by the remote; its first entry is search.
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        MainMenuWindow menu = page.popupWindow;
        assertTrue(menu.window.isShowing());
        // Centre on the popup picks its first entry, search, and closes it.
        keys("DPAD_CENTER");
        assertFalse(menu.window.isShowing());
        assertTrue(top() instanceof VodSearchFragment);
        keys("BACK");
        assertSame(page, top());

        page.tipsView.performClick();
        menu.favHistoryButton.performClick();
        StartApp.settle(200);
        FavHistoryMoviesFragment saved = (FavHistoryMoviesFragment) top();
        // The saved-movies page opened from the menu takes the menu entry's own title as its kind
        // name.
        assertEquals(s(R.string.main_menu_fav_history), saved.kindName);
        keys("BACK");
        assertSame(page, top());

        // A long press on a poster opens the menu too. The filter rows hold the kind's labels.
        longPress(page.contentList);
        assertTrue(menu.window.isShowing());
        menu.filterButton.performClick();
        StartApp.settle(200);
        FilterWindow filter = page.filterHolder;
        assertTrue(filter.window.isShowing());
        // values holds the category labels sent as filters, names the shown text at the same
        // positions; position 0 is "all".
        assertEquals(List.of(s(R.string.all), "动作", "喜剧", "爱情", "科幻", "动画", "剧情"), filter.adapter.values);
        assertEquals("Action", filter.adapter.names.get(1));
        // Eight areas and twelve years, counting each list's leading entry.
        assertEquals(8, filter.areaAdapter.values.size());
        assertEquals(12, filter.yearAdapter.values.size());
        // A category reloads the grid with it; a year with no such movies leaves the grid empty,
        // and focus goes back to the child kinds.
        row(filter.rootView, R.id.filter_category_rv, 1).itemView.performClick();
        waitFor(() -> page.contentAdapter.dataSize == 3);
        row(filter.rootView, R.id.filter_year_rv, 1).itemView.performClick();
        waitFor(() -> page.contentAdapter.dataSize == 0);
        StartApp.settle(300);
        // With an empty grid the content root blocks focus from its children, so focus goes to the
        // child-kind list instead.
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, page.contentRoot.getDescendantFocusability());
        assertTrue(page.kindRightList.hasFocus());
        filter.dismiss();

        // Language: the choice is saved and the activity comes back in it.
        page.tipsView.performClick();
        menu.languageButton.performClick();
        StartApp.settle(200);
        // The language list lives in its own window, found as the top window rather than in the
        // activity's views.
        RecyclerView languages = StartApp.topWindow().findViewById(R.id.language_rv);
        assertEquals(5, languages.getAdapter().getItemCount());
        // The fifth entry is picked; the saved locale must show in the activity's configuration
        // afterwards.
        languages.findViewHolderForAdapterPosition(4).itemView.performClick();
        StartApp.settle(500);
        // Read through controller.get() rather than the vod field, since the activity comes back
        // after the language change.
        assertEquals("ms", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        VodMainFragment recreated = (VodMainFragment) top();
        // A new browser instance means the page was rebuilt; its first parent kind must now carry
        // the name in the chosen language.
        assertNotSame(page, recreated);
        waitFor(() -> recreated.kindLeftAdapter != null && recreated.kindLeftAdapter.dataSize > 0);
        assertEquals("Filem", recreated.kindLeftAdapter.getItem(0).getName());
    }

    @Test
    public void subKindFragmentBrowsesTheKindsUnderItsKind() {
        login();
        Intent intent = category(1);
        VODKind kind = intent.getParcelableExtra(s(R.string.load_datas));
        // The same pid as in the first test makes the intent open SubKindFragment for this
        // category.
        kind.setPid(2147483646);
        start(intent.putExtra(s(R.string.load_datas), kind));
        SubKindFragment page = (SubKindFragment) top();
        waitFor(() -> page.contentAdapter != null && page.contentAdapter.dataSize == 3);
        // The sub-kind page lists five kinds under the category and starts with 3 movies.
        assertEquals(5, page.kindAdapter.dataSize);
        assertEquals(kind.getName(), ((TextView) page.rootView.findViewById(R.id.main_content_kind_v)).getText().toString());
        // DPAD_DOWN selects the next kind, which has a single movie.
        keys("DPAD_DOWN");
        waitFor(() -> page.contentAdapter.dataSize == 1);
        VODMovie poster = page.contentAdapter.getItem(0);
        keys("DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER");
        VODMovie movie = ((DetailFragment) top()).getArguments().getParcelable(s(R.string.load_datas));
        // The detail page receives the pid of the poster that was opened.
        assertEquals(poster.getPid(), movie.getPid());
    }
}
