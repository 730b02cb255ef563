// Stand-in for the Baidu Yingyan track SDK: sort order.
package com.baidu.trace.model;

public enum SortType {
    desc
}
