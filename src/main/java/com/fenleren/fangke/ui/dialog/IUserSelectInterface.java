/*
 * Callback through which the dialogs report the user's integer choice.
 */
package com.fenleren.fangke.ui.dialog;

/**
 * 对话框选择
 */
public interface IUserSelectInterface {
    void setSelectValue(int resultValue);
}
