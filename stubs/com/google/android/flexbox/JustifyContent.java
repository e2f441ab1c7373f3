// Stands in for Google's flexbox-layout library: how items are placed along a line.
package com.google.android.flexbox;

public @interface JustifyContent {
    /** Items are packed at the start of each line. */
    int FLEX_START = 0;
}
