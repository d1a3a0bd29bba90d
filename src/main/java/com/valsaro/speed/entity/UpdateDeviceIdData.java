/*
 * Response to a device-id update: d carries a LunchDialogData and a session key string. The fields
 * are package-private, so both are reached through accessors.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class UpdateDeviceIdData extends BaseEntity {


    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {
        LunchDialogData lunch_dialog;
        /**
         * Null until it is set by the parser or by setSess_key.
         */
        String sess_key;

        public LunchDialogData getLunch_dialog() {
            return lunch_dialog;
        }

        public void setLunch_dialog(LunchDialogData lunch_dialog) {
            this.lunch_dialog = lunch_dialog;
        }

        public String getSess_key() {
            return sess_key;
        }

        public void setSess_key(String sess_key) {
            this.sess_key = sess_key;
        }
    }


}
