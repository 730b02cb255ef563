// Stand-in for the Baidu Yingyan track SDK: how gaps in a track are filled.
package com.baidu.trace.api.track;

public enum SupplementMode {
    driving
}
