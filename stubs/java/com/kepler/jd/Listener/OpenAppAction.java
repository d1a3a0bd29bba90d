// Stand-in for the JD Kepler SDK: status callback of opening a JD page. Not the vendor's code.
package com.kepler.jd.Listener;

public interface OpenAppAction {
    /** The JD app could not be opened. */
    int OpenAppAction_result_NoJDAPP = 4;

    void onStatus(int status);
}
