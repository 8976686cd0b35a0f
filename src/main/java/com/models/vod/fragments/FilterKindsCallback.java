/*
 * Turns the extended type data of one primary label into three filter lists for the movies page
 * (category, area and year) and hands them to the fragment's adapters. The callback is an RxJava
 * Consumer whose emitted value is ignored, so only the label id given at construction decides what
 * is loaded from MovieDatabase. Each list starts with a localized "all" entry, and a list whose
 * building throws is passed on as null. After filling, the first category becomes the fragment's
 * current kind and message 32 is sent to its UI handler.
 */
package com.models.vod.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.NewVod.dom.Area_all;
import com.NewVod.dom.Class_all;
import com.NewVod.dom.Primary_label;
import com.android.ygq.kankantv.R;
import com.linklib.utils.LangUtils;
import com.linklib.utils.Utils;
import com.models.vod.datas.VODKind;
import com.utils.AppMain;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import logging.ExceptionLogger;

import app.vod.MovieDatabase;

public final class FilterKindsCallback implements Consumer {
    public final MoviesFragment fragment;
    public final int labelId;

    @Override
    public final void accept(Object ignored) {
        Log.d("MoviesPage", "accept: " + this.labelId);
        // A label missing from the database makes the whole call a no-op: no adapter is touched
        // and no message is sent.
        Primary_label labels = MovieDatabase.getInstance().findPrimaryLabel(this.labelId);
        if (labels != null) {
            Context context = this.fragment.getContext();
            List<Class_all> classAlls = labels.type_extend.getClass_all();
            ArrayList<VODKind> classKinds;
            try {
                // The target language picks one of three names per entry: "en" and "ms" have their
                // own fields, and every other language falls back to the Chinese name.
                String lang = LangUtils.getDstLang(AppMain.ctx());
                classKinds = new ArrayList<>();
                // The "all" entry has only a name set and sits at index 0 ahead of the label's own
                // classes, so three classes give a list of four entries.
                VODKind vodKind = new VODKind();
                vodKind.setName(context.getResources().getString(R.string.all));
                classKinds.add(vodKind);
                for (Class_all classAll : classAlls) {
                    VODKind classKind = new VODKind();
                    if (lang.equals("en")) {
                        classKind.setName(classAll.getEn());
                    } else if (lang.equals("ms")) {
                        classKind.setName(classAll.getMs());
                    } else {
                        classKind.setName(classAll.getZh());
                    }
                    classKinds.add(classKind);
                }
            } catch (Exception e) {
                // A null context or a null class list lands here, as does a failure partway
                // through the loop, and the category list becomes null rather than partial.
                ExceptionLogger.log(e, new StringBuilder("Class_allCastVODKind: "), "e");
                classKinds = null;
            }
            // Area entries are built the same way as categories, with the same language choice and
            // "all" first.
            Context areaContext = this.fragment.getContext();
            List<Area_all> areaAlls = labels.type_extend.getArea_all();
            Log.d("e", "Area_allCastVODKind: " + areaAlls.size());
            ArrayList<VODKind> areaKinds;
            try {
                String lang = LangUtils.getDstLang(AppMain.ctx());
                areaKinds = new ArrayList<>();
                VODKind vodKind = new VODKind();
                vodKind.setName(areaContext.getResources().getString(R.string.all));
                areaKinds.add(vodKind);
                for (Area_all areaAll : areaAlls) {
                    VODKind areaKind = new VODKind();
                    if (lang.equals("en")) {
                        areaKind.setName(areaAll.getEn());
                    } else if (lang.equals("ms")) {
                        areaKind.setName(areaAll.getMs());
                    } else {
                        areaKind.setName(areaAll.getZh());
                    }
                    areaKinds.add(areaKind);
                }
            } catch (Exception e) {
                ExceptionLogger.log(e, new StringBuilder("Area_allCastVODKind: "), "e");
                areaKinds = null;
            }
            Context yearContext = this.fragment.getContext();
            ArrayList yearKinds = null;
            // Unlike the two lists above, a missing context is checked here and simply leaves the
            // year list null.
            if (yearContext != null) {
                try {
                    Resources resources = yearContext.getResources();
                    ArrayList years = new ArrayList<>(12);
                    VODKind vodKind = new VODKind();
                    vodKind.setName(resources.getString(R.string.all));
                    years.add(vodKind);
                    // Years count down from the current one: with current year Y the entries are
                    // "all", then Y, Y-1 through Y-9, then the R.string.gz entry, twelve in all,
                    // matching the initial capacity.
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    for (int i = 0; i < 10; i++) {
                        VODKind yearKind = new VODKind();
                        yearKind.setName(String.valueOf(year - i));
                        years.add(yearKind);
                    }
                    VODKind earlierKind = new VODKind();
                    earlierKind.setName(resources.getString(R.string.gz));
                    years.add(earlierKind);
                    Log.d("l", "GetYearDatas: " + years.toString());
                    yearKinds = years;
                } catch (Exception e) {
                    ExceptionLogger.log(e, new StringBuilder("GetYearDatas: "), "l");
                }
            }
            Log.d("MoviesPage", "accept: sdsds " + yearKinds);
            // All three adapters are filled only when categoryAdapter exists, each with the list
            // built above, which may be null.
            if (this.fragment.categoryAdapter != null) {
                this.fragment.categoryAdapter.setDatas(classKinds, 0);
                this.fragment.areaAdapter.setDatas(areaKinds, 0);
                this.fragment.yearAdapter.setDatas(yearKinds, 0);
            }
            // The item at index 0 becomes the current kind, and message 32 to uiHandler follows,
            // only when the category adapter holds at least one item.
            if (this.fragment.categoryAdapter != null && this.fragment.categoryAdapter.size > 0) {
                this.fragment.currentKind = this.fragment.categoryAdapter.getItem(0);
                Utils.sendMsg(this.fragment.uiHandler, 32);
            }
        }
    }

    /**
     * Keeps the fragment whose adapters are filled and the label id that is looked up on each
     * accept.
     */
    public FilterKindsCallback(MoviesFragment moviesFragment, int labelId) {
        this.fragment = moviesFragment;
        this.labelId = labelId;
    }
}
