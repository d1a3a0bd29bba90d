// Stand-in for the JD Kepler SDK: start-up result callback. Not the vendor's code.
package com.kepler.jd.Listener;

public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
