/*
 * Lists search filter options read from the local database and returns the chosen one to the
 * caller. The "tag" extra selects what is queried: provinces from the Chinese or English geography
 * table by language, or professional titles. Taps drill down: a geography entry below tier 4
 * queries its children with db tag 1, and a job title that has a title queries its sub-entries
 * with db tag 2. A leaf tap, or a drill-down that finds nothing, ends with RESULT_OK carrying the
 * name and a key whose extra name is the tag as a string.
 */
package com.rennotia.tangban.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennotia.healthcenter.db.dao.Geography_en_usDao;
import com.rennotia.healthcenter.db.dao.Geography_zh_cnDao;
import com.rennotia.healthcenter.db.dao.ProfessionalTitleDao;
import com.rennotia.healthcenter.db.entity.Geography_en_usEntity;
import com.rennotia.healthcenter.db.entity.Geography_zh_cnEntity;
import com.rennotia.healthcenter.db.entity.ProfessionalTitleEntity;
import com.rennotia.healthcenter.db.model.SqlResult;
import com.rennotia.healthcenter.db.model.entity.BaseEntityObject;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.SearchTermListAdapter;

import java.util.ArrayList;

public class SearchTermActivity extends BaseActivity{

	private ListView termLv;
	/**
	 * Filter type from the caller's "tag" extra, defaulting to city. It is also the key's extra
	 * name in the result.
	 */
	private int tagId;
	private Context context;
	private SearchTermListAdapter adapter;
	private AddListClickListener add;
	/**
	 * True when the language index is above 0; selects the Chinese geography table and title
	 * variant.
	 */
	private boolean isChiness;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_term);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		context = SearchTermActivity.this;
		findView();
		initData();
	}

	private void findView(){
		termLv = (ListView) findViewById(R.id.lvTerm);
		add = new AddListClickListener();
		termLv.setOnItemClickListener(add);
	}

	
	private void initData(){
		tagId = getIntent().getIntExtra("tag", Common.CITYTXT);
		
		int languageFlag = Utils.getLocalLanguageIndex();
		if(languageFlag > 0){
			isChiness = true;
		}else{
			isChiness = false;
		}
		
		
		// Both first queries use db tag 0, which only fills the list. Tags without a case,
		// including the department tag, query nothing, and the list stays empty.
		switch (tagId) {
		case Common.CITYTXT:
			if(isChiness){
				Geography_zh_cnDao dao = new Geography_zh_cnDao();
				dbRequest(0, Geography_zh_cnDao.class, DBOpType.QUERY, dao.getProvince());
			}else{
				Geography_en_usDao dao = new Geography_en_usDao();
				dbRequest(0, Geography_en_usDao.class, DBOpType.QUERY, dao.getProvince());
			}
			
			break;
		case Common.JOBTITLETXT:
			ProfessionalTitleDao dao = new ProfessionalTitleDao();
			dbRequest(0, ProfessionalTitleDao.class, DBOpType.QUERY, dao.getProfessionalTitle(isChiness));
			break;

		default:
			break;
		}
    }
	
	private void jumpActivity(String name,String key){
		Intent i = new Intent(context, SearchDoctorActivity.class);
		i.putExtra("name", name);
		i.putExtra(""+tagId, key);
		// The key's extra name is tagId as a string. A job title pick always sends an empty key.
		setResult(RESULT_OK, i);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back returns RESULT_CANCELED, so the caller does not update its filters.
			goBackWithResult(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void goBackWithResult(boolean bSuccess) {
		if(bSuccess)
		{
			setResult(RESULT_OK);
		}
		else
		{
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public void onDbResult(SqlResult sqlResult) {
		super.onDbResult(sqlResult);
		// Failed or missing results are ignored, and the current list stays shown.
		if(sqlResult == null || !sqlResult.isResult()){
			return ;
		}
		int tag = sqlResult.getTag();
		ArrayList<BaseEntityObject> list = sqlResult.getList();
		  
		// A region with no children is itself the pick, so the name and key saved by the click
		// listener are returned.
		if(tag == 1 && (list == null || list.isEmpty())){
			jumpActivity(add.getName(),add.getKey());
			
		}else if (adapter == null) {
			// The first result creates the adapter; later ones replace its list.
			adapter = new SearchTermListAdapter(list, context);
			termLv.setAdapter(adapter);
		} else {
			if(tag == 2){
				// Marks the list as second-level job titles, so the next title tap returns instead
				// of querying again.
				adapter.setTag(true);
			}
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	class AddListClickListener implements android.widget.AdapterView.OnItemClickListener{
		
		/**
		 * Name and key of the last tapped geography entry, read by onDbResult when its child query
		 * is empty. Title taps do not set them.
		 */
		private String name;
		private String key;

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			BaseEntityObject object = adapter.getList().get(position);
			if(object instanceof Geography_zh_cnEntity){
				name = ((Geography_zh_cnEntity) object).getName();
				key = ((Geography_zh_cnEntity) object).getKey();
				// A tier below 4 drills down: tier 2 queries its children, while tier 4 is
				// returned directly. The tier value must parse as an integer.
				if(Integer.parseInt(((Geography_zh_cnEntity) object).getTierValue()) < 4){
					Geography_zh_cnDao dao = new Geography_zh_cnDao();
					dbRequest(1, Geography_zh_cnDao.class, DBOpType.QUERY, dao.getCity(key));
				}else{
					jumpActivity(name, key);
				}
			}else if(object instanceof Geography_en_usEntity){
				name = ((Geography_en_usEntity) object).getName();
				key = ((Geography_en_usEntity) object).getKey();
				if(Integer.parseInt(((Geography_en_usEntity) object).getTierValue()) < 4){
					Geography_en_usDao dao = new Geography_en_usDao();
					dbRequest(1, Geography_en_usDao.class, DBOpType.QUERY, dao.getCity(key));
				}else{
					jumpActivity(name, key);
				}
			}else if(object instanceof ProfessionalTitleEntity){
				// Job titles always return an empty key.
				String key = "";
				String name = ((ProfessionalTitleEntity) object).getJobTitle();
				String job = ((ProfessionalTitleEntity) object).getJob();
				// An entry with no title, or any tap at the second level, returns a result: the
				// job is sent unless it is empty, in which case the title is sent. Otherwise the
				// titles under this job are queried.
				if(name == null || name.isEmpty() || adapter.isTag()){
					name = "".equals(job)?name:job;
					jumpActivity(name, key);
				}else{
					ProfessionalTitleDao dao = new ProfessionalTitleDao();
					dbRequest(2, ProfessionalTitleDao.class, DBOpType.QUERY, dao.getProfessionalTitle(isChiness, job));
				}
				
			}
		}
		
		public String getName() {
			return name;
		}

		public String getKey() {
			return key;
		}
		
		
	}
	
}
