/*
 * Callback contract for delivering request results and triggering an animation.
 */
package com.rennotia.tangban.activity.fragment;

public interface OnFragmentListener
{
	public void onResult(Object result);
	
	public void triggerAnimation();
}
