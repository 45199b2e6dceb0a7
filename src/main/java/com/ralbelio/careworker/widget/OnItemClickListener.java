/*
 * Callback that reports a clicked item by its integer position only.
 */
package com.ralbelio.careworker.widget;

public interface OnItemClickListener {
	void onItemClick(int position);
}
