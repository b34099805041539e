/*
 * Lists hint entries, each with a month and day label beside its text, and shows the date only on
 * the first of adjacent rows that share it. getView binds each row through a ViewHolder and
 * converts the entry's last-updated stamp with formatTime. It then compares the result with the
 * previous row's to decide label visibility. Tapping the text opens IntelligenceHintActivity with
 * the entry as the "bean" extra. The list is held by reference and may be swapped through
 * setmList.
 */
package com.rennotia.tangban.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennotia.healthcenter.db.entity.ReportDoctorRobertTipsEntity;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.net.bean.DateTime;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.IntelligenceHintActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @description 智能提示适配器
 */
public class IntelligenceSupportListViewAdapter extends BaseAdapter
{

    private Context mContext;  
    private ArrayList<BaseEntityObject> mList;  
    
	public IntelligenceSupportListViewAdapter(Context context,
			ArrayList<BaseEntityObject> list)
    {  
        super();  
        this.mContext = context; 
        this.mList = list;
    }   
    
    public ArrayList<BaseEntityObject> getmList() {
		return mList;
	}

	/**
	 * Replaces the reference only; the adapter does not notify its view, so the caller must.
	 */
	public void setmList(ArrayList<BaseEntityObject> mList) {
		this.mList = mList;
	}

    @Override  
    public int getCount()  
    {  
       return mList != null ? mList.size() : 0;  
    }  

    @Override  
    public ReportDoctorRobertTipsEntity getItem(int position)  
    {  
    	
        // Each element must be a ReportDoctorRobertTipsEntity, or the cast throws
        // ClassCastException.
        return mList != null ? (ReportDoctorRobertTipsEntity) mList.get(position) : null;  
    }  

    @Override  
    public long getItemId(int position)  
    {  
       return position;
    }  

    @Override  
    public View getView(int position, View convertView, ViewGroup parent)  
    {  
        ViewHolder holder;  
        if (null == convertView)  
        {  
            convertView = LayoutInflater.from(mContext).inflate(R.layout.robot_detail_listview_item, parent, false);  
            holder = new ViewHolder();
            holder.day = (TextView) convertView.findViewById(R.id.day);
            holder.month = (TextView) convertView.findViewById(R.id.month);
            holder.content = (TextView) convertView.findViewById(R.id.contentLayout);
            // Storing the holder on the row lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);  
        }else{  
             holder = (ViewHolder) convertView.getTag();  
        } 
        final ReportDoctorRobertTipsEntity bean = getItem(position);    
        String[] str = formatTime(bean.getLastUpdatedStamp());
        holder.month.setText(str[0]);
        // Pads a single-digit day, so the non-English branch's "5" shows as "05"; the
        // Date.toString branch already yields two digits.
        holder.day.setText(str[1].length() > 1 ? str[1] : "0" + str[1]);
        // Visibility is reset because a recycled row may have been hidden by an earlier binding;
        // the row at position 0 always keeps its labels.
        holder.month.setVisibility(View.VISIBLE);
        holder.day.setVisibility(View.VISIBLE);
        holder.content.setText(bean.getContent());
        
        // A new listener is set on each bind so that it captures this position's bean, replacing
        // the one a recycled row still carries.
        holder.content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(mContext, IntelligenceHintActivity.class);
				intent.putExtra("bean", bean);
				mContext.startActivity(intent);
			}
		});
        
        // Only adjacent rows are compared, so labels are hidden within each run of equal dates;
        // the year is not compared, so the same month and day in different years also counts as a
        // match.
        if(position > 0)
        {
        	ReportDoctorRobertTipsEntity proBean = getItem(position - 1);
        	String[] temp = formatTime(proBean.getLastUpdatedStamp());
        	if(str[0].equals(temp[0]) && str[1].equals(temp[1]))
        	{
        		holder.month.setVisibility(View.INVISIBLE);
        		holder.day.setVisibility(View.INVISIBLE);
        	}
        	else
        	{
        		holder.month.setVisibility(View.VISIBLE);
                holder.day.setVisibility(View.VISIBLE);
        	}
        }
        return convertView;  
    }  
      
    class ViewHolder  
    {  
    	TextView day;
        TextView month;
        TextView content;
    }  
    
    /**
     * Returns {month, day} for a universal time string. For language index 0 it splits
     * Date.toString(), whose form is like "Mon Jan 05 10:00:00 GMT 2015", giving "Jan" and "05".
     * Otherwise it takes the zero-based Calendar month plus one, followed by the localized month
     * string, and the unpadded day, so January 5 gives "1" with the suffix and "5".
     */
    private String[] formatTime(String time)
    {
    	Calendar mCalendar = Calendar.getInstance();
    	Date date = DateTime.fromUniversalString(time);
   	 	String[] str = new String[2];
   	 	if (Utils.getLocalLanguageIndex() == 0) {
   	 		String[] temp = date.toString().split(" ");
   	 		str[0] = temp[1];
   	 		str[1] = temp[2];
   	 	}else{
   	 		mCalendar.setTime(date);
   	 		str[0] = Integer.toString(mCalendar.get(Calendar.MONTH) + 1) + mContext.getResources().getString(R.string.month);
   	 		str[1] = Integer.toString(mCalendar.get(Calendar.DAY_OF_MONTH));
   	 	}
   	 	return str;
    }
}
