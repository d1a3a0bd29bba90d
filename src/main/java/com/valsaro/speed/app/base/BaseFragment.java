/*
 * Base fragment that must be hosted by a BaseActivity. It keeps a typed reference to that activity
 * and its own subscription container, which is cancelled in onDestroy. It also builds a styled
 * loading dialog when created. Like the activity base, it flags every launch
 * FLAG_ACTIVITY_NO_USER_ACTION.
 */
package com.valsaro.speed.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.maning.mndialoglibrary.MProgressDialog;
import com.valsaro.speed.R;
import com.valsaro.speed.http.SubscriptionContainter;
import com.valsaro.speed.utils.ToastUtils;

/**
 * 描述：Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onCreate by casting the host; a host that is not a BaseActivity throws
     * ClassCastException.
     */
    public BaseActivity baseActivity;
    private MProgressDialog mProgressDialog;
    protected SubscriptionContainter mSubscriptionContainter;

    public BaseFragment() {
        this.mSubscriptionContainter = new SubscriptionContainter();
    }

    public void showMessage(String message) {
        ToastUtils.showShortToast(message);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity and getContext are valid here because onCreate runs after the fragment is
        // attached.
        this.baseActivity = (BaseActivity) getActivity();
        createProgressDialog();
    }

    @Override
    public void onDestroy() {
        mSubscriptionContainter.cancleAll();
        super.onDestroy();
    }

    public void showLoadingProgressBar() {
        // The dialog exists only after onCreate, so this must not be called before it.
        mProgressDialog.show();
    }

    public void hideLoadingProgressBar() {
        mProgressDialog.dismiss();
    }

    private void createProgressDialog() {
        this.mProgressDialog = new MProgressDialog.Builder(getContext())
                .isCanceledOnTouchOutside(false)
                .setBackgroundWindowColor(ContextCompat.getColor(getContext(), R.color.loading_pb_window_bg))
                .setBackgroundViewColor(ContextCompat.getColor(getContext(), R.color.loading_pb_bg))
                .setCornerRadius(5)
                .setStrokeColor(ContextCompat.getColor(getContext(), R.color.transparent))
                .setStrokeWidth(2)
                .setProgressColor(ContextCompat.getColor(getContext(), R.color.white))
                .setProgressWidth(3)
                .setProgressRimColor(0)
                .setProgressRimWidth(0)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .build();
    }

    @Override
    public void startActivity(Intent intent) {
        // The flag stops the host activity's onUserLeaveHint from firing for launches made from
        // this fragment.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivityForResult(intent, requestCode);
    }


}
