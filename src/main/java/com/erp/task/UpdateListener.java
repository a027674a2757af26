/*
 * Callbacks UpdateHelper uses to report check results and dialog choices.
 */
package com.erp.task;

public interface UpdateListener {
    public void onUpdateReturned(int updateStatus); // 回调方法
    public void onUpdateConfirm(); //立即更新
    public void onUpdateCanceled(); //下次再说
}
