package com.evtenex.extras.calendar.interfaces;

import java.util.List;

/**
 * Receives the picked dates as "yyyy-MM-dd" strings.
 */
public interface OnDateSelected {
    /**
     * Each call gets its own list, which is empty when a tap undid the only pick.
     */
    void selected(List<String> date);
}
