// Stand-in for the maker's view SDK: callback of the date-range dialog.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnDateBackRange {
    /** Months count from 1. */
    void result(int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd);
}
