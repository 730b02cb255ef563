// Stand-in for the Baidu Yingyan track SDK: answer of an entity call the app does not make.
package com.baidu.trace.api.entity;

public class AroundSearchResponse {
}
