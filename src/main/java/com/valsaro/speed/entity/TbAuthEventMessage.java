/*
 * Event carrying one integer state, set in the constructor and public afterwards.
 */
package com.valsaro.speed.entity;

public class TbAuthEventMessage {

    public TbAuthEventMessage(int state) {
        this.state = state;
    }

    public int state;
}
