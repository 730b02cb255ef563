/*
 * One test entry: name is the button label, and runnable is run on each press; a null runnable is
 * allowed.
 */
package com.tortavex.yundun.base.test;

public class TestItemInfo {

    public String name;
    public Runnable runnable;

    public TestItemInfo(String name, Runnable r) {
        this.name = name;
        this.runnable = r;
    }
}
