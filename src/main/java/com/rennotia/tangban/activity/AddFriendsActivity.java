/*
 * Builds the add-friends screen as one list that mixes section-header strings with pending
 * connection requests, phone contacts already on the service, and phone contacts that can be
 * invited. Loading runs as a fixed chain. The pending-requests call goes out first, and its
 * response rebuilds the list and starts a background scan of the device address book. The scan
 * hands its result to mHandler on the main thread, which posts the contacts lookup, and that
 * response appends the remaining sections and installs the adapter. Every network call uses tag 1,
 * so onResult tells them apart by response type, and row taps dispatch on each element's class.
 */
package com.rennotia.tangban.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.db.dao.CommonDiseaseNameDao;
import com.rennotia.healthcenter.db.model.mgr.DBOpType;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.CareCircle;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.net.bean.health.model.GlobalCellphoneNumber;
import com.rennotia.healthcenter.net.bean.health.model.MobileContactCriteria;
import com.rennotia.healthcenter.net.bean.health.model.MobileContactUsers;
import com.rennotia.healthcenter.net.bean.health.model.MobileContactsInHC;
import com.rennotia.healthcenter.net.bean.health.model.MobileContactsNotInHC;
import com.rennotia.healthcenter.net.bean.health.model.UserSummary;
import com.rennotia.healthcenter.net.bean.health.req.GetMyPendingUserConnectionRequests;
import com.rennotia.healthcenter.net.bean.health.req.GetUserConsByPhoneContacts;
import com.rennotia.healthcenter.net.bean.health.req.InviteUserByCellphone;
import com.rennotia.healthcenter.net.bean.health.resp.GetMyPendingUserConnectionRequestsResponse;
import com.rennotia.healthcenter.net.bean.health.resp.GetUserConsByPhoneContactsResponse;
import com.rennotia.healthcenter.net.bean.health.resp.InviteUserByCellphoneResponse;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.healthcenter.util.Utils;
import com.rennotia.tangban.R;
import com.rennotia.tangban.adapter.RightMenuAdapter;
import com.rennotia.tangban.adapter.RightMenuUserListAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsActivity extends BaseCommonActivity
{
	private RelativeLayout rl_all;
	private TextView etSearch;
	private RelativeLayout rl_unreceived;
	private TextView tv_addfriend;
	private ListView right_menu_friends;
	private RightMenuAdapter rightMenuAdapter;
	private List<GbiUserInfo> infos;
	RightMenuUserListAdapter adapter;
	/**
	 * Address-book entries sent to the contacts lookup; replaced by the scan result each time
	 * mHandler receives it.
	 */
	private ArrayList<MobileContactCriteria> contactlist;
	/**
	 * Backing list for the ListView: String elements are section headers or notices, and the other
	 * elements are UserSummary, MobileContactsInHC or MobileContactsNotInHC rows that the click
	 * listener and RightMenuAdapter branch on.
	 */
	private List<Object> contacts;
	private ArrayList<UserSummary> summaries;
	/**
	 * Number last chosen for an invite, with spaces removed.
	 */
	private String selectPhoneNum = "";
	/**
	 * Set by the scan thread: true when the contacts query returned at least one row, which is
	 * what lets mHandler go on to the server lookup.
	 */
	private boolean nopermission = false;
	/**
	 * Index of the last tapped row; onActivityResult and the invite response use it to update that
	 * row in contacts after the fact.
	 */
	private int position = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriends);
		initView();
		// Starts a database query through the base class, then the pending-requests call that
		// begins the loading chain.
		dbRequest(1, CommonDiseaseNameDao.class, DBOpType.QUERY, new CommonDiseaseNameDao().query());
		getMyPendingUserConnectionRequests();
	}


	private void initView()
	{
		setTitle(R.string.add_friend);
		setLeftMenuButton(R.drawable.textview_back);
		rl_all = (RelativeLayout)findViewById(R.id.rl_all);
		etSearch = (TextView)findViewById(R.id.etSearch);
		rl_unreceived = (RelativeLayout)findViewById(R.id.rl_unreceived);
		tv_addfriend = (TextView)findViewById(R.id.tv_addfriend);
		right_menu_friends = (ListView)findViewById(R.id.right_menu_friends);
		infos = new ArrayList<GbiUserInfo>();
		etSearch.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(AddFriendsActivity.this ,AddFriendPopUpActivity.class);
				// Request code 1; the result arrives in onActivityResult, which acts only on the
				// result code.
				startActivityForResult(intent, 1);
			}
		});

		tv_addfriend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(AddFriendsActivity.this ,InvitetoCareCircleActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
			}
		});

		right_menu_friends.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0 ,View view ,int position ,long id)
			{
				// Header strings sit in contacts at their own indexes, so position maps directly
				// onto the list the adapter shows.
				Object obj = contacts.get(position);
				AddFriendsActivity.this.position = position;
				if (obj instanceof MobileContactsInHC)
				{
					// Only status 1 opens the add page; other in-service statuses ignore the tap.
					if (((MobileContactsInHC)obj).getContactStatus() == 1)
					{
						Intent i1 = new Intent(AddFriendsActivity.this ,AddFriendsOrSetPermission.class);
						i1.putExtra("isfromright", true);
						// Converts the row into a GbiUserInfo so the next screen gets the user
						// type it expects.
						i1.putExtra("gbiuserinfo", getGbiUserInfo(obj));
						startActivityForResult(i1, 2);
					}
				}
				else if (obj instanceof UserSummary)
				{
					// A pending request opens the page that accepts or declines it.
					CareCircle care = new CareCircle();
					care.setUserKey(((UserSummary)obj).getKey());
					Intent i2 = new Intent(AddFriendsActivity.this ,PatientPaddingActivity.class);
					i2.putExtra("CareCircle", care);
					startActivityForResult(i2, 3);
				}
				else if (obj instanceof MobileContactsNotInHC)
				{
					// Only statuses 3 and 4 can be invited; after a successful invite the row
					// becomes 5, so a second tap does nothing.
					if (((MobileContactsNotInHC)obj).getContactStatus() == 3
							|| ((MobileContactsNotInHC)obj).getContactStatus() == 4)
					{
						// With more than one number the user picks one in a dialog; otherwise the
						// first number is invited at once.
						if (((MobileContactsNotInHC)obj).getContactPhoneNumbers() != null
								&& ((MobileContactsNotInHC)obj).getContactPhoneNumbers().size() > 1)
							showDialogSelectPN(position);
						else
						{
							// Spaces are stripped so the number matches the form the scan
							// produced.
							selectPhoneNum = ((MobileContactsNotInHC)obj).getContactPhoneNumbers().get(0)
									.getPhoneNumber().replaceAll(" ", "");
							inviteUserByCellphone(selectPhoneNum);
						}
					}
				}
			}

		});
	}


	/**
	 * 左边按钮事件
	 */
	@Override
	protected void leftMenuClick()
	{
		// Closes with the reverse slide, matching the entry animation of the pages opened from
		// here.
		finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back goes through leftMenuClick so the key and the title button leave with the
				// same animation.
				leftMenuClick();
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	@Override
	protected void onActivityResult(int requestCode ,int resultCode ,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen leaves the list unchanged.
		if (resultCode == RESULT_CANCELED)
		{
			return;
		}
		else if (resultCode == 2)
		{
			// Result code 2 reloads the chain and also marks the tapped row as invited at once, so
			// the list shows the change before the reload replaces contacts.
			getMyPendingUserConnectionRequests();
			if (contacts.get(position) instanceof MobileContactsNotInHC)
			{
				((MobileContactsNotInHC)contacts.get(position)).setContactStatus(5);
				rightMenuAdapter.notifyDataSetChanged();
			}
			return;
		}
		else if (resultCode == 10 || resultCode == 11)
		{
			// Codes 10 and 11 only reload the list.
			getMyPendingUserConnectionRequests();
		}
	}


	/**
	 * Copies each profile field from a MobileContactsInHC into a new GbiUserInfo; obj must be that
	 * type or the cast throws, and the only caller passes such a row.
	 */
	public GbiUserInfo getGbiUserInfo(Object obj)
	{
		GbiUserInfo obi = new GbiUserInfo();
		obi.setAvatarCode(((MobileContactsInHC)obj).getAvatarCode());
		obi.setAvatarKey(((MobileContactsInHC)obj).getAvatarKey());
		obi.setAvatarURL(((MobileContactsInHC)obj).getAvatarURL());
		obi.setBirthday(((MobileContactsInHC)obj).getBirthday());
		obi.setBodyHeight(((MobileContactsInHC)obj).getBodyHeight());
		obi.setCellphone(((MobileContactsInHC)obj).getCellphone());
		obi.setCreatedStamp(((MobileContactsInHC)obj).getCreatedStamp());
		obi.setCultureInfo(((MobileContactsInHC)obj).getCultureInfo());
		obi.setDeviceKey(((MobileContactsInHC)obj).getDeviceKey());
		obi.setDisplayName(((MobileContactsInHC)obj).getDisplayName());
		obi.setEmailAddress(((MobileContactsInHC)obj).getEmailAddress());
		obi.setEmailConfirmedStamp(((MobileContactsInHC)obj).getEmailConfirmedStamp());
		obi.setFirstName(((MobileContactsInHC)obj).getFirstName());
		obi.setFunctionalRole(((MobileContactsInHC)obj).getFunctionalRole());
		obi.setGender(((MobileContactsInHC)obj).getGender());
		obi.setID(((MobileContactsInHC)obj).getID());
		obi.setIsTrial(((MobileContactsInHC)obj).getIsTrial());
		obi.setKey(((MobileContactsInHC)obj).getKey());
		obi.setLandLine(((MobileContactsInHC)obj).getLandLine());
		obi.setLastName(((MobileContactsInHC)obj).getLastName());
		obi.setLastUpdatedStamp(((MobileContactsInHC)obj).getLastUpdatedStamp());
		obi.setMiddleName(((MobileContactsInHC)obj).getMiddleName());
		obi.setShortID(((MobileContactsInHC)obj).getShortID());
		obi.setSourceType(((MobileContactsInHC)obj).getSourceType());
		obi.setState(((MobileContactsInHC)obj).getState());
		return obi;
	}


	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and can
	 * touch views and contacts safely from the scan thread's message.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					// The scanned list from getContactList, holding only contacts with at least
					// one number other than the user's own.
					contactlist = (ArrayList<MobileContactCriteria>)msg.obj;
					if (nopermission)
					{
						GetUserConsByPhoneContacts info = new GetUserConsByPhoneContacts();
						info.setKey(contactlist);
						// Same tag as every other call; onResult recognises the reply by its
						// GetUserConsByPhoneContactsResponse type.
						postRequestWithTag("HealthService", info, 1);
					}
					else
					{
						// When the query returned no rows, a single notice string follows any
						// pending-request rows and the list is shown without calling the server.
						contacts.add(getResources().getString(R.string.checkpermission));
						rightMenuAdapter =
								new RightMenuAdapter(AddFriendsActivity.this, contacts);
						right_menu_friends.setAdapter(rightMenuAdapter);
					}
					break;
			}
		}

	};


	// 获取联络人列表
	private void getContactList()
	{
		// Cleared before the thread starts. The worker appends to its own list, handed over through
		// mHandler, so a repeated scan does not carry old entries.
		if (contactlist == null)
			contactlist = new ArrayList<MobileContactCriteria>();
		else
			contactlist.clear();
		// A fresh list owned by this worker, so the field is not written from two threads while
		// the scan runs.
		final ArrayList<MobileContactCriteria> scanned = new ArrayList<MobileContactCriteria>();
		new Thread(new Runnable()
		{
			public void run()
			{
				ContentResolver cr = getContentResolver();
				// Sorted by display name so contacts reach the server and the list in alphabetical
				// order for the current locale.
				Cursor cur =
						cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
								"display_name COLLATE LOCALIZED ASC");
				if (cur != null && cur.moveToFirst())
				{
					// Written from the worker thread and read by mHandler after sendMessage, which
					// orders the write before the read.
					nopermission = true;
					int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
					int displayNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

					do
					{
						MobileContactCriteria contact = new MobileContactCriteria();
						ArrayList<GlobalCellphoneNumber> numbersInPhone = new ArrayList<GlobalCellphoneNumber>();
						String contactId = cur.getString(idColumn);
						String disPlayName = cur.getString(displayNameColumn);
						contact.setContactName(disPlayName);
						// HAS_PHONE_NUMBER is 0 or 1 here; only contacts with a number trigger the
						// second query.
						int phoneCount =
								cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

						if (phoneCount > 0)
						{
							// A second query per contact fetches all its phone rows by CONTACT_ID.
							Cursor phones =
									getContentResolver()
											.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
													ContactsContract.CommonDataKinds.Phone.CONTACT_ID
															+ " = ?", new String[] { contactId }, null);
							while (phones != null && phones.moveToNext())
							{
								String phoneNumber =
										phones.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								// The user's own number, read again for each phone row, is
								// excluded so the user cannot invite themselves.
								String mobilePhoneNumber = SharedPreferencesUtil.getUserInfo(AddFriendsActivity.this).getCellphone().getPhoneNumber();
								phoneNumber = phoneNumber.replaceAll(" ", "");
								mobilePhoneNumber = mobilePhoneNumber.replaceAll(" ", "");
								// For example, a stored "138 0000 0000" becomes "13800000000"; it
								// is kept only if it is non-empty and differs from the user's own
								// number after the same stripping.
								if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.equals(mobilePhoneNumber))
								{
									GlobalCellphoneNumber GlobalCellphoneNumber = new GlobalCellphoneNumber();
									GlobalCellphoneNumber.setPhoneNumber(phoneNumber);
									// Every scanned number is tagged with the session's country,
									// since the address book gives no country of its own.
									GlobalCellphoneNumber.setCountryKey(HCApplication.mSessionInfo
											.getCountryKey());
									numbersInPhone.add(GlobalCellphoneNumber);
								}
							}
							if (phones != null)
								phones.close();
						}
						// Contacts left without a usable number, such as one whose only number is
						// the user's own, are dropped.
						if (numbersInPhone != null && numbersInPhone.size() > 0)
						{
							contact.setContactPhoneNumbers(numbersInPhone);
							scanned.add(contact);
						}
					} while (cur.moveToNext());
				}
				else
				{
					nopermission = false;
				}
				if (cur != null)
					cur.close();

				// Sent even when nothing was found, so mHandler always decides what the list shows
				// next.
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				msg.obj = scanned;
				mHandler.sendMessage(msg);
			}
		}).start();
	}


	/**
	 * 获取已发起的好友请求
	 */
	private void getMyPendingUserConnectionRequests()
	{
		GetMyPendingUserConnectionRequests info = new GetMyPendingUserConnectionRequests();
		// Function role 0 and a fresh GUID as operator key; the reply starts the rest of the
		// loading chain.
		info.setFunctionRole(0);
		info.setOperatorKey(Utils.getGUID());
		postRequestWithTag("HealthService", info, 1);
	}


	protected void inviteUserByCellphone(String phoneNum)
	{
		InviteUserByCellphone info = new InviteUserByCellphone();
		// The country key comes from preferences, while scanned numbers carry the session's
		// country.
		info.setCountryKey(SharedPreferencesUtil.getCountryKey(AddFriendsActivity.this));
		info.setPhoneNumber(phoneNum);
		postRequestWithTag("HealthService", info, 1);
	}


	@Override
	public void onResult(Object obj)
	{
		super.onResult(obj);
		// A null result has no packet to inspect, so it is ignored.
		if(obj == null)
			return;
		DataPacket<?> dp = (DataPacket<?>)obj;

		if (dp.getTag() == 1)
		{
			if (dp.getResponse() instanceof GetMyPendingUserConnectionRequestsResponse)
			{
				GetMyPendingUserConnectionRequestsResponse resp =
						(GetMyPendingUserConnectionRequestsResponse)dp.getResponse();
				// Guarantees a list exists for the scan results even when this call fails and the
				// success branch does not replace it.
				if (contacts == null)
					contacts = new ArrayList<Object>();
				if (resp != null && resp.isIsSuccess() == 1)
				{
					// On success, contacts is rebuilt from scratch so a reload does not duplicate
					// rows; the header string is added only when there is at least one pending
					// request.
					contacts = new ArrayList<Object>();
					summaries = new ArrayList<UserSummary>();
					summaries = resp.getData();
					if (summaries != null && summaries.size() > 0)
					{
						contacts.add(getResources().getString(R.string.notaccpet));
						contacts.addAll(summaries);

					}
				}
				// The address-book scan starts whether or not this call succeeded.
				getContactList();
			}
			else
			{
				if (dp.getResponse() instanceof GetUserConsByPhoneContactsResponse)
				{
					GetUserConsByPhoneContactsResponse resp =
							(GetUserConsByPhoneContactsResponse)dp.getResponse();
					if (resp != null && resp.isIsSuccess() == 1)
					{
						MobileContactUsers contactUsers = resp.getData();
						
						if (contactUsers != null)
						{
							// Each non-empty group gets its own header string before its rows, in
							// the order in-service first, then invitable.
							if (contactUsers.getMobileContactsInHC() != null
									&& contactUsers.getMobileContactsInHC().size() > 0)
							{
								contacts.add(getResources().getString(R.string.contactsonhealthcenter));
								contacts.addAll(contactUsers.getMobileContactsInHC());
							}
							if (contactUsers.getMobileContactsNotInHC() != null
									&& contactUsers.getMobileContactsNotInHC().size() > 0)
							{
								contacts.add(getResources().getString(R.string.contactsphone));
								contacts.addAll(contactUsers.getMobileContactsNotInHC());
							}
							// The notice is added only when both groups are null; two empty but
							// non-null groups add nothing.
							if (contactUsers.getMobileContactsInHC() == null
									&& contactUsers.getMobileContactsNotInHC() == null)
								contacts.add(getResources().getString(R.string.nocontactsfornow));
						}
						else
						{
							contacts.add(getResources().getString(R.string.nocontactsfornow));
						}
					}
					// The adapter is replaced even when the call failed, showing whatever contacts
					// already holds.
					rightMenuAdapter = new RightMenuAdapter(AddFriendsActivity.this, contacts);
					right_menu_friends.setAdapter(rightMenuAdapter);
				}
				else if (dp.getResponse() instanceof InviteUserByCellphoneResponse)
				{
					
					InviteUserByCellphoneResponse resp = (InviteUserByCellphoneResponse)dp.getResponse();
					if (resp != null && resp.isIsSuccess() == 1)
					{
						GbiUserInfo info = resp.getData();
						// Only a reply with no user data counts as a sent invitation, which shows
						// the toast and moves the tapped row to status 5.
						if (info == null)
						{
							showToast(R.string.invitesuccess);
							if (contacts.get(position) instanceof MobileContactsNotInHC)
								((MobileContactsNotInHC)contacts.get(position)).setContactStatus(5);
							rightMenuAdapter.notifyDataSetChanged();
						}
					}
				}
			}

		}
		
	}


	/**
	 * The dialog rows and the click handler read the same phone list of the same row, so the index
	 * which always names the number the user tapped.
	 */
	public void showDialogSelectPN(final int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.check_number);

		builder.setAdapter(new PhoneListAdapter(this, ((MobileContactsNotInHC)contacts.get(position)).getContactPhoneNumbers()), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog ,int which)
			{
				selectPhoneNum =
						((MobileContactsNotInHC)contacts.get(position)).getContactPhoneNumbers().get(which)
								.getPhoneNumber().replaceAll(" ", "");
				inviteUserByCellphone(selectPhoneNum);
			}
		});

		builder.create().show();
	}

	/**
	 * Shows one number per row in the picker dialog from showDialogSelectPN.
	 */
	class PhoneListAdapter extends BaseAdapter {
        ArrayList<GlobalCellphoneNumber> list;
        Context context;
        private PhoneListAdapter(Context c,ArrayList<GlobalCellphoneNumber> arrayList){
                list =arrayList;
                context =c;
        }
        @Override
        public int getCount() {
                return list.size();
        }

        @Override
        public Object getItem(int position) {
                return list.get(position);
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Reuses a recycled row view when the list provides one and inflates a new one only
        	// otherwise.
        	if(convertView == null)
        		convertView = View.inflate(context, R.layout.item_text, null);
                TextView tvName=(TextView) convertView.findViewById(R.id.tvName);
                tvName.setText(list.get(position).getPhoneNumber());
                return convertView;
        }
}
}
