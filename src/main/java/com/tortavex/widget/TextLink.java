package com.tortavex.widget;

import java.io.Serializable;

/**
 * A titled link: the link is a route path or an http(s) URL. Passed between screens as a
 * Serializable extra.
 */
public class TextLink implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String text;
    private final String link;

    public TextLink(String text, String link) {
        this.text = text;
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return text + " -> " + link;
    }
}
