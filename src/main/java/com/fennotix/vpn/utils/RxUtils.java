/*
 * Supplies Rx transformers for network observables, each meant to be applied with compose. One
 * subscribes on the IO scheduler and delivers on the Android main thread. The other replaces any
 * error with a ResponseThrowable that carries a numeric code. An error that is already a
 * ResponseThrowable passes through, so applying the error transformer twice does not wrap it
 * again.
 */
package com.fennotix.vpn.utils;

import android.net.ParseException;

import com.fennotix.vpn.http.exceptions.ResponseThrowable;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {
    private static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int TIMEOUT_ERROR = 1006;

    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 把失败换成 ResponseThrowable：1001 数据解析错误，1006 超时，其余 1000
     */
    public static <T> ObservableTransformer<T, T> exceptionTransformer() {
        return upstream -> upstream.onErrorResumeNext((Throwable e) -> Observable.error(toResponseThrowable(e)));
    }

    private static ResponseThrowable toResponseThrowable(Throwable e) {
        // Passing it through unchanged keeps a code that was set further upstream.
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        int code = UNKNOWN;
        // For example, a gson JsonParseException becomes 1001, a SocketTimeoutException becomes
        // 1006, and a plain IOException falls through to 1000.
        if (e instanceof JsonParseException || e instanceof MalformedJsonException || e instanceof JSONException || e instanceof ParseException) {
            code = PARSE_ERROR;
        } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException) {
            code = TIMEOUT_ERROR;
        }
        ResponseThrowable throwable = new ResponseThrowable(e, code);
        // The cause's message is copied so callers can show its text.
        throwable.message = e.getMessage();
        return throwable;
    }
}
