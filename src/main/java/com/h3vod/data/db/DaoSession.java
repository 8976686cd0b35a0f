/*
 * Builds one session over a database by taking the shared config for each of the eight DAO types,
 * cloning it, giving the clone an identity scope of the requested type, building the DAO on that
 * clone and registering it under its entity class. The constructor has to run these steps in that
 * order: each DAO is built from a prepared config, and registration needs the built DAO. The
 * config clones stay in fields so that clear can empty every identity scope in one call. The
 * getters return the DAOs built here for the whole life of the session.
 */
package com.h3vod.data.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.NewVod.dom.LocalMovie;
import com.NewVod.dom.MovieDetail;
import com.NewVod.dom.Movie_list;
import com.NewVod.dom.Primary_label;
import com.NewVod.dom.Search_list;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the configs from the map passed in; each one holds this session's
     * identity scope for one table, and clear empties them.
     */
    private final DaoConfig vODMovieDaoConfig;
    private final DaoConfig vODKindDaoConfig;
    private final DaoConfig vODMovieUrlDaoConfig;
    private final DaoConfig localMovieDaoConfig;
    private final DaoConfig movieDetailDaoConfig;
    private final DaoConfig movie_listDaoConfig;
    private final DaoConfig primary_labelDaoConfig;
    private final DaoConfig search_listDaoConfig;

    /**
     * One DAO per entity type, each bound to its config clone and to this session; the fields are
     * final, so they are set once in the constructor.
     */
    private final VODMovieDao vODMovieDao;
    private final VODKindDao vODKindDao;
    private final VODMovieUrlDao vODMovieUrlDao;
    private final LocalMovieDao localMovieDao;
    private final MovieDetailDao movieDetailDao;
    private final Movie_listDao movie_listDao;
    private final Primary_labelDao primary_labelDao;
    private final Search_listDao search_listDao;

    /**
     * daoConfigMap needs an entry for each of the eight DAO classes; a missing key makes get
     * return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session, so two
        // sessions built from one map do not share cached entities.
        vODMovieDaoConfig = daoConfigMap.get(VODMovieDao.class).clone();
        vODMovieDaoConfig.initIdentityScope(type);

        vODKindDaoConfig = daoConfigMap.get(VODKindDao.class).clone();
        vODKindDaoConfig.initIdentityScope(type);

        vODMovieUrlDaoConfig = daoConfigMap.get(VODMovieUrlDao.class).clone();
        vODMovieUrlDaoConfig.initIdentityScope(type);

        localMovieDaoConfig = daoConfigMap.get(LocalMovieDao.class).clone();
        localMovieDaoConfig.initIdentityScope(type);

        movieDetailDaoConfig = daoConfigMap.get(MovieDetailDao.class).clone();
        movieDetailDaoConfig.initIdentityScope(type);

        movie_listDaoConfig = daoConfigMap.get(Movie_listDao.class).clone();
        movie_listDaoConfig.initIdentityScope(type);

        primary_labelDaoConfig = daoConfigMap.get(Primary_labelDao.class).clone();
        primary_labelDaoConfig.initIdentityScope(type);

        search_listDaoConfig = daoConfigMap.get(Search_listDao.class).clone();
        search_listDaoConfig.initIdentityScope(type);

        // Each DAO is given its config clone only after initIdentityScope has run, so it uses the
        // scope type this session chose.
        vODMovieDao = new VODMovieDao(vODMovieDaoConfig, this);
        vODKindDao = new VODKindDao(vODKindDaoConfig, this);
        vODMovieUrlDao = new VODMovieUrlDao(vODMovieUrlDaoConfig, this);
        localMovieDao = new LocalMovieDao(localMovieDaoConfig, this);
        movieDetailDao = new MovieDetailDao(movieDetailDaoConfig, this);
        movie_listDao = new Movie_listDao(movie_listDaoConfig, this);
        primary_labelDao = new Primary_labelDao(primary_labelDaoConfig, this);
        search_listDao = new Search_listDao(search_listDaoConfig, this);

        // Registration maps each entity class to its DAO, which lets the base session's generic
        // entity methods find the right DAO from an object's class.
        registerDao(VODMovie.class, vODMovieDao);
        registerDao(VODKind.class, vODKindDao);
        registerDao(VODMovieUrl.class, vODMovieUrlDao);
        registerDao(LocalMovie.class, localMovieDao);
        registerDao(MovieDetail.class, movieDetailDao);
        registerDao(Movie_list.class, movie_listDao);
        registerDao(Primary_label.class, primary_labelDao);
        registerDao(Search_list.class, search_listDao);
    }

    /**
     * Empties every table's identity scope, so later loads build objects from database rows
     * instead of returning cached ones; the stored rows are not touched.
     */
    public void clear() {
        vODMovieDaoConfig.clearIdentityScope();
        vODKindDaoConfig.clearIdentityScope();
        vODMovieUrlDaoConfig.clearIdentityScope();
        localMovieDaoConfig.clearIdentityScope();
        movieDetailDaoConfig.clearIdentityScope();
        movie_listDaoConfig.clearIdentityScope();
        primary_labelDaoConfig.clearIdentityScope();
        search_listDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance made in the constructor, so repeated calls share one DAO
     * and its identity scope.
     */
    public VODMovieDao getVODMovieDao() {
        return vODMovieDao;
    }

    public VODKindDao getVODKindDao() {
        return vODKindDao;
    }

    public VODMovieUrlDao getVODMovieUrlDao() {
        return vODMovieUrlDao;
    }

    public LocalMovieDao getLocalMovieDao() {
        return localMovieDao;
    }

    public MovieDetailDao getMovieDetailDao() {
        return movieDetailDao;
    }

    public Movie_listDao getMovie_listDao() {
        return movie_listDao;
    }

    public Primary_labelDao getPrimary_labelDao() {
        return primary_labelDao;
    }

    public Search_listDao getSearch_listDao() {
        return search_listDao;
    }
}
