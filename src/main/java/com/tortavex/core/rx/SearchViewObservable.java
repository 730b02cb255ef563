/*
 * Turns SearchView query changes into an RxJava stream. subscribeActual creates one Listener per
 * subscriber, which is both the query listener on the view and the Disposable given to the
 * observer. Query changes go through onQueryTextChange to onNext until disposal;
 * MainThreadDisposable then runs onDispose on the main thread to detach the listener.
 */
package com.tortavex.core.rx;

import android.widget.SearchView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits the current query of a SearchView on subscribe, then every query text change. Disposing
 * clears the query listener.
 */
public class SearchViewObservable extends Observable<CharSequence> {
    private final SearchView view;

    public SearchViewObservable(SearchView view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super CharSequence> observer) {
        Listener listener = new Listener(view, observer);
        observer.onSubscribe(listener);
        view.setOnQueryTextListener(listener);
        // The initial query is skipped when the observer disposed inside onSubscribe.
        if (!listener.isDisposed()) {
            observer.onNext(view.getQuery());
        }
    }

    static final class Listener extends MainThreadDisposable implements SearchView.OnQueryTextListener {
        private final SearchView view;
        private final Observer<? super CharSequence> observer;

        Listener(SearchView view, Observer<? super CharSequence> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // The default submit handling (hiding the keyboard) is kept.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Covers changes that arrive after disposal was requested but before onDispose has run
            // on the main thread. Returning false leaves such a change unhandled.
            if (!isDisposed()) {
                observer.onNext(newText);
                return true;
            }
            return false;
        }

        @Override
        protected void onDispose() {
            view.setOnQueryTextListener(null);
        }
    }
}
