/*
 * Interface of five callbacks through which a view shows or hides progress, a message and an empty
 * state.
 */
package com.valsaro.speed.app.base.mvp;

/**
 * 这是一个基本的View
 */

public interface BaseView {

    void showProgress();

    void hideProgress();

    void showMessage(String msg);

    void showEmptyView();

    void hideEmptyView();

}
