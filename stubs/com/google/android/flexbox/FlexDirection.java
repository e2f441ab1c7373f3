// Stands in for Google's flexbox-layout library: the main-axis direction values.
package com.google.android.flexbox;

public @interface FlexDirection {
    /** Items go left to right and wrap onto lines below. */
    int ROW = 0;
}
