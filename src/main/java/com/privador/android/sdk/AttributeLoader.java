/*
 * Collects device attributes on a background thread and hands the outcome to a callback on the
 * main thread. load starts a new thread that runs the collector, wraps the resulting list or the
 * thrown exception in a SuccessResult or ErrorResult runnable, and posts it through a Handler on
 * the main looper, so onSuccess or onError runs on the UI thread. createHandler builds that
 * Handler.
 */
package com.privador.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

class AttributeLoader {
    private Context context;

    AttributeLoader(final Context context) {
        this.context = context;
    }

    /**
     * Each call makes its own collector and thread; nothing stops two loads from running at once,
     * and each posts its own result.
     */
    void load(final AttributeCallback callback) {
        final DeviceAttributeCollector collector = new DeviceAttributeCollector(this.context);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable runnable;
                try {
                    List<Attribute> attributes = collector.collect(context);
                    runnable = new AttributeLoader.SuccessResult(attributes, callback);
                } catch (Exception e) {
                    runnable = new AttributeLoader.ErrorResult(e, callback);
                }

                AttributeLoader.this.createHandler(Looper.getMainLooper()).post(runnable);
            }
        })).start();
    }

    /**
     * Kept as a separate protected method so a subclass can return another Handler for the given
     * looper.
     */
    protected Handler createHandler(final Looper looper) {
        return new Handler(looper);
    }

    static class ErrorResult implements Runnable {
        private final AttributeCallback callback;
        private final Exception exception;

        ErrorResult(final Exception exception, final AttributeCallback callback) {
            this.exception = exception;
            this.callback = callback;
        }

        public void run() {
            this.callback.onError(this.exception);
        }
    }

    static class SuccessResult implements Runnable {
        private final AttributeCallback callback;
        private final List<Attribute> attributes;

        SuccessResult(final List<Attribute> attributes, final AttributeCallback callback) {
            this.attributes = attributes;
            this.callback = callback;
        }

        public void run() {
            this.callback.onSuccess(this.attributes);
        }
    }

    interface AttributeCallback {
        void onSuccess(final List<Attribute> attributes);

        void onError(final Exception exception);
    }
}
