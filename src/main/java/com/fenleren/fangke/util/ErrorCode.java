package com.fenleren.fangke.util;

/**
 * 错误码
 */
public interface ErrorCode {
}
