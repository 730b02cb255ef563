// Stand-in for the Baidu Yingyan track SDK: coordinate type of query results.
package com.baidu.trace.model;

public enum CoordType {
    bd09ll
}
