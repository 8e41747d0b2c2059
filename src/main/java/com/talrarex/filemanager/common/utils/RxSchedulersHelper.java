/*
 * Transformers for compose() that subscribe upstream on the io scheduler and deliver items on the
 * main thread, one for Observable and one for Flowable, plus a dispose helper that tolerates null.
 */
package com.talrarex.filemanager.common.utils;

import io.reactivex.FlowableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换：在io线程工作，在主线程接收结果。
 */
public class RxSchedulersHelper {

    public static <T> ObservableTransformer<T, T> io_main() {
        // subscribeOn decides where the upstream work runs; observeOn moves only what follows it
        // onto the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> FlowableTransformer<T, T> fio_main() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消订阅，null或已取消时不做处理
     */
    public static void rxDispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
