/*
 * Stand-in for the maker's email view, which can't be had: only the field that the app sets.
 */
package com.king.phoenix.toolbelt.email;

import android.app.Activity;

public class NativeEmailView {
    public static Activity mActivity;
}
