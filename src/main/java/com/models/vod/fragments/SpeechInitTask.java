/*
 * RxJava Action that starts the speech engine's initialisation on SpeechManager's executor,
 * reporting to the movies page's handler. Nothing is submitted if the engine is already
 * initialised, if no executor exists, or if an earlier init is still running.
 */
package com.models.vod.fragments;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.ygq.kankantv.R;

import java.util.concurrent.Future;

import io.reactivex.rxjava3.functions.Action;
import speech.SpeechManager;

final public class SpeechInitTask implements Action {

    final public MoviesFragment moviesPage;
    final public Activity activity;

    public SpeechInitTask(final MoviesFragment page, final Activity activity) {
        this.moviesPage = page;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.d("MoviesPage", "onAct scanHomeConfig doOnComplete " + Thread.currentThread());
        // 开启语音引擎
        if (!SpeechManager.getInstance().isInited()) {
            final SpeechManager speechManager = SpeechManager.getInstance();
            final Activity activity = this.activity;
            // InitTask is given this handler so it can report back to the movies page.
            final MoviesFragment.MoviesHandler uiHandler = this.moviesPage.uiHandler;
            if (speechManager.executor != null) {
                final Future initFuture = speechManager.initFuture;
                // An init still running is left alone; a finished future whose engine is still not
                // initialised is cancelled and replaced.
                if ((initFuture == null || initFuture.isDone()) && !speechManager.isInited()) {
                    if (speechManager.initFuture != null) {
                        speechManager.initFuture.cancel(true);
                        speechManager.initFuture = null;
                    }
                    // 绑定监听者
                    speechManager.initFuture = speechManager.executor.submit(new SpeechManager.InitTask(speechManager, activity, uiHandler));
                }
            }
            final String beginText = this.activity.getString(R.string.speech_initing_datas);
            TextUtils.isEmpty(beginText);
        }
    }
}
