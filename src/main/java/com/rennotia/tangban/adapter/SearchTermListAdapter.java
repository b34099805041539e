/*
 * Shows term search results as single text rows: geography names in either language, or
 * professional titles. getView picks the text by the item's runtime type. For
 * ProfessionalTitleEntity rows the tag flag chooses between the job title and the job. setList and
 * setTag do not refresh the view, so the caller has to call notifyDataSetChanged afterwards.
 */
package com.rennotia.tangban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennotia.healthcenter.db.entity.Geography_en_usEntity;
import com.rennotia.healthcenter.db.entity.Geography_zh_cnEntity;
import com.rennotia.healthcenter.db.entity.ProfessionalTitleEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.tangban.R;

import java.util.ArrayList;

/**
 * 查询term结果的适配器
 */
public class SearchTermListAdapter extends BaseAdapter {

	private ArrayList<BaseEntityObject> list;
	
	private Context context;
	
	/**
	 * Only affects ProfessionalTitleEntity rows: true shows getJobTitle, false (the default) shows
	 * getJob.
	 */
	private boolean tag;
	
	public SearchTermListAdapter(ArrayList<BaseEntityObject> list,Context context) {
		super();
		this.list = list;
		this.context = context;
	}
	
	/**
	 * @return the list
	 */
	public ArrayList<BaseEntityObject> getList() {
		return list;
	}

	/**
	 * @param list the list to set
	 */
	public void setList(ArrayList<BaseEntityObject> list) {
		this.list = list;
	}

	/**
	 * @return the tag
	 */
	public boolean isTag() {
		return tag;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(boolean tag) {
		this.tag = tag;
	}

	@Override
	public int getCount() {
		
		return list != null ? list.size() : 0;
	}

	@Override
	public BaseEntityObject getItem(int position) {
		
		// Returns null instead of throwing when no list is set.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View _convertView;
		
		// Recycled rows are reused, but with no holder, so findViewById runs on every bind.
		if(convertView != null){
			_convertView = convertView;
		}else{
			_convertView = View.inflate(context, R.layout.item_text,  null);
		}
		
		TextView tvName = (TextView) _convertView.findViewById(R.id.tvName);
		
		BaseEntityObject object = list.get(position);
		
		// Stays null for any other entity type, and TextView shows null text as empty, so such
		// rows appear blank.
		String text = null;
		
		if(object instanceof Geography_zh_cnEntity){
			
			text = ((Geography_zh_cnEntity)object).getName();
			
		}else if(object instanceof Geography_en_usEntity){
			
			text = ((Geography_en_usEntity)object).getName();
			
		}else if(object instanceof ProfessionalTitleEntity){
			
			if(tag){
				
				text = ((ProfessionalTitleEntity)object).getJobTitle();
				
			}else{
				
				text = ((ProfessionalTitleEntity)object).getJob();
			}
		}
		
		tvName.setText(text);
		
		return _convertView;
	}
	
}
