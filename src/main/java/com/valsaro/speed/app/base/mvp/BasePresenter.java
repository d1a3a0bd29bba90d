/*
 * Abstract base for presenters; its only member is start(), which each subclass must implement.
 */
package com.valsaro.speed.app.base.mvp;

/**
 * 这是一个基类的Presenter
 */

public abstract class BasePresenter {

    public abstract void start();
}
