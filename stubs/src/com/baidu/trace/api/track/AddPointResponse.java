// Stand-in for the Baidu Yingyan track SDK: answer of a track call the app does not make.
package com.baidu.trace.api.track;

public class AddPointResponse {
}
