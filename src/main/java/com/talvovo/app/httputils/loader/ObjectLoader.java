package com.talvovo.app.httputils.loader;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of the loaders: the request runs on the io scheduler and its result comes back on the main
 * thread. Nothing is subscribed here; the caller subscribes.
 * <p>
 * Raw types on purpose: DataLoader maps several service replies with a mapper whose declared input
 * type differs from the reply type (MessageLoad over a LinkedTreeMap), which only compiles as an
 * unchecked call on a raw Observable.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ObjectLoader {

    protected Observable observe(Observable observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
