/*
 * Holds one mode value meant either for the timer or for direct use. isTime decides which field
 * the constructor fills and which single key toJson writes, and the other field stays 0.
 */
package com.gizwits.heatzy.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Mode {
    private boolean isTime;
    public int mode;
    public int timer_mode;

    public Mode(int mode, boolean isTime) {
        this.isTime = isTime;
        if (isTime) {
            timer_mode = mode;
        } else {
            this.mode = mode;
        }
    }

    /**
     * Selects by the argument, not by the stored flag, so asking for the other kind returns 0.
     */
    public int getMode(boolean isTime) {
        if (isTime) {
            return timer_mode;
        } else {
            return mode;
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (isTime) {
                jsonObject.put("timer_mode", timer_mode);
            } else {
                jsonObject.put("mode", mode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Mode other = (Mode) obj;

        // All three fields are compared, so Mode(2, true) and Mode(2, false) are not equal.
        return this.isTime == other.isTime && this.mode == other.mode
                && this.timer_mode == other.timer_mode;
    }
}
