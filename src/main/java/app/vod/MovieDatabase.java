/*
 * Lazily created single instance that wraps two database helpers: oth.db holds the user's favorite
 * and watch-history VODMovie rows and per-episode VODMovieUrl progress, while data.db holds kinds,
 * catalog movie pages, movie lists, search results, details and local movie records. Reads build a
 * query through the helper's daoSession, add equality or LIKE conditions and optional offset/limit
 * paging, and return a list, a single row or a count. A stored movie can be both favorite and
 * history; removing one clears that flag and deletes the row (and, for VODMovie rows, its URL
 * rows) only when the other flag is off. Writes are usually followed by detach calls on the
 * affected DAO. Paging bases differ: favorite, history and catalog-movie pages count from 0,
 * movie-list and search pages from 1.
 */
package app.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import b9.QueryBuilder;

import com.NewVod.dom.LocalMovie;
import com.NewVod.dom.MovieDetail;
import com.NewVod.dom.Movie_list;
import com.NewVod.dom.Primary_label;
import com.NewVod.dom.Search_list;
import com.android.ygq.kankantv.R;
import com.h3vod.data.db.LocalMovieDao;
import com.h3vod.data.db.MovieDetailDao;
import com.h3vod.data.db.Movie_listDao;
import com.h3vod.data.db.Primary_labelDao;
import com.h3vod.data.db.VODKindDao;
import com.h3vod.data.db.VODMovieDao;
import com.h3vod.data.db.VODMovieUrlDao;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;

import i6.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public final class MovieDatabase {
    /**
     * Volatile so that a thread seeing a non-null instance also sees it fully constructed;
     * getInstance reads it on both sides of the lock.
     */
    public static volatile MovieDatabase instance;
    /**
     * Catalog store: kinds, paged movies, movie lists, search lists, primary labels, details and
     * local movie records.
     */
    public DatabaseHelper dataDb = new DatabaseHelper("data.db");
    /**
     * User store: favorite and history VODMovie rows plus the VODMovieUrl rows carrying playback
     * progress.
     */
    public DatabaseHelper othDb = new DatabaseHelper("oth.db");

    public static MovieDatabase getInstance() {
        // Double-checked creation: the unlocked check skips the lock once the instance exists, and
        // the locked check stops two threads from both constructing it.
        if (instance == null) {
            synchronized (MovieDatabase.class) {
                if (instance == null) {
                    instance = new MovieDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * FavoritesList
     *
     * @param pageNumber 起始页码
     * @return 收藏列表, 起始页12个
     */
    public final List<VODMovie> getFavoriteMovies(int pageNumber) {
        QueryBuilder<VODMovie> queryBuilder = othDb.daoSession.getVODMovieDao().queryBuilder();
        // Only the favorite flag is tested, so rows that are also in history appear here too.
        queryBuilder.whereCollector.add(
                VODMovieDao.Properties.IsFav.eq(true)
        );
        // Pages count from 0: page 0 reads rows 0-11, and page 2 skips 24 rows and reads 24-35.
        queryBuilder.offset(12 * pageNumber);
        queryBuilder.limit(12);
        return queryBuilder.list();
    }

    /**
     * FavoritesList of local video
     *
     * @param pageNumber 起始页码
     * @return 收藏列表, 起始页10个
     */
    public final List<LocalMovie> getFavoriteLocalMovies(int pageNumber) {
        QueryBuilder<LocalMovie> queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        queryBuilder.whereCollector.add(
                LocalMovieDao.Properties.IsFav.eq(true)
        );
        // Ten per page counting from 0, so page 1 returns rows 10-19.
        queryBuilder.offset(10 * pageNumber);
        queryBuilder.limit(10);
        return queryBuilder.list();
    }

    /**
     * Query user’s view record
     *
     * @return count
     */
    public final int countHistoryMovies() {
        // Counts every row flagged as history, including those also marked favorite.
        QueryBuilder<VODMovie> queryBuilder = othDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.whereCollector.add(
                VODMovieDao.Properties.IsHistory.eq(true)
        );
        // The count comes back as a long and is narrowed to int.
        return (int) queryBuilder.count();
    }

    /**
     * Query user’s view record
     *
     * @param pageNumber 起始页码
     * @return 历史列表,起始页12个
     */
    public final List<VODMovie> getHistoryMovies(int pageNumber) {
        QueryBuilder<VODMovie> queryBuilder = othDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.whereCollector.add(
                VODMovieDao.Properties.IsHistory.eq(true)
        );
        // Newest visit first, because addHistory gives each new visit a stamp one above the
        // current highest.
        queryBuilder.orderAscOrDesc(" DESC", VODMovieDao.Properties.LastVisitTimeStamp);
        queryBuilder.offset(12 * pageNumber);
        queryBuilder.limit(12);
        return queryBuilder.list();
    }


    /**
     * Query local video
     */
    public final LocalMovie findLocalMovieByVodId(long id) {
        QueryBuilder<LocalMovie> qb = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        qb.whereCollector.add(
                LocalMovieDao.Properties.Vod_id.eq(id)
        );
        // Callers in this class treat a null result as no stored record.
        return qb.unique();
    }

    /**
     * 根据Url获取新数据
     */
    public final VODMovieUrl findMovieUrl(VODMovieUrl newUrl) {
        QueryBuilder<VODMovieUrl> qb = othDb.daoSession.getVODMovieUrlDao().queryBuilder();
        // All five fields must match, so the same URL under another episode index or another movie
        // is a different row.
        qb.whereCollector.add(
                VODMovieUrlDao.Properties.Kid.eq(newUrl.getKid()),
                VODMovieUrlDao.Properties.Pid.eq(newUrl.getPid()),
                VODMovieUrlDao.Properties.Mid.eq(newUrl.getMid()),
                VODMovieUrlDao.Properties.Url.eq(newUrl.getUrl()),
                VODMovieUrlDao.Properties.UrlIndex.eq(newUrl.getUrlIndex())
        );
        return qb.unique();
    }

    /**
     * 查询某一电影所有网址
     */
    public final List<VODMovieUrl> findMovieUrls(VODMovie vodMovie) {
        QueryBuilder<VODMovieUrl> qb = othDb.daoSession.getVODMovieUrlDao().queryBuilder();
        // URL rows are tied to their movie by the kid, pid and mid triple rather than by a row id.
        qb.whereCollector.add(
                VODMovieUrlDao.Properties.Kid.eq(vodMovie.getKid()),
                VODMovieUrlDao.Properties.Pid.eq(vodMovie.getPid()),
                VODMovieUrlDao.Properties.Mid.eq(vodMovie.getMid())
        );
        return qb.list();
    }

    /**
     * Looks up by kid alone, ignoring pid; updateKind depends on this lookup.
     */
    public final VODKind findKindById(int id) {
        QueryBuilder<VODKind> qb = dataDb.daoSession.getVODKindDao().queryBuilder();
        qb.whereCollector.add(
                VODKindDao.Properties.Kid.eq(id));
        qb.orderAscOrDesc(" DESC", VODKindDao.Properties.Sort);
        return qb.unique();
    }

    /**
     * 查询大分类下某小分类
     */
    public final VODKind findKindByPidKid(int pid, int kid) {
        QueryBuilder<VODKind> qb = dataDb.daoSession.getVODKindDao().queryBuilder();
        qb.whereCollector.add(
                VODKindDao.Properties.Pid.eq(pid),
                VODKindDao.Properties.Kid.eq(kid)
        );
        return qb.unique();
    }

    public final ArrayList<VODKind> listKindsByPid(int pid) {
        QueryBuilder<VODKind> qb = dataDb.daoSession.getVODKindDao().queryBuilder();
        qb.whereCollector.add(
                VODKindDao.Properties.Pid.eq(pid));
        qb.orderAscOrDesc(" DESC", VODKindDao.Properties.Sort);
        // The cast assumes list() returns an ArrayList; any other List type would throw
        // ClassCastException here.
        return (ArrayList<VODKind>) qb.list();
    }

    /**
     * The pid is fixed at -4.
     */
    public final ArrayList<VODKind> listKidsOfKind(int kid) {
        // Matches the given kid only among rows under that fixed pid, ordered by Sort descending.
        QueryBuilder<VODKind> qb = dataDb.daoSession.getVODKindDao().queryBuilder();
        qb.whereCollector.add(
                VODKindDao.Properties.Pid.eq(-4),
                VODKindDao.Properties.Kid.eq(kid)
        );
        qb.orderAscOrDesc(" DESC", VODKindDao.Properties.Sort);
        return (ArrayList<VODKind>) qb.list();
    }


    public final MovieDetail findMovieDetail(long vod_id) {
        // Details live in data.db, apart from the oth.db movie rows, and are matched by vod_id
        // alone.
        QueryBuilder<MovieDetail> qb = dataDb.daoSession.getMovieDetailDao().queryBuilder();
        qb.whereCollector.add(
                MovieDetailDao.Properties.Vod_id.eq(vod_id));
        return qb.unique();
    }

    /**
     * Identifies a movie by kid, pid and mid in oth.db; the add and remove methods use it to find
     * the stored copy of a passed-in movie.
     */
    public final VODMovie findVodMovie(VODMovie movie) {
        QueryBuilder<VODMovie> qb = othDb.daoSession.getVODMovieDao().queryBuilder();
        qb.whereCollector.add(
                VODMovieDao.Properties.Kid.eq(movie.getKid()),
                VODMovieDao.Properties.Pid.eq(movie.getPid()),
                VODMovieDao.Properties.Mid.eq(movie.getMid())
        );
        return qb.unique();
    }

    public final List<VODMovie> getMoviesPage(int pid, int kid, int pageNumber) {
        int limit = 12;

        // Page size is 12 and drops to 8 only when kid is -1 and pid is anything but 2147483646;
        // for example, pid 3, kid -1 and page 2 give offset 16 and limit 8.
        if (pid != 2147483646
                && kid == -1) {
            limit = 8;
        }
        // Unlike the favorite and history reads, this pages the catalog VODMovie rows in data.db.
        QueryBuilder<VODMovie> qb = dataDb.daoSession.getVODMovieDao().queryBuilder();
        qb.whereCollector.add(
                VODMovieDao.Properties.Pid.eq(pid),
                VODMovieDao.Properties.Kid.eq(kid)
        );
        qb.offset(limit * pageNumber);
        qb.limit(limit);
        return qb.list();
    }

    /*===============================================================================================*/

    /**
     * update
     */
    public final void updateKind(VODKind vodKindNew) {
        try {
            // A missing kid yields null here and the first setter throws; the catch swallows that
            // and any DAO error, so the stored row stays unchanged.
            VODKind vodKindOld = this.findKindById(vodKindNew.getKid());
            // Copies the paging counters and the name onto the stored row, so update writes back
            // the existing entity and not the passed object.
            vodKindOld.setUiPageIndex(vodKindNew.getUiPageIndex());
            vodKindOld.setCachePageIndex(vodKindNew.getCachePageIndex());
            vodKindOld.setTotalMovieNum(vodKindNew.getTotalMovieNum());
            vodKindOld.setUiPageTotalNum(vodKindNew.getUiPageTotalNum());
            vodKindOld.setCachePageTotalNum(vodKindNew.getCachePageTotalNum());
            vodKindOld.setName(vodKindNew.getName());
            dataDb.daoSession.getVODKindDao().update(vodKindOld);
            this.detachKinds();
        } catch (Exception e) {
        }
    }

    /**
     * detach
     */

    public final void detachMovieUrls() {
        othDb.daoSession.getVODMovieUrlDao().detachAll();
    }

    public final void detachVodMovies() {
        othDb.daoSession.getVODMovieDao().detachAll();
    }

    public final void detachKinds() {
        dataDb.daoSession.getVODKindDao().detachAll();
    }

    /**
     * Unlike the detach methods beside it, this removes every kind row from data.db.
     */
    public final void deleteAllKinds() {
        dataDb.daoSession.getVODKindDao().deleteAll();
    }

    public final void detachMovies() {
        dataDb.daoSession.getVODMovieDao().detachAll();
    }

    /**
     * Removes every catalog VODMovie row in data.db; the oth.db favorites and history are not
     * touched.
     */
    public final void deleteAllVodMovies() {
        dataDb.daoSession.getVODMovieDao().deleteAll();
    }

    /**
     * remove
     */
    public final void removeLocalFavorite(LocalMovie localMovie) {
        // Looks up by vod_id instead of using the passed object, so a caller may pass a fresh
        // instance.
        LocalMovie dbLocalMovie = this.findLocalMovieByVodId(localMovie.getVod_id());
        if (dbLocalMovie != null) {
            // A record still in history keeps its row with only the favorite flag cleared;
            // otherwise the row is removed.
            if (dbLocalMovie.isHis()) {
                dbLocalMovie.setIsFav(false);
                dataDb.daoSession.getLocalMovieDao().update(dbLocalMovie);
            } else {
                dataDb.daoSession.getLocalMovieDao().delete(dbLocalMovie);
                dataDb.daoSession.getLocalMovieDao().delete(dbLocalMovie);
                this.detachMovieUrls();
            }
            this.detachVodMovies();
            this.detachMovieUrls();
        }
    }

    public final void removeFavorite(VODMovie vodMovie) {
        VODMovie dbVodMovie = this.findVodMovie(vodMovie);
        if (dbVodMovie != null) {
            // A movie still in history only loses its favorite flag; otherwise the row and every
            // VODMovieUrl with the same kid, pid and mid are deleted.
            if (dbVodMovie.getIsHistory()) {
                dbVodMovie.setIsFav(false);
                othDb.daoSession.getVODMovieDao().update(dbVodMovie);
            } else {
                othDb.daoSession.getVODMovieDao().delete(dbVodMovie);
                List<VODMovieUrl> urls = this.findMovieUrls(dbVodMovie);
                this.deleteMovieUrls(urls);
            }
            this.detachVodMovies();
            this.detachMovieUrls();
        }
    }

    public final void removeLocalHistory(LocalMovie localMovie) {
        LocalMovie dbLocalMovie = this.findLocalMovieByVodId(localMovie.getVod_id());
        if (dbLocalMovie != null) {
            // A record still marked favorite keeps its row with only the history flag cleared.
            if (dbLocalMovie.getIsFav()) {
                dbLocalMovie.setIsHis(false);
                dataDb.daoSession.getLocalMovieDao().update(dbLocalMovie);
            } else {
                dataDb.daoSession.getLocalMovieDao().delete(dbLocalMovie);
                dataDb.daoSession.getLocalMovieDao().delete(localMovie);
                this.detachMovieUrls();
            }
            this.detachVodMovies();
            this.detachMovieUrls();
        }
    }

    public final void removeHistory(VODMovie vodMovie) {
        VODMovie dbVodMovie = this.findVodMovie(vodMovie);
        if (dbVodMovie != null) {
            // Mirror of removeFavorite: a favorite keeps its row with history cleared, and
            // otherwise the row and its URLs are deleted.
            if (dbVodMovie.getIsFav()) {
                dbVodMovie.setIsHistory(false);
                othDb.daoSession.getVODMovieDao().update(dbVodMovie);
            } else {
                othDb.daoSession.getVODMovieDao().delete(dbVodMovie);
                List<VODMovieUrl> urls = this.findMovieUrls(dbVodMovie);
                this.deleteMovieUrls(urls);
            }
            this.detachVodMovies();
            this.detachMovieUrls();
        }
    }

    /**
     * delete
     */
    public final void deleteMovieUrls(List<VODMovieUrl> urls) {
        othDb.daoSession.getVODMovieUrlDao().deleteInTx(urls);
        this.detachMovieUrls();
    }

    public final void deleteMoviesByKind(int kid) {
        QueryBuilder<VODMovie> qb = dataDb.daoSession.getVODMovieDao().queryBuilder();
        // Only catalog rows in data.db with pid 2147483644 and the given kid are removed; the
        // favorites and history in oth.db are untouched.
        qb.whereCollector.add(
                VODMovieDao.Properties.Pid.eq(2147483644),
                VODMovieDao.Properties.Kid.eq(kid)
        );
        List<VODMovie> movies = qb.list();
        // Only a null result is skipped; an empty list still goes through deleteInTx and the
        // detach.
        if (movies != null) {
            dataDb.daoSession.getVODMovieDao().deleteInTx(movies);
            this.detachMovies();
        }
    }

    /**
     * clear
     */
    public final void clearFavorites() {
        QueryBuilder<VODMovie> qb = othDb.daoSession.getVODMovieDao().queryBuilder();
        qb.whereCollector.add(
                VODMovieDao.Properties.IsFav.eq(true)
        );
        List<VODMovie> movies = qb.list();

        // Null and empty results both give a count of 0, which skips the loop and the final
        // detach.
        int movieCount;
        if (movies == null) {
            movieCount = 0;
        } else {
            movieCount = movies.size();
        }

        if (movieCount > 0) {
            VODMovie movie;
            for (int i = 0; i < movieCount; i++) {
                movie = movies.get(i);
                // removeFavorite re-reads the stored row, so its branch uses the database flags,
                // while the check below uses this list entry's history flag.
                this.removeFavorite(movie);
                // When the entry had no history, its URL rows are looked up again by kid, pid and
                // mid and passed to deleteMovieUrls.
                if (movie.getIsHistory() == false) {
                    List<VODMovieUrl> urls = this.findMovieUrls(movie);
                    this.deleteMovieUrls(urls);
                }
            }
            this.detachMovieUrls();
        }
    }

    public final void clearHistory() {
        QueryBuilder<VODMovie> qb = othDb.daoSession.getVODMovieDao().queryBuilder();
        qb.whereCollector.add(
                VODMovieDao.Properties.IsHistory.eq(true)
        );
        // The order does not change what is removed, since every history row is visited.
        qb.orderAscOrDesc(" DESC", VODMovieDao.Properties.LastVisitTimeStamp);
        List<VODMovie> movies = qb.list();
        int movieCount;
        if (movies == null) {
            movieCount = 0;
        } else {
            movieCount = movies.size();
        }

        if (movieCount > 0) {
            VODMovie movie;
            for (int i = 0; i < movieCount; i++) {
                movie = movies.get(i);
                // removeHistory clears the flag or deletes the row according to the stored
                // favorite flag; for entries not marked favorite, the URL rows are also looked up
                // and deleted here.
                this.removeHistory(movie);
                if (movie.getIsFav() == false) {
                    List<VODMovieUrl> urls = this.findMovieUrls(movie);
                    this.deleteMovieUrls(urls);
                }
            }
            this.detachMovieUrls();
        }
    }

    /*-----------------------------------------------------------------------------*/

    /**
     * 翻页查询数据库内容
     *
     * @param pageNum 分页页码
     * @param context context
     */
    @SuppressLint("LongLogTag")
    public final List<Movie_list> findMovieListsByTypeClass(int id, String tag, int pageNum, Context context) {
        // Pages count from 1 here: pageNum 1 gives offset 0; with id -1 the size is 8, so pageNum
        // 3 skips 16 rows.
        int pageSize = 12;
        if (id == -1) {
            pageSize = 8;
        }

        Log.d("findMovieListsByTypeClass", "type_id = " + id);
        Log.d("findMovieListsByTypeClass", "type_class = " + tag);


        // tag must not be null. When it equals the all or last resource string, the default branch
        // drops the vod_class filter, while the four special ids behave the same in both branches.
        if (!tag.equals(context.getString(R.string.all)) && !tag.equals(context.getString(R.string.last))) {
            // Special kinds are chosen by comparing the id's decimal text with resource strings;
            // this one matches vod_lang containing the resource text anywhere.
            if (String.valueOf(id).equals(context.getString(R.string.home_kind_tag_yy))) {
                QueryBuilder<Movie_list> queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.whereCollector.add(
                        Movie_listDao.Properties.Vod_lang.like("%" + context.getString(R.string.home_kind_tag_yy_vod_lang) + "%")
                );
                queryBuilder.offset((pageNum - 1) * pageSize);
                queryBuilder.limit(pageSize);
                return queryBuilder.list();
            } else if (String.valueOf(id).equals(context.getString(R.string.home_kind_tag_netflix))) {
                QueryBuilder<Movie_list> queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.whereCollector.add(
                        Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_netflix_vod_class) + "%")
                );
                queryBuilder.offset((pageNum - 1) * pageSize);
                queryBuilder.limit(pageSize);
                return queryBuilder.list();
            } else if (String.valueOf(id).equals(context.getString(R.string.home_kind_tag_dsn))) {
                QueryBuilder<Movie_list> queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.whereCollector.add(
                        Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_dsn_vod_class) + "%")
                );
                queryBuilder.offset((pageNum - 1) * pageSize);
                queryBuilder.limit(pageSize);
                return queryBuilder.list();
            } else if (String.valueOf(id).equals(context.getString(R.string.home_kind_tag_bdx))) {
                QueryBuilder<Movie_list> queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.whereCollector.add(
                        Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_bdx_vod_class) + "%")
                );
                queryBuilder.offset((pageNum - 1) * pageSize);
                queryBuilder.limit(pageSize);
                return queryBuilder.list();
            } else {
                // Any other id lists rows whose type_id_1 equals id and whose vod_class contains
                // tag; for example, id 5, tag X and pageNum 2 give offset 12 and limit 12.
                QueryBuilder<Movie_list> queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.whereCollector.add(
                        Movie_listDao.Properties.Type_id_1.eq(id),
                        Movie_listDao.Properties.Vod_class.like("%" + tag + "%")
                );
                queryBuilder.offset((pageNum - 1) * pageSize);
                queryBuilder.limit(pageSize);
                return queryBuilder.list();
            }

        }else {
            if (String.valueOf(id).equals(context.getString(R.string.home_kind_tag_yy))) {
                QueryBuilder<Movie_list> queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.whereCollector.add(
                        Movie_listDao.Properties.Vod_lang.like("%" + context.getString(R.string.home_kind_tag_yy_vod_lang) + "%")
                );
                queryBuilder.offset((pageNum - 1) * pageSize);
                queryBuilder.limit(pageSize);
                return queryBuilder.list();
            } else if (String.valueOf(id).equals(context.getString(R.string.home_kind_tag_netflix))) {
                QueryBuilder<Movie_list> queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.whereCollector.add(
                        Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_netflix_vod_class) + "%")
                );
                queryBuilder.offset((pageNum - 1) * pageSize);
                queryBuilder.limit(pageSize);
                return queryBuilder.list();
            } else if (String.valueOf(id).equals(context.getString(R.string.home_kind_tag_dsn))) {
                QueryBuilder<Movie_list> queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.whereCollector.add(
                        Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_dsn_vod_class) + "%")
                );
                queryBuilder.offset((pageNum - 1) * pageSize);
                queryBuilder.limit(pageSize);
                return queryBuilder.list();
            } else if (String.valueOf(id).equals(context.getString(R.string.home_kind_tag_bdx))) {
                QueryBuilder<Movie_list> queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.whereCollector.add(
                        Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_bdx_vod_class) + "%")
                );
                queryBuilder.offset((pageNum - 1) * pageSize);
                queryBuilder.limit(pageSize);
                return queryBuilder.list();
            } else {
                // For the all or last tags, every row of the type is listed with no class filter.
                QueryBuilder<Movie_list> queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.whereCollector.add(
                        Movie_listDao.Properties.Type_id_1.eq(id)
                );
                queryBuilder.offset((pageNum - 1) * pageSize);
                queryBuilder.limit(pageSize);
                return queryBuilder.list();
            }
        }
    }

    /**
     * 传入MovieList的List集合，存入数据库
     */
    public final void insertMovieLists(List<Movie_list> mMovieLists) {
        // mMovieLists must not be null, because size() is read for the log before the insert.
        Log.d("a","insertMovieLists " + mMovieLists.size());
        dataDb.daoSession.getMovie_listDao().insertOrReplaceInTx(mMovieLists);
        dataDb.daoSession.getMovie_listDao().detachAll();
    }

    /**
     * 保存播放的进度
     */
    public final void recordLocalPlay(LocalMovie newLocalMovie) {
        //查询当前数据库是否还有当前播放的基本信息
        LocalMovie localMovie = this.findLocalMovieByVodId(newLocalMovie.getVod_id());
        // An existing row keeps its flags; the progress and the episode played change.
        if (localMovie != null) {
            //当前播放进度
            localMovie.setPlayProgress(newLocalMovie.getPlayProgress());
            localMovie.setPlayUrl(newLocalMovie.getPlayUrl());
            localMovie.setUrlIndex(newLocalMovie.getUrlIndex());
            dataDb.daoSession.getLocalMovieDao().update(localMovie);
        } else {
            // A first play creates a history entry that is not a favorite, copying only the id,
            // progress, URL index and URL.
            LocalMovie dbMovie = new LocalMovie();
            dbMovie.setVod_id(newLocalMovie.getVod_id());
            dbMovie.setIsHis(true);
            dbMovie.setIsFav(false);
            dbMovie.setPlayProgress(newLocalMovie.getPlayProgress());
            dbMovie.setUrlIndex(newLocalMovie.getUrlIndex());
            dbMovie.setPlayUrl(newLocalMovie.getPlayUrl());
            dataDb.daoSession.getLocalMovieDao().insertOrReplace(dbMovie);
        }
        dataDb.daoSession.getLocalMovieDao().detachAll();
    }

    public final void insertPlayedMovieUrl(VODMovieUrl newVodMovieUrl) {
        // Matches on all five identifying fields, so an existing row only has its progress and
        // total progress refreshed.
        VODMovieUrl vodMovieUrl = this.findMovieUrl(newVodMovieUrl);
        Log.d("a","insertPlayedMovieUrl: "+newVodMovieUrl);
        if (vodMovieUrl != null) {
            vodMovieUrl.setPlayProgress(newVodMovieUrl.getPlayProgress());
            vodMovieUrl.setPlayTotalProgress(newVodMovieUrl.getPlayTotalProgress());
            othDb.daoSession.getVODMovieUrlDao().update(vodMovieUrl);
        } else {
            // With no match, delete is called with the passed object before it is inserted as a
            // new row.
            othDb.daoSession.getVODMovieUrlDao().delete(newVodMovieUrl);
            othDb.daoSession.getVODMovieUrlDao().insert(newVodMovieUrl);
        }
        this.detachMovieUrls();
    }

    /*----------------------------------------------------*/

    public final Primary_label findPrimaryLabel(long id) {
        QueryBuilder<Primary_label> queryBuilder = dataDb.daoSession.getPrimary_labelDao().queryBuilder();
        queryBuilder.whereCollector.add(
                Primary_labelDao.Properties.Type_id.eq(id)
        );
        return queryBuilder.unique();
    }

    public final List<Search_list> getSearchList(int id, int page) {
        int limit = 10;
        // Only the page size depends on id: 10 rows, or 8 when id is -1. Pages start at 1, so page
        // 2 with id -1 skips 8 rows.
        if (id == -1) {
            limit = 8;
        }
        // No filter is applied, so every stored search row is paged whatever the id.
        QueryBuilder<Search_list> queryBuilder = dataDb.daoSession.getSearch_listDao().queryBuilder();
        queryBuilder.offset(limit * (page - 1));
        queryBuilder.limit(limit);
        return queryBuilder.list();
    }

    public final void insertSearchLists(List<Search_list> search_url) {
        dataDb.daoSession.getSearch_listDao().insertOrReplaceInTx(search_url);
        dataDb.daoSession.getSearch_listDao().detachAll();
    }

    /*---------------------------------------------------------------------------*/

    /**
     * insert
     */
    public final void addFavorite(VODMovie newVodMovie) {
        VODMovie vodMovie = this.findVodMovie(newVodMovie);
        // An existing row keeps its history flag and gains the favorite flag; otherwise the
        // caller's object itself is flagged and inserted.
        if (vodMovie != null) {
            vodMovie.setIsFav(true);
            othDb.daoSession.getVODMovieDao().update(vodMovie);
        } else {
            newVodMovie.setIsFav(true);
            othDb.daoSession.getVODMovieDao().insert(newVodMovie);
        }
        this.detachVodMovies();
    }

    public final void addHistory(VODMovie newVodMovie) {
        VODMovie vodMovie = this.findVodMovie(newVodMovie);
        // Visit stamps are a counter, not a clock: the first history entry gets 0, and each later
        // call gets the highest stored stamp plus 1, so 41 becomes 42.
        long newTime = 0;

        QueryBuilder<VODMovie> qb = othDb.daoSession.getVODMovieDao().queryBuilder();
        qb.whereCollector.add(
                VODMovieDao.Properties.IsHistory.eq(true)
        );
        qb.orderAscOrDesc(" DESC", VODMovieDao.Properties.LastVisitTimeStamp);
        qb.limit(1);
        // With limit 1, the descending order leaves only the latest history row.
        VODMovie lastVisited = qb.unique();
        if (lastVisited != null) {
            newTime = lastVisited.getLastVisitTimeStamp() + 1;
        }

        // The stamp is set on the caller's object even when an existing row is the one updated
        // below.
        newVodMovie.setLastVisitTimeStamp(newTime);

        if (vodMovie != null) {
            // An existing row takes the new play position and stamp and is marked history, while
            // its favorite flag stays as it was.
            vodMovie.setPlayPos(newVodMovie.getPlayPos());
            vodMovie.setIsHistory(true);
            vodMovie.setLastVisitTimeStamp(newVodMovie.getLastVisitTimeStamp());
            othDb.daoSession.getVODMovieDao().update(vodMovie);
        } else {
            newVodMovie.setIsHistory(true);
            othDb.daoSession.getVODMovieDao().insert(newVodMovie);
        }
        this.detachVodMovies();
    }

    public final void insertKinds(List<VODKind> newVodKinds) {
        // Inserts the list as given, without checking for kinds already stored.
        dataDb.daoSession.getVODKindDao().insertInTx(newVodKinds);
    }

    /**
     * Counts oth.db rows with the favorite flag, whether or not they are also in history; the
     * result is narrowed from long to int.
     */
    public final int countFavorites() {
        QueryBuilder<VODMovie> qb = othDb.daoSession.getVODMovieDao().queryBuilder();
        qb.whereCollector.add(
                VODMovieDao.Properties.IsFav.eq(true)
        );
        return (int) qb.count();
    }

}
