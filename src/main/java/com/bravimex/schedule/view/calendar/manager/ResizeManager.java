package com.bravimex.schedule.view.calendar.manager;

/**
 * Folding of the calendar between its month and week form; the listener hears when a fold ends.
 */
public class ResizeManager {

    public interface OnAnimFinishListener {
        /** The calendar has folded up to one week. */
        void onSlideUp();

        /** The calendar has unfolded to the whole month. */
        void onSlideDown();
    }
}
