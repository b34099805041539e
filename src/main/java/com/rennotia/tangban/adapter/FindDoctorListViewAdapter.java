package com.rennotia.tangban.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.imgcache.AyncImageLoader;
import com.rennotia.healthcenter.net.bean.health.model.ProgramShort;
import com.rennotia.healthcenter.net.bean.health.model.UserIconInfo;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.activity.fragment.BaseFragment;
import com.rennotia.tangban.activity.fragment.MedicalFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 查找医生界面排行榜适配器
 */
public class FindDoctorListViewAdapter extends BaseAdapter
{

    private BaseFragment mContext;  
    private ArrayList<UserIconInfo> mList;  
    private HashMap<Integer, Message> positions;
    private HashMap<String, Integer> cache;  
    
    
    public FindDoctorListViewAdapter(BaseFragment context, ArrayList<UserIconInfo> mList)
    {  
        super();  
        this.mContext = context; 
        this.mList = mList;
        positions = new HashMap<Integer, Message>();
        cache = new HashMap<String, Integer>();
    }   
    
    public ArrayList<UserIconInfo> getmList() {
		return mList;
	}
	public void setmList(ArrayList<UserIconInfo> mList) {
		this.mList = mList;
	}
    public HashMap<Integer, Message> getPositions() {
		return positions;
	}

	public void setPositions(HashMap<Integer, Message> positions) {
		this.positions = positions;
	}
    @Override  
    public int getCount()  
    {  
       return mList != null ? mList.size() : 0;  
    }  

    @Override  
    public UserIconInfo getItem(int position)  
    {  
        return mList != null ? mList.get(position) : null;  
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
            convertView = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.find_doctor_list_item, parent, false);  
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.doctorIcon);
            holder.account = (TextView)convertView.findViewById(R.id.ivJPush_Account);
            holder.name = (TextView) convertView.findViewById(R.id.doctorName);
            holder.title = (TextView) convertView.findViewById(R.id.doctorTittle);
            holder.timeAgo = (TextView) convertView.findViewById(R.id.timeAgo);
            holder.msg = (TextView) convertView.findViewById(R.id.doctorMsg);
            holder.rsLayout = (RelativeLayout)convertView.findViewById(R.id.ll_itemtop);
            convertView.setTag(holder);  
        }else{  
             holder = (ViewHolder) convertView.getTag();
        } 

        UserIconInfo doctorInf = getItem(position);  
        String avatarUrl = doctorInf.getAvatarURL();
        if(avatarUrl != null){
            getImageView(holder.icon, Protocols.BaseUrl + avatarUrl);
        }else{
            holder.icon.setImageResource(R.drawable.male);
        }
        
        //聊天未读数
        holder.account.setVisibility(View.GONE);
        holder.account.setText("");
        if (doctorInf.getUnreadMessageCount() != 0) {
			holder.account.setText("" + (doctorInf.getUnreadMessageCount()));
			holder.account.setVisibility(View.VISIBLE);
		}
        
        //聊天内容
        String newStr = "";
        if(doctorInf.getLatestMessageContent()!=null)
        {
        	newStr = doctorInf.getLatestMessageContent();
        }
        if(newStr.contains("[cGhBecIk]"))
        {
        	newStr = newStr.replace("[cGhBecIk]", "");
        }
        holder.msg.setText(newStr);
        
        //医生名字
        holder.name.setText(doctorInf.getDisplayName() != null ? doctorInf.getDisplayName() : "");
        holder.title.setText(doctorInf.getJobTitle());
        addVerificationImg(doctorInf,mContext.getActivity(),holder.rsLayout);

        if(holder.title.getText().toString().equals("")){
        	holder.title.setVisibility(View.GONE);
        }
        
		switch(doctorInf.getState())
		{
			case MedicalFragment.NOT_INVITATION:{
				holder.timeAgo.setText(R.string.check);
				holder.timeAgo.setTextColor(Color.WHITE);
				int padding = (int) mContext.getResources().getDimension(R.dimen.space_carecenterAct_tagpadding);
				holder.timeAgo.setPadding(padding+2, padding, padding+2, padding);
				holder.timeAgo.setBackgroundResource(R.drawable.bg_doctor_check);
				break;
			}
			
			case MedicalFragment.INVITATION:{
				String tmpStamp = doctorInf.getLatestMessageStamp();
				String stmp = null;
				if (!TextUtils.isEmpty(tmpStamp)) {
					try {
						stmp = Utils.getTimeAgo(tmpStamp,
								mContext.getActivity().getBaseContext());
					} catch (Exception e) {
						stmp = tmpStamp;
					}
				}
				holder.timeAgo.setText(stmp == null ? "" : stmp);
				holder.timeAgo.setTextColor(Color.BLACK);
				holder.timeAgo.setPadding(0, 0, 0, 0);
				holder.timeAgo.setBackgroundColor(Color.TRANSPARENT);
				break;
			}
			default:break;
		}
        
        return convertView;  
    }  
      
    public class ViewHolder  
    {  
        ImageView icon;  
        public TextView account;  
        TextView name; 
        TextView title;
        TextView timeAgo;
        TextView msg;
        RelativeLayout rsLayout;
    }  

    public class Message {
        public int point;
        public String message;
    }
     
    private void getImageView(ImageView view, final String userKey){
        Bitmap bm = null;
        Integer temp = cache.get(userKey);
        if(temp == null){
            bm = HCApplication.getInstance().loadBitmap(
                    new AyncImageLoader.OnImageLoadListener (){
                        @Override
                        public void ImageLoadFinished(Object view,
                                Bitmap bitmap) {
                            if(bitmap != null && !bitmap.isRecycled()){
                                ((ImageView)view).setImageBitmap(bitmap);
                            }
                            else{
                                ((ImageView)view).setImageBitmap(((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.male)).getBitmap());
                                cache.put(userKey, R.drawable.male);
                            }
                        }
                    }, view, userKey);
        }
        else{
            bm = ((BitmapDrawable)(mContext.getResources().getDrawable(R.drawable.male))).getBitmap();
        }
        view.setImageBitmap(bm);
    }
    
	/**
	 * 添加程序标识
	 * 
	 * @param userIconInfo
	 * @param context
	 * @param rslLayout
	 */
	private void addVerificationImg(UserIconInfo userIconInfo, Context context,
			RelativeLayout rslLayout) {
		ArrayList<ProgramShort> programShorts = (ArrayList) userIconInfo.getProgramList();
		if(programShorts!=null&&programShorts.size()!=0)
		{
			LinearLayout ll = new LinearLayout(context);
			int width = (int) (17 * Common.density);
			int height = (int) (17 * Common.density);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, height);
			lParams.setMargins(20, 0, 0, 0);
			for (int i = 0; i < programShorts.size()
					&& ll.getChildCount() < programShorts.size(); i++) {
				ImageView img = new ImageView(context);
				this.getImageView(img, programShorts.get(i).getIconURL());
				ll.addView(img, lParams);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.doctorTittle);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			rslLayout.addView(ll, params);
		}
		

	}
}
