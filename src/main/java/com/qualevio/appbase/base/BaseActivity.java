/*
 * Base for screens. onCreate registers the activity with BaseApplication and inflates the layout
 * from getLayoutId, and onDestroy undoes the registration. It also owns one lazily built loading
 * dialog that subclasses show before a request and dismiss when the reply comes.
 */
package com.qualevio.appbase.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.qualevio.appbase.BaseApplication;
import com.qualevio.appbase.utils.DialogUtils;
import com.qualevio.appbase.utils.MyUtils;

public abstract class BaseActivity extends AppCompatActivity {
    protected BaseApplication mApp;
    private MaterialDialog loadingDialog;

    /**
     * Read inside onCreate, and subclass view lookups work only after super.onCreate has set this
     * layout.
     */
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (BaseApplication) getApplication();
        mApp.addActivity(this);
        setContentView(getLayoutId());
    }

    public void showToast(String msg) {
        MyUtils.showToast(msg);
    }

    public void showLoadingDialog() {
        // Created on first use and kept. Later calls show it only when hidden, so repeated calls
        // don't stack dialogs.
        if (loadingDialog == null) loadingDialog = DialogUtils.showContentWithProgress(this, "加载中...");
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * Back presses are routed through here, so subclasses can override this instead of
     * onBackPressed.
     */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before removal, so the dialog isn't left on a destroyed window.
        dismissLoadingDialog();
        mApp.removeActivity(this);
        super.onDestroy();
    }
}
