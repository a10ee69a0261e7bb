/*
 * Lazily created singleton that fetches a file through the shared Retrofit client and emits the
 * raw OkHttp body as an Observable, after passing the call through the inherited observe.
 */
package com.talvovo.app.httputils.loader;

import com.talvovo.app.httputils.RetrofitServiceManager;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;
import rx.functions.Func1;

public class FileLoader extends ObjectLoader {

    private static volatile FileLoader mFileLoader;

    private FileLoader() {
        // The service is static but assigned here, so it is set once, when getInstance first
        // creates the loader.
        mFileService = RetrofitServiceManager.getInstance().createService(FileService.class);
    }

    public static FileLoader getInstance() {
        // Double-checked locking: the volatile field makes the fully built loader visible to other
        // threads after the locked second check.
        if (mFileLoader == null) {
            synchronized (DataLoader.class) {
                if (mFileLoader == null) {
                    mFileLoader = new FileLoader();
                }
            }
        }

        return mFileLoader;
    }

    private static FileService mFileService;

    public Observable<ResponseBody> downFile(String fileUrl) {
        return observe(mFileService.downFile(fileUrl)).map(new Func1<ResponseBody, ResponseBody>() {
            @Override
            public ResponseBody call(ResponseBody responseBody) {
                return responseBody;
            }
        });
    }

    private interface FileService {

        @GET
        Observable<ResponseBody> downFile(@Url String fileUrl);

    }
}
