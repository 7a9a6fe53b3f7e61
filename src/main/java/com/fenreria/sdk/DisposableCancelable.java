/*
 * Adapts an RxJava Disposable to Cancelable, so that cancel disposes the wrapped subscription.
 */
package com.fenreria.sdk;

import io.reactivex.disposables.Disposable;

class DisposableCancelable implements Cancelable {
    private final Disposable disposable;
    public DisposableCancelable(Disposable disposable){
        this.disposable = disposable;
    }
    @Override
    public void cancel() {
        disposable.dispose();
    }
}
