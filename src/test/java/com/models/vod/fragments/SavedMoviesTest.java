/*
 * Drives favourites and history end to end. The path runs from the detail page's buttons and
 * playback, through MovieDatabase and VodTaskManager's state updates, to the favourites and
 * history page. That page shows stored rows in pages of 12 and supports paging by d-pad, fling and
 * wheel, deletion and clearing. Each test resets the user and the MovieDatabase singleton, then
 * either calls the database directly or starts the home screen first. After startHome, the test
 * builds VOD activities with an intent like the one the home screen sends. Every VOD activity
 * built here is recorded, so tearDown can end the ones still alive before the next test.
 */
package com.models.vod.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.NewVod.dom.Movie_list;
import com.android.ygq.kankantv.R;
import com.linklib.data.UsrInfo;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;
import com.models.vod.newvod.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.detail.DetailFragment;
import app.detail.VodMainFragment;
import app.detail.VodSearchFragment;
import app.vod.MovieDatabase;
import app.vod.tasks.VodTaskManager;
import start.StartApp;
import support.Tv;

/** Favourites and history: MovieDatabase, its tasks and the saved-movies page, from the VOD activity's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SavedMoviesTest {
    /**
     * Filled by vod(); tearDown ends each controller in it that is not yet destroyed.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private Context ctx;
    private MovieDatabase db;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        Tv.serve();
        // Each test starts as the app does, logged out until it stands behind the gate.
        UsrInfo.Ins().reset();
        // Each test's app has its own files; the database opens on them.
        MovieDatabase.instance = null;
        // Tests that reset the singleton again still reach the old instance through this field.
        db = MovieDatabase.getInstance();
        // A TV is driven by its remote, not touched.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /** The pages still open end, so that their players and tasks stop before the next test. */
    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : started) {
            // back() may already have destroyed a controller; those are skipped.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Lets work posted by the ending activities run before the next test starts.
        StartApp.settle(200);
    }

    @AfterClass
    public static void stopServer() {
        Tv.stop();
    }

    /** The home screen starts as the app does (keys, hosts); the test then stands behind its gate. */
    private static void startHome() {
        Robolectric.buildActivity(com.renbevia.MainActivity.class).setup();
        // Waits up to 8000 ms for the first dialog, which is dismissed so the test can proceed as
        // logged in.
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null, 8000);
        ShadowDialog.getLatestDialog().dismiss();
        Tv.loggedIn();
    }

    /** The VOD activity as the home screen starts it: vod_main (null), a tile's Movie_list or a kind. */
    private ActivityController<MainActivity> vod(Parcelable extra) {
        Intent intent = new Intent(ctx, MainActivity.class);
        String vodMain = ctx.getString(R.string.vod_main);
        // null asks for vod_main, stored with the vod_main string as both key and value; any other
        // extra goes under load_datas.
        if (extra == null) {
            intent.putExtra(vodMain, vodMain);
        } else {
            intent.putExtra(ctx.getString(R.string.load_datas), extra);
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Recorded so tearDown can end it.
        started.add(c);
        return c;
    }

    /** A home tile's movie as the stand-in's catalogue lists it. */
    private static Movie_list tile(int id, String name, int type) {
        Movie_list m = new Movie_list();
        // Both the id and the vod id take the given number, and the poster path is built from it;
        // for example, 202 gives /static/poster/202.png.
        m.setId((long) id);
        m.setVod_id(id);
        m.setName(name);
        m.setType_id_1(type);
        m.setVod_pic("/static/poster/" + id + ".png");
        return m;
    }

    private static <T extends Fragment> T top(ActivityController<MainActivity> c, Class<T> type) {
        // Waits up to 5000 ms for the container to hold that fragment type before casting it.
        StartApp.waitFor(() -> type.isInstance(c.get().getSupportFragmentManager().findFragmentById(R.id.vod_fragment_container)), 5000);
        return type.cast(c.get().getSupportFragmentManager().findFragmentById(R.id.vod_fragment_container));
    }

    /** The detail page once its episode plays. */
    private static DetailFragment playing(ActivityController<MainActivity> c) {
        DetailFragment d = top(c, DetailFragment.class);
        // Playing means isPlaying is set and an episode URL is chosen, within 8000 ms.
        assertTrue(StartApp.waitFor(() -> d.isPlaying && d.currentUrl != null, 8000));
        return d;
    }

    /** Back on the remote; an activity that finishes on it then ends as the system ends it. */
    private static void back(ActivityController<MainActivity> c) {
        keys("BACK");
        // A finishing activity is not ended on its own under Robolectric, so the controller drives
        // pause, stop and destroy.
        if (c.get().isFinishing()) {
            c.pause().stop().destroy();
        }
    }

    /** HomePage's button carrying the favourites or history tag (its layout has only kind buttons). */
    private FavHistoryMoviesFragment fromHome(ActivityController<MainActivity> c, int tag, String title) {
        // The drama button's click reads these two tags; the tag is the page's string resource, so
        // the same button opens either list.
        View button = top(c, app.detail.HomePage.class).getView().findViewById(R.id.home_page_malay_drama_img_v);
        button.setTag(R.id.home_kind_tag, ctx.getString(tag));
        button.setTag(R.id.home_kind_title, title);
        button.performClick();
        return loaded(top(c, FavHistoryMoviesFragment.class));
    }

    private static FavHistoryMoviesFragment loaded(FavHistoryMoviesFragment page) {
        // The page info text is empty until the page shows its count, such as 0/0, and the extra
        // 200 ms lets the grid lay out.
        StartApp.waitFor(() -> page.pageInfoView != null && page.pageInfoView.getText().length() > 0, 5000);
        StartApp.settle(200);
        return page;
    }

    private static void keys(String... keys) {
        for (String key : keys) {
            StartApp.press(key);
            // Each key gets 300 ms to move focus and start any load before the next key.
            StartApp.settle(300);
        }
    }

    private static List<String> titles(FavHistoryMoviesFragment page) {
        List<String> out = new ArrayList<>();
        // Reads up to the adapter's itemCount, the number the grid shows.
        for (int i = 0; i < page.adapter.itemCount; i++) {
            out.add(page.adapter.getItem(i).getTitle());
        }
        return out;
    }

    /** The text of the latest toast, the page tips' own view included. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The page's tips use a toast with its own TextView, so the text is read from that view;
        // plain toasts fall back to ShadowToast's text.
        return t != null && t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    private static String focusedTitle(FavHistoryMoviesFragment page) {
        View focused = page.recyclerView.getFocusedChild();
        // Maps the focused grid child to its adapter position; the result is null when no grid
        // item holds focus.
        return focused == null ? null : page.adapter.getItem(page.recyclerView.getChildAdapterPosition(focused)).getTitle();
    }

    /** A vertical swipe over the grid; dy < 0 moves the finger up. */
    private static void fling(FavHistoryMoviesFragment page, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = page.recyclerView.getWidth() / 2f;
        float y = page.recyclerView.getHeight() / 2f;
        page.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger starts at the grid's centre and, 10 ms apart, moves half of dy and then all
        // of it; for example, dy -300 lifts the finger 300 px above the centre at t + 20.
        page.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
        page.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
        // 600 ms lets the page finish the load that the swipe starts.
        StartApp.settle(600);
    }

    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must be showing with exactly this message before its positive button is
        // pressed.
        assertEquals(message, Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(600);
    }

    @Test
    public void favouriteOnTheDetailPageIsListedAfterARestartAndUnfavouriteRemovesIt() {
        startHome();
        // Two detail pages in turn, each opened from a home tile and favourited while its episode
        // plays.
        for (Movie_list m : new Movie_list[] {tile(202, "海港警探", 2), tile(101, "大海的尽头", 1)}) {
            ActivityController<MainActivity> c = vod(m);
            playing(c);
            TextView fav = c.get().findViewById(R.id.detail_page_fav_btn_v);
            fav.performClick();
            // After a click, the button offers unfav, which shows that the movie is now a
            // favourite.
            assertEquals(ctx.getString(R.string.unfav), fav.getText().toString());
            back(c);
        }
        // A new start opens the same database files.
        MovieDatabase.instance = null;
        ActivityController<MainActivity> c = vod(null);
        FavHistoryMoviesFragment page = fromHome(c, R.string.fav_movies_page, "Favs");
        // The movie favourited last is listed first.
        assertEquals(List.of("大海的尽头", "海港警探"), titles(page));
        assertEquals("Favs", ((TextView) c.get().findViewById(R.id.fav_history_movies_page_title_v)).getText().toString());
        // Unfavourite the first on its detail page, opened from the page with the remote.
        keys("DPAD_CENTER");
        playing(c);
        // Focus moves from the playing page to the favourite button, which still reads unfav.
        keys("DPAD_RIGHT");
        TextView fav = c.get().findViewById(R.id.detail_page_fav_btn_v);
        assertEquals(ctx.getString(R.string.unfav), fav.getText().toString());
        keys("DPAD_CENTER", "BACK");
        top(c, FavHistoryMoviesFragment.class);
        // Returning to the list reloads it without the unfavourited movie.
        assertTrue(StartApp.waitFor(() -> page.adapter.itemCount == 1, 3000));
        assertEquals(List.of("海港警探"), titles(page));
        // Its row stays, as history.
        assertEquals(2, MovieDatabase.getInstance().countHistoryMovies());
    }

    @Test
    public void playingPutsMoviesInHistoryNewestFirstAndTheNextPlayResumesEpisodeAndPosition() {
        startHome();
        ActivityController<MainActivity> c = vod(tile(202, "海港警探", 2));
        DetailFragment d = playing(c);
        // The third episode in the episode list; its URL ends in /202/3/index.m3u8.
        d.downList.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(StartApp.waitFor(() -> d.isPlaying && d.currentUrl.getUrl().endsWith("/202/3/index.m3u8"), 8000));
        // Plays for 1.5 s so that back has progress to store.
        StartApp.settle(1500);
        back(c);
        // The played URL row is keyed by the movie's id, 202.
        int saved = db.othDb.daoSession.getVODMovieUrlDao().load(202L).getPlayProgress();
        assertTrue("progress " + saved, saved > 500);
        playing(c = vod(tile(101, "大海的尽头", 1)));
        back(c);

        c = vod(null);
        FavHistoryMoviesFragment page = fromHome(c, R.string.history_movies_page, "History");
        assertEquals(List.of("大海的尽头", "海港警探"), titles(page));
        // The second history entry is the earlier movie, 海港警探.
        keys("DPAD_RIGHT", "DPAD_CENTER");
        DetailFragment again = playing(c);
        // The play position is the episode index, so 2 is the third episode played before.
        assertEquals(2, again.movie.getPlayPos());
        assertTrue(again.currentUrl.getUrl().endsWith("/202/3/index.m3u8"));
        // Playback resumes at or past the stored progress.
        assertTrue(again.videoView.getCurrentPosition() >= saved);
    }

    @Test
    public void theSavedMoviesPagePagesDeletesClearsAndSearches() {
        startHome();
        ActivityController<MainActivity> c = vod(null);
        FavHistoryMoviesFragment page = fromHome(c, R.string.fav_movies_page, "Favs");
        // No favourites yet, so the page shows 0/0.
        assertEquals("0/0", page.pageInfoView.getText().toString());
        // KindInitTask (the page's 32) stores the stand-in's 1-1-13 list of the page's kind.
        page.handler.sendEmptyMessage(32);
        // The kind's list holds 16 movies.
        assertTrue(StartApp.waitFor(() -> db.dataDb.daoSession.getVODMovieDao().count() == 16, 5000));
        List<VODMovie> listed = db.dataDb.daoSession.getVODMovieDao().loadAll();
        assertTrue(Tv.server.received().stream().anyMatch(r -> "1-1-13".equals(r.api())));
        VODKind stored = db.findKindById(0);
        assertEquals("Favs", stored.getName());
        assertEquals(16, stored.getTotalMovieNum());
        // Favourite them (MovieStateUpdateTask, reloading the page each time).
        for (VODMovie m : listed) {
            // Same flags as the favourite call in
            // homePageButtonsAndTheKindBrowserMenuOpenTheirOwnList; the page's handler is passed
            // so each update reloads the page.
            VodTaskManager.getInstance().startMovieStateUpdate(ctx, page.kind, m, 0, true, true, page.handler);
        }
        // 16 favourites at 12 per page make two pages, so the page shows 1/2.
        assertTrue(StartApp.waitFor(() -> db.countFavorites() == 16 && "1/2".contentEquals(page.pageInfoView.getText()), 5000));
        StartApp.settle(300);
        assertEquals(12, page.adapter.itemCount);

        // D-pad: into the grid, down past the second row, down again at the end, then back up.
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_DOWN");
        // Kept so the return to page 1 can be checked to refocus this movie.
        String second = titles(page).get(7);
        keys("DPAD_DOWN");
        assertEquals("2/2", page.pageInfoView.getText().toString());
        // Page 2 holds the remaining 16 − 12 = 4 movies, and focus lands on position 1, the column
        // it left.
        assertEquals(4, page.adapter.itemCount);
        assertEquals(titles(page).get(1), focusedTitle(page));
        keys("DPAD_DOWN");
        // DOWN on the last page only shows the tip and loads nothing.
        assertEquals(ctx.getString(R.string.last_page_tips), toast());
        keys("DPAD_UP");
        assertEquals("1/2", page.pageInfoView.getText().toString());
        assertEquals(second, focusedTitle(page));
        // The first UP reaches the top row and the second, on page 1, gives the first-page tip.
        keys("DPAD_UP", "DPAD_UP");
        assertEquals(ctx.getString(R.string.first_page_tips), toast());
        // A fling up shows the next page, a fling down the previous one.
        fling(page, -300);
        assertEquals("2/2", page.pageInfoView.getText().toString());
        fling(page, 300);
        assertEquals("1/2", page.pageInfoView.getText().toString());
        // So does the mouse wheel, down and up.
        Tv.wheel(page.recyclerView, true);
        assertTrue(StartApp.waitFor(() -> "2/2".contentEquals(page.pageInfoView.getText()), 3000));
        Tv.wheel(page.recyclerView, false);
        assertTrue(StartApp.waitFor(() -> "1/2".contentEquals(page.pageInfoView.getText()), 3000));

        // MENU on a movie asks, and deleting it removes it.
        String doomed = focusedTitle(page);
        keys("MENU");
        confirm(ctx.getString(R.string.del_movie_from_fav_history, "Favs"));
        // One of the 16 favourites is gone.
        assertEquals(15, db.countFavorites());
        assertFalse(titles(page).contains(doomed));
        // LEFT out of the first column reaches clear-all, which asks and empties the list, twice.
        keys("DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT");
        assertTrue(page.clearAllView.isFocused());
        // The second round clears a list that is already empty; it still asks, leaves 0/0 and
        // keeps focus on clear-all.
        for (int round = 0; round < 2; round++) {
            keys("DPAD_CENTER");
            confirm(ctx.getString(R.string.empty_movie_from_fav_history, "Favs"));
            assertEquals(0, db.countFavorites());
            assertEquals(0, page.adapter.itemCount);
            assertEquals("0/0", page.pageInfoView.getText().toString());
            assertTrue(page.clearAllView.isFocused());
        }
        // UP from clear-all reaches the search entry, which opens the search page.
        keys("DPAD_UP", "DPAD_CENTER");
        top(c, VodSearchFragment.class);
    }

    @Test
    public void homePageButtonsAndTheKindBrowserMenuOpenTheirOwnList() {
        startHome();
        VodTaskManager tasks = VodTaskManager.getInstance();
        VODMovie fav = new VODMovie();
        fav.setKid(1);
        fav.setPid(101);
        fav.setTitle("大海的尽头");
        VODMovie seen = new VODMovie();
        seen.setKid(2);
        seen.setPid(202);
        seen.setTitle("海港警探");
        // The sixth argument picks the list: true stores a favourite and false a history entry,
        // with no page to reload.
        tasks.startMovieStateUpdate(ctx, null, fav, -1, true, true, null);
        tasks.startMovieStateUpdate(ctx, null, seen, -1, true, false, null);
        assertTrue(StartApp.waitFor(() -> db.countFavorites() == 1 && db.countHistoryMovies() == 1, 3000));

        ActivityController<MainActivity> c = vod(null);
        assertEquals(List.of("海港警探"), titles(fromHome(c, R.string.history_movies_page, "History")));
        // BACK returns to HomePage, whose button is retagged for favourites next.
        keys("BACK");
        assertEquals(List.of("大海的尽头"), titles(fromHome(c, R.string.fav_movies_page, "Favs")));

        VODKind kind = new VODKind();
        kind.setKid(1);
        // Opening with a kind starts on VodMainFragment instead of HomePage.
        c = vod(kind);
        top(c, VodMainFragment.class);
        c.get().findViewById(R.id.main_tips_v).performClick();
        // The tips view opens a menu in its own window, and its fav/history entry opens the
        // saved-movies page.
        StartApp.topWindow().findViewById(R.id.main_menu_fav_history).performClick();
        FavHistoryMoviesFragment page = loaded(top(c, FavHistoryMoviesFragment.class));
        assertEquals(ctx.getString(R.string.main_menu_fav_history),
                ((TextView) page.getView().findViewById(R.id.fav_history_movies_page_title_v)).getText().toString());
        // The menu's page lists the history movie.
        assertEquals(List.of("海港警探"), titles(page));
    }

    private static VODMovie movie(int vodId, String title) {
        VODMovie m = new VODMovie();
        // The row id and pid both take the vod id, and every movie is of kind 1.
        m.setId((long) vodId);
        m.setKid(1);
        m.setPid(vodId);
        m.setTitle(title);
        return m;
    }

    private static VODMovieUrl url(int vodId, int episode, int progress) {
        VODMovieUrl u = new VODMovieUrl();
        u.setId((long) vodId);
        u.setPid(vodId);
        // For example, url(202, 3, 1200) gives /vod/202/3/index.m3u8 with index 2 and progress
        // 1200 of 70000.
        u.setUrl("/vod/" + vodId + "/" + episode + "/index.m3u8");
        u.setUrlIndex(episode - 1);
        u.setPlayProgress(progress);
        u.setPlayTotalProgress(70000);
        return u;
    }

    @Test
    public void oneRowPerMovieHoldsBothFlags() {
        VODMovie a = movie(202, "海港警探");
        db.addHistory(a);
        db.addFavorite(movie(202, "海港警探"));
        // Adding to history and then to favourites leaves a single row.
        assertEquals(1, db.othDb.daoSession.getVODMovieDao().count());
        VODMovie row = db.findVodMovie(a);
        assertTrue(row.getIsFav() && row.getIsHistory());
        // Removing one flag keeps the row for the other.
        db.removeFavorite(a);
        assertEquals(0, db.countFavorites());
        assertEquals("海港警探", db.getHistoryMovies(0).get(0).getTitle());
        db.addFavorite(a);
        db.removeHistory(a);
        assertEquals(1, db.countFavorites());
        assertEquals(0, db.countHistoryMovies());
        // Removing the last flag removes the row.
        db.removeFavorite(a);
        assertNull(db.findVodMovie(a));
        // Clearing one list keeps the movies that are also on the other.
        VODMovie both = movie(101, "大海的尽头");
        db.addFavorite(movie(202, "海港警探"));
        db.addFavorite(both);
        db.addHistory(both);
        db.clearFavorites();
        assertEquals(0, db.countFavorites());
        assertEquals(1, db.countHistoryMovies());
        // Movie 202 was only a favourite, so its row goes, while 101 stays for history.
        assertEquals(1, db.othDb.daoSession.getVODMovieDao().count());
        db.clearHistory();
        // With neither flag left on any row, the table is empty.
        assertEquals(0, db.othDb.daoSession.getVODMovieDao().count());
    }

    @Test
    public void historyStampsPutTheNewestVisitFirst() {
        String[] names = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m"};
        for (int i = 0; i < names.length; i++) {
            db.addHistory(movie(300 + i, names[i]));
        }
        // Newest first: page 0 holds the 12 latest visits, m to b, and page 1 holds the oldest, a.
        assertEquals("m", db.getHistoryMovies(0).get(0).getTitle());
        assertEquals(12, db.getHistoryMovies(0).size());
        assertEquals("a", db.getHistoryMovies(1).get(0).getTitle());
        // A movie seen again goes to the top with its episode, keeping its one row.
        VODMovie again = movie(300, "a");
        again.setPlayPos(4);
        db.addHistory(again);
        VODMovie first = db.getHistoryMovies(0).get(0);
        assertEquals("a", first.getTitle());
        assertEquals(4, first.getPlayPos());
        // After 14 additions the stamp is 13, a count of additions rather than a clock time.
        assertEquals(names.length, first.getLastVisitTimeStamp());
        // The repeat visit reuses its row, so there are still 13 rows.
        assertEquals(names.length, db.countHistoryMovies());
    }

    @Test
    public void aPlayedUrlsProgressIsUpdatedInPlace() {
        db.insertPlayedMovieUrl(url(202, 1, 500));
        db.insertPlayedMovieUrl(url(202, 1, 900));
        // A second save of the same episode updates the row instead of adding one.
        assertEquals(1, db.othDb.daoSession.getVODMovieUrlDao().count());
        assertEquals(900, db.findMovieUrl(url(202, 1, 0)).getPlayProgress());
        // Another episode of the movie takes its place; another movie has its own.
        db.insertPlayedMovieUrl(url(202, 3, 1200));
        db.insertPlayedMovieUrl(url(101, 1, 300));
        assertEquals(2, db.othDb.daoSession.getVODMovieUrlDao().count());
        // Movie 202 keeps only its latest episode, so episode 1's row is gone.
        assertNull(db.findMovieUrl(url(202, 1, 0)));
        assertEquals(1200, db.findMovieUrl(url(202, 3, 0)).getPlayProgress());
    }

    @Test
    public void anEmptyMovieListPageStoresNothing() {
        db.insertMovieLists(new ArrayList<>());
        // No rows are written for an empty list.
        assertEquals(0, db.dataDb.daoSession.getMovie_listDao().count());
    }
}
