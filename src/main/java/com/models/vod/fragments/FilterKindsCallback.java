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

/**
 * Rebuilds the category, area and year filter lists for one primary label and loads them into the
 * fragment's adapters. The accept argument is ignored, and labelId alone selects the data.
 */
public final class FilterKindsCallback implements Consumer {
    public final MoviesFragment fragment;
    public final int labelId;

    @Override
    public final void accept(Object obj) {
        Log.d("MoviesPage", "accept: " + this.labelId);
        // An unknown label id gives null, and then nothing changes, not even the adapters.
        Primary_label labels = MovieDatabase.getInstance().findPrimaryLabel(this.labelId);
        if (labels != null) {
            Context context = this.fragment.getContext();
            List<Class_all> class_alls = labels.type_extend.getClass_all();
            ArrayList<VODKind> classKinds;
            try {
                // Names follow the target language. "en" and "ms" pick their own field, and any
                // other code falls back to the Chinese field.
                String substring = LangUtils.getDstLang(AppMain.ctx());
                classKinds = new ArrayList<>();
                // Every list starts with a localized "all" entry at index 0, ahead of the label's
                // own entries.
                VODKind vodKind = new VODKind();
                vodKind.setName(context.getResources().getString(R.string.all));
                classKinds.add(vodKind);
                for (Class_all vodKind2 : class_alls) {
                    VODKind vodKind3 = new VODKind();
                    if (substring.equals("en")) {
                        vodKind3.setName(vodKind2.getEn());
                    } else if (substring.equals("ms")) {
                        vodKind3.setName(vodKind2.getMs());
                    } else {
                        vodKind3.setName(vodKind2.getZh());
                    }
                    classKinds.add(vodKind3);
                }
            } catch (Exception e) {
                // Any failure, including a detached fragment whose context is null, leaves the
                // whole list null rather than partly filled.
                ExceptionLogger.log(e, new StringBuilder("Class_allCastVODKind: "), "e");
                classKinds = null;
            }
            Context areaContext = this.fragment.getContext();
            List<Area_all> areaAlls = labels.type_extend.getArea_all();
            Log.d("e", "Area_allCastVODKind: " + areaAlls.size());
            ArrayList<VODKind> areaKinds;
            try {
                String substring = LangUtils.getDstLang(AppMain.ctx());
                areaKinds = new ArrayList<>();
                VODKind vodKind = new VODKind();
                vodKind.setName(areaContext.getResources().getString(R.string.all));
                areaKinds.add(vodKind);
                for (Area_all vodKind2 : areaAlls) {
                    VODKind vodKind3 = new VODKind();
                    if (substring.equals("en")) {
                        vodKind3.setName(vodKind2.getEn());
                    } else if (substring.equals("ms")) {
                        vodKind3.setName(vodKind2.getMs());
                    } else {
                        vodKind3.setName(vodKind2.getZh());
                    }
                    areaKinds.add(vodKind3);
                }
            } catch (Exception e) {
                ExceptionLogger.log(e, new StringBuilder("Area_allCastVODKind: "), "e");
                areaKinds = null;
            }
            Context yearContext = this.fragment.getContext();
            ArrayList yearKinds = null;
            if (yearContext != null) {
                try {
                    Resources resources = yearContext.getResources();
                    // Capacity 12 is one "all" entry, ten years and one trailing R.string.gz
                    // entry.
                    ArrayList A = new ArrayList<>(12);
                    String string = resources.getString(R.string.all);
                    VODKind vodKind = new VODKind();
                    vodKind.setName(string);
                    A.add(vodKind);
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    // Counts down from the current year, so for year Y the entries run Y, Y-1,
                    // ..., Y-9.
                    for (int i = 0; i < 10; i++) {
                        String string2 = String.valueOf(year - i);
                        VODKind vodKind3 = new VODKind();
                        vodKind3.setName(string2);
                        A.add(vodKind3);
                    }
                    String string3 = resources.getString(R.string.gz);
                    VODKind vodKind4 = new VODKind();
                    vodKind4.setName(string3);
                    A.add(vodKind4);
                    Log.d("l", "GetYearDatas: " + A.toString());
                    yearKinds = A;
                } catch (Exception e) {
                    ExceptionLogger.log(e, new StringBuilder("GetYearDatas: "), "l");
                }
            }
            Log.d("MoviesPage", "accept: sdsds " + yearKinds);
            // The adapters are filled only while categoryAdapter exists, and a null list from
            // above is handed to setDatas as is.
            if (this.fragment.categoryAdapter != null) {
                this.fragment.categoryAdapter.setDatas(classKinds, 0);
                this.fragment.areaAdapter.setDatas(areaKinds, 0);
                this.fragment.yearAdapter.setDatas(yearKinds, 0);
            }
            // The first category, which is the "all" entry when the list was built, becomes
            // currentKind before message 32 is sent to uiHandler.
            if (this.fragment.categoryAdapter != null && this.fragment.categoryAdapter.size > 0) {
                MoviesFragment moviesFragment = this.fragment;
                moviesFragment.currentKind = moviesFragment.categoryAdapter.getItem(0);
                Utils.sendMsg(this.fragment.uiHandler, 32);
            }
        }
    }

    public FilterKindsCallback(MoviesFragment moviesFragment, int i2) {
        this.fragment = moviesFragment;
        this.labelId = i2;
    }
}
