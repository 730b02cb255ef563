// Stand-in for the Baidu Yingyan track SDK: protocol of the queries.
package com.baidu.trace.model;

public enum ProtocolType {
    HTTP
}
