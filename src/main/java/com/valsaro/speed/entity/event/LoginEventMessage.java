/*
 * Event object for login state changes; the one-argument constructor sets is_registered to 1, so
 * only the two-argument form can mark a new registration.
 */
package com.valsaro.speed.entity.event;

/**
 * Posted on login (isLogin true) and logout (false).
 */
public class LoginEventMessage {
    public boolean isLogin;
    /** From the phone login reply: 0 for a new registration; 1 for every other login. */
    public int is_registered;

    public LoginEventMessage(boolean isLogin) {
        this(isLogin, 1);
    }

    public LoginEventMessage(boolean isLogin, int is_registered) {
        this.isLogin = isLogin;
        this.is_registered = is_registered;
    }
}
