/*
 * Pairs a fragment index with one listener used as both interfaces; the cast throws if fl is not
 * an ISQListener.
 */
package com.rennotia.tangban.activity.fragment;

import com.rennotia.healthcenter.db.ISQListener;

public class FragListener {
	
	public OnFragmentListener listener;
	public ISQListener sqlistener;
	public int fragIdx;

		public FragListener(OnFragmentListener fl,int fi)
		{
			listener = fl;
			sqlistener = (ISQListener)fl;
			fragIdx = fi;
		}
	}
