package com.quavovo.hsing.interfaces;

/**
 * Callbacks for a click on a child view inside an adapter row; both indexes are passed as ints.
 */
public interface IAdapterViewSubViewOnClickListener {
	/** subViewClick 
	* @param position adapter data index
	* @param subViewIndex subView index
	*/
	public void onSubViewClick(int position, int subViewIndex);
}
