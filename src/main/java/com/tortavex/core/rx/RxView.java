/*
 * Factories that wrap a TextView or SearchView in its event observable, throwing
 * IllegalArgumentException at once when the view passed is null.
 */
package com.tortavex.core.rx;

import android.widget.SearchView;
import android.widget.TextView;

public class RxView {
    public static TextViewObservable textChange(TextView textView) {
        if (textView == null) {
            throw new IllegalArgumentException("textView");
        }
        return new TextViewObservable(textView);
    }

    public static SearchViewObservable onQueryTextChange(SearchView searchView) {
        if (searchView == null) {
            throw new IllegalArgumentException("textView");
        }
        return new SearchViewObservable(searchView);
    }
}
