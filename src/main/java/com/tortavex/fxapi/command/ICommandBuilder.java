/*
 * Contract for builders that produce a socket Command through build().
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.socket.Command;

/**
 * 描述:矩阵SDK
 * 命令生成类必须实现该接口
 */

public interface ICommandBuilder {
    Command build();
}
