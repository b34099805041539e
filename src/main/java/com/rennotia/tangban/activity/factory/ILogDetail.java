package com.rennotia.tangban.activity.factory;

import android.content.Context;

import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;

import java.util.ArrayList;

/**
 * Contract for one log type in the detail list. Call initLogDetail first, then setEntities once
 * per name from getDaoClass, with its array position as daoIndex. The other getters read those
 * lists directly and fail if they are unset.
 */
public interface ILogDetail {
	/**
	 *	Method: initLogDetail
	 *
	 *	Description: initialize the log detail with a context
	 *
	 *	Arguments:
	 *		context 
	 */
	public void initLogDetail(Context context);
	
	/**
	 *	Method: getDaoClass
	 *
	 *	Description: get names of the log daos
	 *
	 *	Arguments:
	 *
	 *	Return:
	 *		String[] where index is daoIndex.
	 */
	public String[] getDaoClass();
	
	/**
	 *	Method: setEntities
	 *
	 *	Description: set entities of one dao.
	 *
	 *	Arguments:
	 *		daoIndex:dao index in class array
	 *		listEntities:result list of this dao
	 */
	public void setEntities(int daoIndex,
			ArrayList<BaseEntityObject> listEntities);
	
	/**
	 *	Method: getLogIcon
	 *
	 *	Description: get log icon resource id
	 *
	 *	Arguments:
	 *
	 *	Return:
	 *		Resource id
	 */
	public int getLogIcon();
	
	/**
	 *	Method: getEntitySize
	 *
	 *	Description: get number of log entities
	 *
	 *	Arguments:
	 *
	 *	Return:
	 *		Number of result entities
	 */
	public int getEntitySize();
	
	/**
	 *	Method: getCreatedTime
	 *
	 *	Description: get day of year
	 *
	 *	Arguments:
	 *		index:index in result array
	 *		
	 *	Return:
	 *		created time
	 */
	public String getCreatedTime(int index);
	
	/**
	 *	Method: getTitleItemName
	 *
	 *	Description: get title message of one log item
	 *
	 *	Arguments:
	 *		index:index in result array
	 *		
	 *	Return:
	 *		Title name 
	 */
	public String getTitleItemName(int index);
	
	/**
	 *	Method: getSubtitle
	 *
	 *	Description: get sub title of one log item
	 *
	 *	Arguments:
	 *		index:index in result array
	 *		
	 *	Return:
	 *		sub title is a string array
	 */
	public String[] getSubtitle(int index);
	
	/**
	 *	Method: getSubItem
	 *
	 *	Description: get the detail rows (name, value, icon) of one log item
	 *
	 *	Arguments:
	 *		index:index in result array
	 *		timeIcon:sun icon array
	 *	Return:
	 *		An object array with string array. 
	 */
	public Object[][] getSubItem(int index, int[] timeIcon);
	
	/**
	 *	Method: getPictureUrl
	 *
	 *	Description: get picture binary key
	 *
	 *	Arguments:
	 *		index:index in result array
	 *	Return:
	 *		Picture key, or null 
	 */
	public String getPictureUrl(int index);
	
	/**
	 *	Method: getSection
	 *
	 *	Description: for survey advice
	 *
	 *	Arguments:
	 *		index:index in result array
	 *	Return:
	 *		An object array with string array.
	 */
	public Object[][] getSection(int index);
	
	/**
	 * Removes and returns the entity at index, or returns null when index is out of range.
	 */
	public BaseEntityObject removeAtIndex(int index);
}
