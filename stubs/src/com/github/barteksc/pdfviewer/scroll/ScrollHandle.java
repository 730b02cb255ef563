// Stand-in for the android-pdf-viewer library: the scroll handle type (the app passes null).
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
