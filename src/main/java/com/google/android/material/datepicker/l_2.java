package com.google.android.material.datepicker;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A month calendar: f0 is the list of its months.
 */
public final class l_2 {
    public RecyclerView f0;
}
