/*
 * Lets a select view open a chooser and receive the picked position.
 */
package com.pelremex.mcdonalds.services;

import com.pelremex.mcdonalds.widget.MySelectView;

public interface SelectBoxClickListener {
	void setView(MySelectView view);
	void click();
	void recieveResult(int item);
}
