/*
 * Turns TextView edits into an RxJava stream. Each subscriber gets its own Listener, which is both
 * the TextWatcher added to the view and the Disposable given to the observer. Values are sent from
 * onTextChanged, so each one arrives during the edit. Several subscribers can watch one view,
 * because each removes only its own watcher.
 */
package com.tortavex.core.rx;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits the current text of a TextView on subscribe, then the text after every change. Disposing
 * removes the TextWatcher.
 */
public class TextViewObservable extends Observable<CharSequence> {
    private final TextView view;

    public TextViewObservable(TextView view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super CharSequence> observer) {
        Listener listener = new Listener(view, observer);
        observer.onSubscribe(listener);
        view.addTextChangedListener(listener);
        // No initial value reaches an observer that disposed during onSubscribe.
        if (!listener.isDisposed()) {
            observer.onNext(view.getText());
        }
    }

    static final class Listener extends MainThreadDisposable implements TextWatcher {
        private final TextView view;
        private final Observer<? super CharSequence> observer;

        Listener(TextView view, Observer<? super CharSequence> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Drops changes made after disposal but before onDispose has removed the watcher on
            // the main thread.
            if (!isDisposed()) {
                observer.onNext(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        protected void onDispose() {
            // Removes only this watcher and leaves any others on the view.
            view.removeTextChangedListener(this);
        }
    }
}
