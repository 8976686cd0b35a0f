package com.models.vod.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.ygq.kankantv.R;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.data.UsrInfo;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;

import io.reactivex.rxjava3.core.Observable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.detail.DetailFragment;
import app.detail.VodSearchFragment;
import app.velneno.KindAdapter;
import app.vod.MovieDatabase;
import app.vod.tasks.HomeConfigScanner;
import dialogs.SignInRegisterDialog;
import speech.SpeechManager;
import start.StartApp;
import stubserver.StandInServer;
import support.Tv;

/**
 * The kind page (MoviesFragment) as the app opens it: the home screen's VOD button starts the VOD
 * activity with vod_main behind the gate, and HomePage's "dy" button opens the page; then the remote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MoviesPageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity vod;
    private MoviesFragment page;
    private int mark;

    @Before
    public void open() throws Exception {
        Tv.serve();
        UsrInfo.Ins().reset();
        // A fresh install: no page number kept from another test.
        SPUtils.getInstance("NEW_VOD_SP").clear();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The home screen starts the link (its hosts) and the gate; past the gate, its VOD button
        // starts the VOD activity with vod_main.
        org.robolectric.android.controller.ActivityController<com.renbevia.MainActivity> home =
                Robolectric.buildActivity(com.renbevia.MainActivity.class).setup();
        assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInRegisterDialog, 8000));
        Tv.loggedIn();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        home.pause().stop();
        String vodMain = context.getString(R.string.vod_main);
        mark = Tv.server.received().size();
        vod = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra(vodMain, vodMain))
                .setup().get();
        // HomePage's own labels request, then the page's requests only.
        assertTrue(StartApp.waitFor(() -> sent("getTypeTags").size() == 1, 5000));
        mark = Tv.server.received().size();
        // HomePage: focus starts on search; its third button is the "dy" kind.
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        page = (MoviesFragment) top();
        assertTrue(StartApp.waitFor(() -> page.movieAdapter.count > 0 && page.yearAdapter.count > 0, 8000));
    }

    @AfterClass
    public static void stopServer() {
        Tv.stop();
    }

    private Fragment top() {
        StartApp.settle(100);
        return vod.getSupportFragmentManager().findFragmentById(R.id.vod_fragment_container);
    }

    private static void keys(String... keys) {
        for (String key : keys) {
            StartApp.press(key);
            StartApp.settle(150);
        }
    }

    /** The params of the VOD host requests on that path since the page was opened. */
    private List<JsonObject> sent(String path) {
        List<JsonObject> out = new ArrayList<>();
        List<StandInServer.Req> all = Tv.server.received();
        for (StandInServer.Req req : all.subList(mark, all.size())) {
            if (req.path().endsWith(path)) {
                out.add(JsonParser.parseString(req.body()).getAsJsonObject().getAsJsonObject("params"));
            }
        }
        return out;
    }

    private JsonObject lastList() {
        List<JsonObject> lists = sent("getVideoList");
        return lists.get(lists.size() - 1);
    }

    /** Presses the keys and waits for the page load they start. */
    private JsonObject load(String... keys) {
        int before = sent("getVideoList").size();
        List<VODMovie> shown = page.movieAdapter.movies;
        keys(keys);
        // Message 30 puts the page's new list into the grid.
        assertTrue(StartApp.waitFor(() -> sent("getVideoList").size() > before && page.movieAdapter.movies != shown, 8000));
        return lastList();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (VODMovie movie : page.movieAdapter.movies) {
            titles.add(movie.getTitle());
        }
        return titles;
    }

    private static List<String> names(KindAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (VODKind kind : adapter.kinds) {
            names.add(kind.getName());
        }
        return names;
    }

    private int focusedMovie() {
        View focused = page.contentRecycler.getFocusedChild();
        return focused == null ? -1 : page.contentRecycler.getChildAdapterPosition(focused);
    }

    /** The page opens with its first movie chosen. */
    private void firstMovieChosen() {
        assertTrue(StartApp.waitFor(() -> focusedMovie() == 0, 3000));
    }

    @Test
    public void openingRunsTheStartUpStreamsAndFillsTheGridAndTheFilterRows() {
        assertEquals(context.getString(R.string.home_page_malay_film),
                ((android.widget.TextView) page.mView.findViewById(R.id.movies_page_title_v)).getText().toString());
        // HomeConfigScanner: the labels of type 1, stored, then its first page (12, newest first).
        JsonObject tags = sent("getTypeTags").get(0);
        assertEquals(1, tags.get("type_id").getAsInt());
        assertEquals(Long.valueOf(1), MovieDatabase.getInstance().findPrimaryLabel(1).getType_id());
        JsonObject list = sent("getVideoList").get(0);
        assertEquals(tags, list);
        assertEquals(1, list.get("page").getAsInt());
        assertEquals(12, list.get("number").getAsInt());
        assertFalse(list.has("type_class") || list.has("area") || list.has("year"));
        assertEquals(12, page.movieAdapter.count);
        assertEquals("星际信使", titles().get(0));
        assertEquals(13, page.totalCount);
        assertEquals(2, page.pageCount);
        // FilterKindsCallback: "all" first, then the label's names in the app's language.
        String all = context.getString(R.string.all);
        assertEquals(List.of(all, "Action", "Comedy", "Romance", "Sci-Fi", "Animation", "Drama"), names(page.categoryAdapter));
        assertEquals(List.of(all, "Mainland China", "Hong Kong", "Taiwan", "USA", "South Korea", "Japan", "Malaysia"),
                names(page.areaAdapter));
        List<String> years = names(page.yearAdapter);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(List.of(all, String.valueOf(year), String.valueOf(year - 9), context.getString(R.string.gz)),
                List.of(years.get(0), years.get(1), years.get(10), years.get(11)));
        assertEquals(12, years.size());
        assertEquals(all, page.currentKind.getName());
        // SpeechInitTask (the stream's end) starts the speech engine.
        assertTrue(StartApp.waitFor(() -> SpeechManager.getInstance().isInited(), 5000));
    }

    @Test
    public void aFailedHomeConfigScanStillEmitsFalseAndCompletes() {
        // Logged out: the scan has no request to send, so it fails before it has a page.
        UsrInfo.Ins().reset();
        Observable.create(new HomeConfigScanner(1, context, null)).test().assertResult(false);
    }

    @Test
    public void aClassAreaOrYearPickReloadsPageOneWithThatFilter() {
        firstMovieChosen();
        // Area: Hong Kong (the request carries its Chinese name). LEFT on the first column reaches
        // search, RIGHT the class row, DOWN the area row.
        JsonObject req = load("DPAD_LEFT", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals("香港", req.get("area").getAsString());
        assertFalse(req.has("type_class") || req.has("year") || req.has("earlier_year"));
        assertEquals(1, req.get("page").getAsInt());
        assertEquals(List.of("东方快刀", "斗牛大叔", "功夫茶馆"), titles());
        // Class: Action, with the area kept.
        req = load("DPAD_UP", "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals("动作", req.get("type_class").getAsString());
        assertEquals("香港", req.get("area").getAsString());
        assertEquals(List.of("东方快刀", "功夫茶馆"), titles());
        // Year: the last entry asks for everything up to 2014, not a year.
        List<String> right = new ArrayList<>(List.of("DPAD_DOWN", "DPAD_DOWN"));
        for (int i = 0; i < 11; i++) {
            right.add("DPAD_RIGHT");
        }
        right.add("DPAD_CENTER");
        req = load(right.toArray(new String[0]));
        assertEquals("2014", req.get("earlier_year").getAsString());
        assertFalse(req.has("year"));
        assertEquals(List.of("功夫茶馆"), titles());
        // A year: that year only.
        req = load("DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT", "DPAD_CENTER");
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 4), req.get("year").getAsString());
        assertFalse(req.has("earlier_year"));
        // The class row's "all": no class sent; year and area stay.
        req = load("DPAD_UP", "DPAD_UP", "DPAD_LEFT", "DPAD_CENTER");
        assertFalse(req.has("type_class"));
        assertEquals("香港", req.get("area").getAsString());
        assertEquals(context.getString(R.string.all), page.allLabel);
        // Picking the chosen entry again loads nothing.
        int lists = sent("getVideoList").size();
        keys("DPAD_CENTER");
        StartApp.settle(300);
        assertEquals(lists, sent("getVideoList").size());
    }

    @Test
    public void dpadAndFlingPageThroughTheKindWithFirstAndLastPageToasts() {
        firstMovieChosen();
        // DOWN on the second row: page 2, which the page cache keeps for HomeConfigScanner.
        JsonObject req = load("DPAD_DOWN", "DPAD_DOWN");
        assertEquals(2, req.get("page").getAsInt());
        assertEquals(2, page.currentPage);
        assertEquals(List.of("功夫茶馆"), titles());
        assertEquals(2, SPUtils.getInstance("NEW_VOD_SP").getInt("1_全部_filter_cache"));
        int lists = sent("getVideoList").size();
        keys("DPAD_DOWN");
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(lists, sent("getVideoList").size());
        // UP on the top row: page 1; UP again on page 1 leaves the grid for the year row.
        assertEquals(1, load("DPAD_UP").get("page").getAsInt());
        assertEquals(12, page.movieAdapter.count);
        keys("DPAD_UP");
        assertTrue(page.yearRecycler.hasFocus());
        // Fling: up is the next page, down the previous one; toasts at either end.
        Tv.fling(page.contentRecycler, false);
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(lists + 1, sent("getVideoList").size());
        Tv.fling(page.contentRecycler, true);
        assertTrue(StartApp.waitFor(() -> page.movieAdapter.count == 1, 5000));
        assertEquals(2, lastList().get("page").getAsInt());
        ShadowToast.reset();
        Tv.fling(page.contentRecycler, true);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        Tv.fling(page.contentRecycler, false);
        assertTrue(StartApp.waitFor(() -> page.movieAdapter.count == 12, 5000));
        assertEquals(1, page.currentPage);
        // The mouse wheel: down is the next page, up the previous one.
        Tv.wheel(page.contentRecycler, true);
        assertTrue(StartApp.waitFor(() -> page.movieAdapter.count == 1, 5000));
        Tv.wheel(page.contentRecycler, false);
        assertTrue(StartApp.waitFor(() -> page.movieAdapter.count == 12, 5000));
    }

    @Test
    public void aMovieOpensItsDetailPageAndTheSearchEntryTheSearchPage() {
        firstMovieChosen();
        VODMovie third = page.movieAdapter.getItem(2);
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        DetailFragment detail = (DetailFragment) top();
        VODMovie given = detail.getArguments().getParcelable(context.getString(R.string.load_datas));
        assertEquals(third.getPid(), given.getPid());
        assertEquals("地下城市", given.getTitle());
        assertFalse(detail.getArguments().getBoolean(context.getString(R.string.voice_start)));
        List<VODMovie> shown = page.movieAdapter.movies;
        keys("BACK");
        assertTrue(StartApp.waitFor(() -> top() == page && page.movieAdapter.movies != shown, 5000));
        // LEFT on the first column reaches the search entry; OK opens the search page.
        keys("DPAD_LEFT", "DPAD_LEFT");
        assertTrue(page.searchText.isFocused());
        keys("DPAD_CENTER");
        assertTrue(top() instanceof VodSearchFragment);
        keys("BACK");
        assertTrue(top() == page);
        assertTrue(page.searchText.isFocused());
    }

    @Test
    public void backFromADetailPageRestoresTheChosenMovieAndItsPage() {
        firstMovieChosen();
        load("DPAD_DOWN", "DPAD_DOWN");
        assertEquals(2, page.currentPage);
        keys("DPAD_CENTER");
        assertTrue(top() instanceof DetailFragment);
        int tags = sent("getTypeTags").size();
        List<VODMovie> shown = page.movieAdapter.movies;
        keys("BACK");
        // The same page comes back; its start-up streams run again and load page 2 (the page
        // cache), as the page counts; focus is on the chosen movie (page 2's only one).
        assertTrue(StartApp.waitFor(() -> page.movieAdapter.movies != shown, 5000));
        assertTrue(top() == page);
        assertEquals(2, sent("getTypeTags").get(tags).get("page").getAsInt());
        assertEquals(List.of("功夫茶馆"), titles());
        assertEquals(2, page.currentPage);
        assertTrue(StartApp.waitFor(() -> focusedMovie() == 0, 3000));
    }
}
