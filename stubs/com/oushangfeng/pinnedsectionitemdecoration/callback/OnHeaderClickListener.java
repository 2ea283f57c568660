/*
 * Stand-in for the pinned-section library's OnHeaderClickListener (com.oushangfeng), which no
 * registry here serves: told of a tap or a long press on the pinned header, with the header's
 * view, its id and its adapter position.
 */
package com.oushangfeng.pinnedsectionitemdecoration.callback;

import android.view.View;

public interface OnHeaderClickListener {

    void onHeaderClick(View view, int id, int position);

    void onHeaderLongClick(View view, int id, int position);
}
