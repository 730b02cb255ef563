package com.tortavex.fxapi.exception;

/**
 * API 异常处理
 *
 */

public class ApiException extends Exception {
}
