// Stand-in for the Baidu Yingyan track SDK: location mode of the gathering.
package com.baidu.trace.model;

public enum LocationMode {
    High_Accuracy
}
