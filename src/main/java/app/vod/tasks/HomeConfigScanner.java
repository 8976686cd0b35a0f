/*
 * Loads one page of videos for a pid when subscribed. It builds a request from VodHelper's body,
 * fetches the type tags and saves them to the database, then fetches the video list with the same
 * request JSON. It sends the total and the items to the handler and stores non-empty lists. Caught
 * exceptions are only logged, and the emitter then still receives one Boolean and completion.
 */
package app.vod.tasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.vod.MovieDatabase;

import com.NewVod.dom.Data;
import com.NewVod.dom.MovieData;
import com.NewVod.dom.Primary_label;
import com.NewVod.dom.Root;
import com.models.vod.exact.VodHelper;
import com.android.ygq.kankantv.R;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.linklib.data.NewVodParams;
import com.linklib.data.NewVodRoot;
import com.linklib.utils.Utils;

import com.alibaba.fastjson.serializer.SerializerFeature;

import config.AppConfig;

import com.alibaba.fastjson.JSON;

import jsonfilter.FieldFilter;

import logging.ExceptionLogger;

import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public final class HomeConfigScanner implements ObservableOnSubscribe<Boolean> {
  
  /**
   * Category id: sent as type_id, except that 3 sends a language filter instead.
   */
  public final int pid;
  public final Context context;
  /**
   * Receives the bundle holding the total and the loaded items.
   */
  public final Handler handler;
  
  public HomeConfigScanner(int pid, Context context, Handler handler) {
    this.pid = pid;
    this.context = context;
    this.handler = handler;
  }
  
  @Override
  public final void subscribe(ObservableEmitter<Boolean> emitter) {
    Log.d("ExActer", "scanHomeConfig subscribe " + Thread.currentThread() + "...");
    List movieLists = null;
    try {
      Log.d("ExActer", "subscribe: " + "pid" + this.pid);
      Log.d("ExActer", "subscribe:" + "获取数据");
      SPUtils sp = SPUtils.getInstance("NEW_VOD_SP");
      sp.getInt(pid+""+"_全部_total",0);
      // The stored page number for this pid, or 1 when none is saved: the page that
      // KindMoviesLoadTask last loaded for the "all" category (the kind page always passes filters).
      int cache = sp.getInt(pid+""+"_全部_filter_cache",1);
      NewVodRoot vodRoot = VodHelper.Ins().questNewVodBodyGet(context);
      NewVodParams params = vodRoot.getParams();
      // Asks for the saved page with 12 items per page.
      params.setPage(cache);
      params.setNumber(12);
      params.setSortType(2);
      // The filter is passed to toJSONString below, so it decides which fields of vodRoot go into
      // the request; its excludes are adjusted per pid.
      FieldFilter filter = new FieldFilter(
      "recommend",
      "search_name_director_actor",
      "requestType",
      "recommend",
      "vod_language",
      "sortord",
      "searchType",
      "searchValue",
      "vod_name",
      "vod_id");
      filter.addExclude("type_class");
      filter.addExclude("area");
      filter.addExclude("year");
      filter.addExclude("earlier_year");
      // For pid 3, type_id is excluded and vod_language is no longer excluded, so the request
      // filters by language instead of type.
      if(pid!=3) {
          params.setType_id(pid);
      }else{
          params.setVod_language(context.getString(R.string.home_kind_tag_yy_vod_lang
          ));
          filter.addExclude("type_id");
          filter.removeExclude("vod_language");
      }

      // WriteMapNullValue keeps null map entries in the output; the same JSON is reused for the
      // video list request.
      String requestJson = JSON.toJSONString(vodRoot, filter, SerializerFeature.WriteMapNullValue);
      Log.d("ExActer", "run:regJson " + requestJson + " ");
      String reply = "";
      Log.d("ExActer", "subscribe: " + "jies");
      int tagAttempts = 0;

      // Repeats the request while the reply is empty, at most three more times.
      while(true) {
        if (!TextUtils.isEmpty(reply = VodHelper.Ins().getOthMethodVal("1-1-33", requestJson, "/d9camca7/mac/api/getTypeTags"))) {
          break;
        }
        // The counter is checked after each empty reply: 0 to 2 allow another call, 3 stops, and
        // no delay separates calls.
        if (tagAttempts++ >= 3) {
          break;
        }
      }

      // An empty or malformed reply makes this parse or the calls after it throw, which lands in
      // the catch and leads to emitting false.
      Root<Data> tagRoot = JSON.parseObject(reply, new DataRootType());
      Data tagData = tagRoot.getData();
      Log.d("ExActer", "run: " + "查询分类" + tagData.getPrimary_label().toString());
      MovieDatabase movieDb=MovieDatabase.getInstance();
      // Labels are stored before the list request, so they stay saved even when that request
      // fails.
      List<Primary_label> labels=tagRoot.getData().getPrimary_label();
      movieDb.dataDb.daoSession.getPrimary_labelDao().insertOrReplaceInTx(labels);
      int listAttempts = 0;

      // Same retry rule as the tag request: at most four calls, and reply may still be empty
      // afterwards.
      while(true) {
        if (!TextUtils.isEmpty(reply = VodHelper.Ins().getOthMethodVal("1-1-33", requestJson, "/d9camca7/mac/api/getVideoList"))) {
          break;
        }
        if (listAttempts++ >= 3) {
          break;
        }
      }

      Log.d("ExActer", "subscribe: rVal" + reply);
      Root<MovieData> movieRoot = JSON.parseObject(reply, new MovieRootType());
      int total = movieRoot.getData().getTotal_quantity();
      MovieData movieData = movieRoot.getData();
      Log.d("ExActer", "subscribe:   23" + movieRoot.toString());
      movieLists = movieData.getData_list();
      Log.d("ExActer", "subscribe: " + "shuj1" + movieLists.toString());
      Bundle bundle = new Bundle();
      Log.d("ExActer", "subscribe: sds " + total);
      // Converted so the list can go into the bundle as parcelables.
      List items = AppConfig.toParcelables(movieLists);
      bundle.putInt("TotalNum", total);
      bundle.putParcelableArrayList(StringUtils.getString(R.string.load_datas, (Object[]) null), (ArrayList)items);
      Utils.sendMsg(this.handler, bundle, 30);
      // The page is kept for the speech title index (SpeechInitTask runs when this completes).
      if (!movieLists.isEmpty()) {
        movieDb.insertMovieLists(movieLists);
      }

    } catch (Exception e) {
      StringBuilder messageBuilder = (new StringBuilder()).append("scanKindFromSer err:");
      ExceptionLogger.logError(e, messageBuilder, "ExActer");
    }

    Log.d("ExActer", "scanKindFromSer subscribe parse over...");
    // True only when a non-empty list was received; onNext and onComplete run even after a caught
    // exception, so a caught exception never reaches subscribers as onError.
    emitter.onNext(movieLists != null && !movieLists.isEmpty());
    emitter.onComplete();
  }
}
