/*
 * Supplies one shared transformer that subscribes and unsubscribes on the IO scheduler and
 * delivers emissions on the Android main thread.
 */
package com.sollavex.face_plus.a

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object SchedulerTransformers {
    /**
     * 普通转换 IO-Main
     */
    private class IoMainTransformer private constructor() : ObservableTransformer<Any, Any> {
        override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
            return applyIoMain(upstream)
        }

        private fun applyIoMain(observable: Observable<Any>): Observable<Any> {
            return observable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

        companion object {
            val instance = IoMainTransformer()
        }

    }

    /**
     * Scheduler
     */
    fun <T> applySchedulers(): ObservableTransformer<T, T> {
        // Unchecked cast of the single Any-typed instance; it works because the transformer only
        // changes threads and never touches elements, so one object serves every T.
        return IoMainTransformer.instance as ObservableTransformer<T, T>
    }
}
