/*
 * Base for fragments. onCreateView inflates getLayoutId without attaching it, and onAttach stores
 * the host in mActivity for subclasses. Two helpers manage child fragments in one container:
 * loadMultipleRootFragment adds them all and leaves one shown, and showHideFragment swaps
 * visibility between two.
 */
package com.qualevio.appbase.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected FragmentActivity mActivity;

    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set at attach and not cleared here, so after detach it still refers to the last host.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException when the host doesn't extend BaseActivity.
        return (BaseActivity) mActivity;
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, Fragment... fragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = fragments[i];
            // Null slots are skipped but still count as positions. Example: (A, null, C) with
            // showPosition 2 shows C and hides A.
            if (f == null) continue;
            // Each child is tagged with its class name, so two of the same class share a tag.
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) ft.hide(f);
        }
        // commitAllowingStateLoss lets this run after state is saved, at the cost that the change
        // may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    public void showHideFragment(Fragment show, Fragment hide) {
        // The same fragment on both sides is a no-op instead of being shown and hidden at once.
        if (show == hide) return;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (show != null) ft.show(show);
        if (hide != null) ft.hide(hide);
        ft.commitAllowingStateLoss();
    }
}
