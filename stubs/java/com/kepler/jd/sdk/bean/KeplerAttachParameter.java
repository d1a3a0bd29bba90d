// Stand-in for the JD Kepler SDK: extra parameters attached to a JD page request. Not the vendor's code.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
