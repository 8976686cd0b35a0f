/*
 * Drives the VOD search page under Robolectric on a landscape TV configuration and reaches it the
 * way a user would: the home activity's sign-in dialog is awaited, login completes, the last item
 * of the home top row is clicked and the intent that click starts is used to build the VOD
 * MainActivity. Each test then presses remote keys or clicks key views and checks the fragment's
 * fields against the search requests recorded by Tv.server, which searches() reduces to their
 * params text and searched() waits on. Before every test, setUp resets the shared singletons so no
 * state carries over from an earlier test.
 */
package app.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.ygq.kankantv.R;
import com.linklib.utils.AppAdapter;
import com.models.vod.datas.VODMovie;
import com.models.vod.exact.VodHelper;
import com.models.vod.newvod.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import app.vod.ui.T9KeypadWindow;
import core.ActivityStack;
import start.StartApp;
import support.Tv;

/**
 * The search page, opened behind the login gate as the home screen opens it (its search category),
 * searching the stand-in's catalogue: keys, T9 popup, modes, paging and the detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class VodSearchTest {
    /**
     * Set by open() and used by the detail test to check that BACK leaves the activity running;
     * null until open() runs.
     */
    private MainActivity activity;
    /**
     * Resources of that activity, read for the key arrays and the hot-search string; only valid
     * after open().
     */
    private Resources res;

    @Before
    public void setUp() throws Exception {
        // Called before every test, while Tv.stop() runs only once, after the whole class.
        Tv.serve();
        // Clearing the static instance makes ActivityStack.getInstance() build a fresh stack, so
        // fragments.get(0) in open() is this test's page and not one left from an earlier test.
        ReflectionHelpers.setStaticField(ActivityStack.class, "instance", null);
        // open() expects the sign-in dialog, so the user state of any earlier test is reset first.
        com.linklib.data.UsrInfo.Ins().reset();
        // The settings store of this test's app: no search modes chosen yet.
        AppAdapter.getInstance().release();
        // A TV is driven by its remote, not touched.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @AfterClass
    public static void stopServer() {
        // Static because JUnit requires @AfterClass methods to be static.
        Tv.stop();
    }

    /** Past the gate, the home screen's search category (its row's last) starts the VOD activity. */
    private VodSearchFragment open() {
        // setup() runs create, start and resume, so the home screen begins loading right away.
        ActivityController<com.renbevia.MainActivity> home = Robolectric.buildActivity(com.renbevia.MainActivity.class).setup();
        // Each waitFor returns false when its condition is not met within the timeout in
        // milliseconds, and the assertTrue turns that into a failure.
        assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof dialogs.SignInRegisterDialog, 8000));
        Tv.loginSucceeded();
        assertTrue(StartApp.waitFor(() -> com.renbevia.MainActivity.getHomeTopRvAdapter(home.get()).count > 1, 8000));
        RecyclerView row = com.renbevia.MainActivity.getTopRv(home.get());
        // count - 1 is the last adapter position; findViewHolderForAdapterPosition returns null
        // when that item is not laid out, so this line then throws.
        row.findViewHolderForAdapterPosition(com.renbevia.MainActivity.getHomeTopRvAdapter(home.get()).count - 1).itemView.performClick();
        // Under Robolectric the click only records the intent; the VOD activity is built from it
        // by hand below, after the home activity is moved to the background.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        res = activity.getResources();
        // Index 0 is only this page because setUp cleared the stack.
        VodSearchFragment page = (VodSearchFragment) ActivityStack.getInstance().fragments.get(0);
        // Waits for the hot-search results that the page requests when it opens.
        assertTrue(StartApp.waitFor(() -> page.movieAdapter.itemCount > 0, 8000));
        // Dismisses every dialog still shown, including the home screen's sign-in dialog, so later
        // key presses reach the page.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        return page;
    }

    /**
     * Each key is followed by a 100 ms settle so focus moves and queued handlers run before the
     * next key.
     */
    private static void press(String... keys) {
        for (String key : keys) {
            StartApp.press(key);
            StartApp.settle(100);
        }
    }

    /** The params of the search requests (8 a page) the stand-in received. */
    private static List<String> searches() {
        // Keeps getVideoList requests whose body holds "number":8, the search page size, then cuts
        // everything up to "params": and from ,"system" on, so a body such as
        // {...,"params":{"page":1},"system":{...}} yields {"page":1}.
        return Tv.server.received().stream().filter(r -> r.path().endsWith("getVideoList") && r.body().contains("\"number\":8"))
                .map(r -> r.body().replaceAll(".*\"params\":", "").replaceAll(",\"system\".*", "")).collect(Collectors.toList());
    }

    /** Waits for a new search request holding part, then for its results. */
    private static String searched(VodSearchFragment page, int before, String part) {
        // Four conditions: a request beyond the count before, the latest containing part,
        // VodHelper's init task done, and no message 30 queued on searchHandler; passing before +
        // n lets successive calls each wait for one more request.
        assertTrue(StartApp.waitFor(() -> searches().size() > before && searches().get(searches().size() - 1).contains(part)
                && VodHelper.Ins().initTask.future.isDone() && !page.searchHandler.hasMessages(30), 8000));
        return searches().get(searches().size() - 1);
    }

    private static List<String> titles(VodSearchFragment page) {
        List<String> titles = new ArrayList<>();
        // The adapter holds its movies as Object, hence the cast.
        for (Object movie : page.movieAdapter.movies) {
            titles.add(((VODMovie) movie).getTitle());
        }
        return titles;
    }

    /** Clicks the key at position, as OK on it does. */
    private static void key(VodSearchFragment page, int position) {
        // Scrolling first lays out the holder at that position; without it
        // findViewHolderForAdapterPosition can return null.
        page.keyRecycler.scrollToPosition(position);
        StartApp.settle(100);
        page.keyRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        StartApp.settle(300);
    }

    @Test
    public void openReadsTheModesFillsTheGridsAndShowsHotSearchPageOne() {
        // The default locale is global to the JVM, so it is restored in finally for later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.TAIWAN);
        try {
            // No input mode chosen yet (the locale picks it), T9 keys saved.
            AppAdapter.getInstance().saveInt("search_type_key", 1);
            VodSearchFragment page = open();
            assertEquals(1, page.inputType);
            assertArrayEquals(res.getStringArray(R.array.zhuyin_key_t9), page.keyAdapter.keys);
            // T9 keys use three columns, the full keyboard six, as the mode test shows.
            assertEquals(3, page.keyLayoutManager.getSpanCount());
            assertFalse(page.keyDecoration.fullKeyboard);
            // Four result columns make the eight results of a page two rows, which the paging
            // tests rely on.
            assertEquals(4, ((GridLayoutManager) page.contentRecycler.getLayoutManager()).getSpanCount());
            // Hot search: the catalogue's first page, newest first, with no search value sent.
            String sent = searches().get(0);
            assertFalse(sent, sent.contains("searchValue"));
            assertTrue(sent, sent.contains("\"page\":1"));
            assertEquals(8, page.movieAdapter.itemCount);
            assertEquals("机器人学校", titles(page).get(0));
            assertEquals("1/2", page.pageText.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void keysBuildTheQueryThenDelDeletesAndEmptyClears() {
        VodSearchFragment page = open();
        // From the pinyin tab down to the full-keys tab, into the keys ("a"), right to "d".
        press("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
        int before = searches().size();
        // Pressed without settle, so the pending message can be checked before it fires.
        StartApp.press("DPAD_CENTER");
        assertEquals("d", page.inputEdit.getText().toString());
        // The query waits for the pause the code sets.
        assertTrue(page.searchHandler.hasMessages(32));
        assertEquals(before, searches().size());
        // searchType 0 is sent while the pinyin keys are in use.
        assertTrue(searched(page, before, "\"searchType\":0,\"searchValue\":\"d\"").contains("\"page\":1"));
        assertEquals(8, page.movieAdapter.itemCount);
        assertEquals("1/2", page.pageText.getText().toString());

        // DOWN moves one row of six, from index 3 ("d") to index 9 ("j").
        press("DPAD_DOWN", "DPAD_CENTER");
        searched(page, before + 1, "\"searchValue\":\"dj\"");
        assertEquals(List.of("大海的尽头"), titles(page));
        assertEquals("1/1", page.pageText.getText().toString());

        // Position 36 is the del key and 37 the clear key, as the checks after each click show.
        key(page, 36);
        assertEquals("d", page.searchKeyBuffer.toString());
        assertEquals("d", page.inputEdit.getText().toString());
        searched(page, before + 2, "\"searchValue\":\"d\"");
        key(page, 37);
        assertEquals("", page.inputEdit.getText().toString());
        // Clearing returns to hot search: page 1 without a searchValue, and searchKind takes the
        // hot-search name.
        searched(page, before + 3, "\"page\":1");
        assertFalse(searches().get(before + 3).contains("searchValue"));
        assertEquals(res.getString(R.string.hot_search), page.searchKind.getName());
        // On an empty query both do nothing.
        key(page, 36);
        key(page, 37);
        StartApp.settle(500);
        assertEquals(before + 4, searches().size());
        assertEquals("", page.searchKeyBuffer.toString());
    }

    @Test
    public void aT9GroupKeyOpensThePopupAtTheKeyAndADirectionTypesThatSlot() {
        VodSearchFragment page = open();
        // Full-keys tab, right to T9, OK; down into the keys ("01"), right to "3 def", OK.
        press("DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT");
        // Saved before OK so its screen position can be compared with the popup's.
        View key = page.keyRecycler.findFocus();
        press("DPAD_CENTER");
        T9KeypadWindow t9 = page.t9Popup;
        assertTrue(t9.window.isShowing());
        assertSame(t9.view.getRootView(), StartApp.topWindow());
        int[] at = new int[2];
        key.getLocationOnScreen(at);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) t9.view.getRootView().getLayoutParams();
        // The popup is placed at the key's screen position minus its offsets.
        assertEquals(at[0] - t9.offsetX, lp.x);
        assertEquals(at[1] - t9.offsetY, lp.y);
        String[] slots = new String[5];
        for (int i = 0; i < 5; i++) {
            slots[i] = t9.keyViews[i].getText().toString();
        }
        // The digit comes first, then the group's letters; the fifth slot stays empty because "3
        // def" has three letters.
        assertArrayEquals(new String[] {"3", "d", "e", "f", ""}, slots);

        int before = searches().size();
        // LEFT types the slot holding "d", fills the buffer and closes the popup.
        StartApp.press("DPAD_LEFT");
        assertEquals("d", page.inputEdit.getText().toString());
        assertEquals("d", page.searchKeyBuffer.toString());
        assertTrue(StartApp.waitFor(() -> !t9.window.isShowing(), 2000));
        searched(page, before, "\"searchValue\":\"d\"");
        assertEquals(8, page.movieAdapter.itemCount);
    }

    @Test
    public void theModeTabsSwapKeysColumnsAndDecorationAndSaveTheChoice() {
        VodSearchFragment page = open();
        // Without the Taiwan locale the page starts with input type 0, the pinyin keys.
        assertEquals(0, page.inputType);
        // RIGHT from the pinyin tab and OK select zhuyin, saved as search_type_input 1.
        press("DPAD_RIGHT", "DPAD_CENTER");
        assertArrayEquals(page.zhuyinKeys, page.keyAdapter.keys);
        assertEquals(6, page.keyLayoutManager.getSpanCount());
        assertTrue(page.keyDecoration.fullKeyboard);
        assertEquals(1, AppAdapter.getInstance().getInt("search_type_input"));

        // The T9 tab swaps keys, columns, decoration and left padding, and saves search_type_key
        // 1.
        press("DPAD_DOWN", "DPAD_CENTER");
        assertArrayEquals(res.getStringArray(R.array.zhuyin_key_t9), page.keyAdapter.keys);
        assertEquals(3, page.keyLayoutManager.getSpanCount());
        assertFalse(page.keyDecoration.fullKeyboard);
        assertEquals(page.t9PaddingLeft, page.keyRecycler.getPaddingLeft());
        assertEquals(1, AppAdapter.getInstance().getInt("search_type_key"));

        press("DPAD_LEFT", "DPAD_CENTER");
        assertArrayEquals(page.zhuyinKeys, page.keyAdapter.keys);
        assertEquals(page.fullPaddingLeft, page.keyRecycler.getPaddingLeft());
        assertEquals(0, AppAdapter.getInstance().getInt("search_type_key"));
        // Zhuyin keys send their pinyin; del takes the last key's whole pinyin off.
        int before = searches().size();
        // Each zhuyin key appends its pinyin: positions 4 and 14 give "d" then "zh", so the buffer
        // reads "dzh" and searchType 1 is sent.
        key(page, 4);
        key(page, 14);
        assertEquals("dzh", page.searchKeyBuffer.toString());
        assertTrue(searched(page, before, "\"searchValue\":\"dzh\"").contains("\"searchType\":1"));
        assertEquals(List.of("大宅门后"), titles(page));
        // del removes the last key's whole pinyin, "zh", leaving "d"; the field still shows the
        // remaining zhuyin symbol.
        key(page, 37);
        assertEquals("ㄉ", page.inputEdit.getText().toString());
        assertEquals("d", page.searchKeyBuffer.toString());
        searched(page, before + 1, "\"searchValue\":\"d\"");
        // The next page asks for the same pinyin.
        Tv.fling(page.contentRecycler, true);
        assertTrue(searched(page, before + 2, "\"page\":2").contains("\"searchValue\":\"d\""));

        // Three UPs reach the tabs and LEFT the pinyin tab; switching input clears the query and
        // saves 0.
        press("DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_LEFT", "DPAD_CENTER");
        assertEquals(0, page.inputType);
        assertArrayEquals(page.pinyinKeys, page.keyAdapter.keys);
        assertEquals("", page.inputEdit.getText().toString());
        assertEquals(0, AppAdapter.getInstance().getInt("search_type_input"));
    }

    @Test
    public void theDpadAndAFlingPageTheResultsWithToastsAtEitherEnd() {
        VodSearchFragment page = open();
        // Into the keys, right along the top row into the results.
        press("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
        assertEquals(0, page.movieAdapter.selectedIndex);
        List<String> first = titles(page);
        int before = searches().size();
        // Down from the top row moves to the second row; down from there is the next page.
        press("DPAD_DOWN");
        // With four columns, DOWN from index 0 lands on index 4, the first of the second row.
        assertEquals(4, page.movieAdapter.selectedIndex);
        press("DPAD_DOWN");
        searched(page, before, "\"page\":2");
        assertEquals(2, page.currentPage);
        assertEquals("2/2", page.pageText.getText().toString());
        // No title repeats between the two pages.
        assertTrue(titles(page).stream().noneMatch(first::contains));
        press("DPAD_UP");
        searched(page, before + 1, "\"page\":1");
        assertEquals(first, titles(page));
        assertEquals("1/2", page.pageText.getText().toString());

        // Flinging back on page 1 and forward on page 2 of 2 only toast; the final count of before
        // + 4 shows neither sent a request.
        Tv.fling(page.contentRecycler, false);
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        Tv.fling(page.contentRecycler, true);
        searched(page, before + 2, "\"page\":2");
        assertEquals("2/2", page.pageText.getText().toString());
        Tv.fling(page.contentRecycler, true);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        Tv.fling(page.contentRecycler, false);
        searched(page, before + 3, "\"page\":1");
        assertEquals(before + 4, searches().size());
    }

    @Test
    public void clickingAResultOpensItsDetailAndBackRestoresTheSelection() {
        VodSearchFragment page = open();
        // Seven RIGHTs reach result 1, and DOWN adds a row of four, giving index 5.
        press("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT",
                "DPAD_RIGHT", "DPAD_DOWN");
        assertEquals(5, page.movieAdapter.selectedIndex);
        String title = titles(page).get(5);
        // OK pushes a DetailFragment for that movie onto the stack.
        press("DPAD_CENTER");
        List<base.BaseFragment> stack = ActivityStack.getInstance().fragments;
        assertTrue(StartApp.waitFor(() -> stack.get(stack.size() - 1) instanceof DetailFragment, 4000));
        DetailFragment detail = (DetailFragment) stack.get(stack.size() - 1);
        assertEquals(title, detail.movie.getTitle());

        // BACK pops the detail page only: the activity keeps running, the search page is on top
        // again and both selection and focus return to index 5.
        press("BACK");
        StartApp.settle(300);
        assertFalse(activity.isFinishing());
        assertSame(page, stack.get(stack.size() - 1));
        assertEquals(5, page.movieAdapter.selectedIndex);
        assertEquals(5, page.contentRecycler.getChildAdapterPosition(page.contentRecycler.findFocus()));
        // The page works on: down from the second row is the next page.
        int before = searches().size();
        // DOWN from the second row still pages forward after the return.
        press("DPAD_DOWN");
        searched(page, before, "\"page\":2");
    }
}
