/*
 * Gives each presenter a nullable reference to its view and one CompositeDisposable. Async
 * callbacks should test isViewAttached before calling getMvpView, because detachView can clear the
 * view while work is still delivering.
 */
package cn.com.broadlink.vt.blvtcontainer.activity.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the presenters: holds the view while attached and disposes the work added with
 * addDisposable when the view detaches.
 */
public class IBasePresenter<V> {

    /**
     * Null before attachView and after detachView; getMvpView then returns null.
     */
    private V mMvpView;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void attachView(V view) {
        mMvpView = view;
    }

    public void detachView() {
        mMvpView = null;
        // clear, not dispose: the presenter can be attached again.
        mCompositeDisposable.clear();
    }

    public V getMvpView() {
        return mMvpView;
    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }
}
