/*
 * Logs each request and its response through I.log at a verbosity set on the nested Builder, which
 * is the only way to construct it. The base entry gives method and URL, then status, URL and
 * elapsed milliseconds. Levels from HEADERS onward in Level's order add headers, and BODY also
 * adds the request body and a peeked response body. If logging is off or the level is NONE, the
 * request passes through unlogged.
 */
package com.fennotix.vpn.http.interceptor.logging;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;
import okio.Buffer;

public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // isLoggable defaults to false, so a Builder without loggable(true) yields a pass-through
        // interceptor.
        if (!builder.isLoggable || builder.level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder msg = new StringBuilder(request.method()).append(' ').append(request.url());
        if (builder.level.compareTo(Level.HEADERS) >= 0) {
            msg.append('\n').append(request.headers());
        }
        if (builder.level == Level.BODY && request.body() != null) {
            // The body is written into a separate Buffer to read it for the log. readUtf8 treats
            // it as text, so binary bodies appear garbled.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            msg.append('\n').append(buffer.readUtf8());
        }
        I.log(builder.type, builder.requestTag, msg.toString());
        // Timing starts after the request is logged, so the elapsed figure covers only the rest of
        // the chain.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        msg = new StringBuilder().append(response.code()).append(' ').append(request.url())
                .append(" (").append(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)).append("ms)");
        if (builder.level.compareTo(Level.HEADERS) >= 0) {
            msg.append('\n').append(response.headers());
        }
        if (builder.level == Level.BODY && response.body() != null) {
            // peekBody with Long.MAX_VALUE copies the whole body into memory. The returned
            // response's body can still be read by the caller.
            msg.append('\n').append(response.peekBody(Long.MAX_VALUE).string());
        }
        I.log(builder.type, builder.responseTag, msg.toString());
        return response;
    }

    public static class Builder {
        private boolean isLoggable;
        private Level level = Level.BASIC;
        /**
         * The type is passed to I.log unchanged, and log(int) replaces it.
         */
        private int type = Platform.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean isLoggable) {
            this.isLoggable = isLoggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
