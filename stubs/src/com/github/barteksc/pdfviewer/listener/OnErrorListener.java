// Stand-in for the android-pdf-viewer library: called when a document can't be loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
