/*
 * The response's D holds a link string and a reward_dialog of type LunchDialogData. Both are bound
 * by Gson from keys of the same names and are null when absent.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class IntegraluseData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class  D{

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        String link;

        public LunchDialogData getReward_dialog() {
            return reward_dialog;
        }

        public void setReward_dialog(LunchDialogData reward_dialog) {
            this.reward_dialog = reward_dialog;
        }

        LunchDialogData reward_dialog;
    }
}
