/*
 * Lets the user pick a phone contact, either to hand a name and number back to the caller or, when
 * the "from" extra is 1, to fill a number field and send an invitation request. A background
 * thread reads every contact and its numbers, then posts the result to the UI thread, which fills
 * mListData and copies it into mFilterData. Typing in the search box rebuilds mFilterData from
 * mListData, and ContactAdapter draws whatever mFilterData holds, so list positions always index
 * mFilterData. Tapping a contact with several numbers opens a chooser dialog first. In invite mode
 * the send button posts a request tagged 1, and onResult opens a friend screen or closes with a
 * toast.
 */
package com.rennotia.tangban.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.health.model.GbiUserInfo;
import com.rennotia.healthcenter.net.bean.health.req.InviteUserByCellphone;
import com.rennotia.healthcenter.net.bean.health.resp.InviteUserByCellphoneResponse;
import com.rennotia.healthcenter.util.Log;
import com.rennotia.healthcenter.util.SharedPreferencesUtil;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactActivity extends BaseCommonActivity implements View.OnClickListener {

    private RelativeLayout mainContact = null;
    private EditText etSearch = null;
    private ListView lvSearchResult = null;
    private ContactAdapter mAdapter = null;
    /**
     * The visible, filtered subset; the ListView, item clicks, the number dialog and
     * gobackActivity all index this list by position.
     */
    private ArrayList<ContactItem> mFilterData = new ArrayList<>();
    private TextView tv_toast;
    /**
     * Scratch reference written only by the contact-loading thread while it builds each entry.
     */
    ContactItem item;
    private EditText et_selectNum;
    private RelativeLayout rl_topcontact;
    private Button bt_sendbt;
    /**
     * Number picked in the multi-number dialog, already stripped of spaces; gobackActivity returns
     * it when ishow is true.
     */
    String selectPhoneNum = "";

    /**
     * True when the most recently tapped contact had more than one number, so the dialog's choice
     * applies instead of the first number.
     */
    private boolean ishow;
    /**
     * Full contact list, filled once on the UI thread after loading; filtering never removes from
     * it.
     */
    private ArrayList<ContactItem> mListData = new ArrayList<ContactItem>();
    /**
     * 1 selects invite mode (number field plus send button); any other value returns the chosen
     * contact to the caller.
     */
    private int from = 0;

    /**
     * Set true when the contacts query returned at least one row and false when it returned none;
     * the UI then shows tv_toast only in the false case.
     */
    private boolean nopermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        from = getIntent().getIntExtra("from", 0);
        init();
    }

    @Override
    protected void leftMenuClick() {
        gobackActivity(-1);
    }

    /**
     * 返回上个界面
     */
    private void gobackActivity(int position) {
        // A non-negative position returns that contact with result code 100; -1 (back button)
        // cancels with no data.
        if (position >= 0) {
            Bundle b = new Bundle();
            b.putString("dispName", mFilterData.get(position).dispName);
            // With several numbers the one chosen in the dialog is returned; otherwise the
            // contact's first number, with spaces removed in both cases.
            if (ishow)
                b.putString("phoneNum", selectPhoneNum.replaceAll(" ",""));
            else
                b.putString("phoneNum", mFilterData.get(position).phoneNum.get(0).replaceAll(" ",""));
            // The launching intent is reused as the result intent, so its original extras travel
            // back along with dispName and phoneNum.
            setResult(100, getIntent().putExtras(b));
        } else {
            setResult(RESULT_CANCELED, null);
        }
        finish();
        overridePendingTransition(R.anim.base_slide_left_in,
                R.anim.base_slide_right_out);
    }

    @SuppressWarnings("ResourceType")
    private void init() {
        initTitlebar();
        initLayout();
        // Loading starts after initLayout because the posted result touches mAdapter, tv_toast and
        // mainContact.
        getContactList();
    }

    private void initTitlebar() {
        setTitle(R.string.contact_title);
        setLeftMenuButton(R.drawable.textview_back);
        hideRightMenuButton(true);
    }

    @SuppressWarnings("ResourceType")
    private void initLayout() {
        rl_topcontact = (RelativeLayout) findViewById(R.id.rl_topcontact);
        // Only invite mode shows the number field and send button; otherwise the layout's own
        // visibility for this bar is kept.
        if(from == 1){
            rl_topcontact.setVisibility(View.VISIBLE);
        }
        et_selectNum = (EditText) findViewById(R.id.et_selectNum);
        bt_sendbt = (Button) findViewById(R.id.bt_sendbt);
        bt_sendbt.setOnClickListener(this);
        mainContact = (RelativeLayout) findViewById(R.id.mainContact);
        // Touches on the background or the list drop focus from the search box and hide the
        // keyboard (see onTouch).
        mainContact.setOnTouchListener(this);
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs only while the search box has focus, so text changes made without
                // focus leave the list unchanged.
                if (etSearch.hasFocus()) {
                    if (mFilterData != null) {
                        mFilterData.clear();
                    }
                    String key = s.toString();
                    // A name matches if it contains the key in all-lowercase or all-uppercase
                    // form; for key "ab" a name containing "ab" or "AB" matches but one with only
                    // "Ab" does not. phoneNum.contains tests list membership, so a number matches
                    // only when it equals the key exactly.
                    for (ContactItem item : mListData) {
                        if (item.dispName.contains(key.toLowerCase(Locale.getDefault())) ||
                                item.dispName.contains(key.toUpperCase(Locale.getDefault())) || item.phoneNum.contains(key)) {
                            mFilterData.add(item);
                        }
                    }
                    // An empty key matches every name, so clearing the box restores the full list.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mAdapter = new ContactAdapter();
        tv_toast = (TextView) findViewById(R.id.tv_toast);
        lvSearchResult = (ListView) findViewById(R.id.lvSearchResult);
        lvSearchResult.setOnTouchListener(this);
        lvSearchResult.setAdapter(mAdapter);
        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView,
                                    final int position, long id) {
                // Any position that cannot be resolved to a contact just clears the number field.
                if (mFilterData == null) {
                    et_selectNum.setText("");
                } else if (mFilterData.size() <= position) {
                    et_selectNum.setText("");
                } else {
                    ContactItem item = mFilterData.get(position);
                    if (item == null) {
                        et_selectNum.setText("");
                    } else {
                        int phoneCounter = 0;
                        List<String> phoneNums = item.phoneNum;
                        if (phoneNums != null) {
                            phoneCounter = phoneNums.size();
                        }
                        // Several numbers open the chooser; exactly one either fills the field
                        // (invite mode) or returns at once; none clears the field.
                        if (phoneCounter > 1) {
                            ishow = true;
                            showDialogSelectPN(position);
                        } else if (phoneCounter == 1) {
                            ishow = false;
                            if(from  == 1)
                                et_selectNum.setText(phoneNums.get(0).replaceAll(" ",""));
                            else
                                gobackActivity(position);
                        } else {
                            et_selectNum.setText("");
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the contact's numbers at the given mFilterData position; the tap handler resolves the
     * chosen index back through the same list.
     */
    public void showDialogSelectPN(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);
        builder.setTitle(R.string.check_number);
        builder.setAdapter(new PhoneListAdapter(this, mFilterData.get(position).phoneNum), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored before branching so gobackActivity can read it when ishow is true.
                selectPhoneNum = mFilterData.get(position).phoneNum.get(which).replaceAll(" ","");
				if(from  == 1){
                    if(ishow)
                        et_selectNum.setText(selectPhoneNum.replaceAll(" ",""));
                    else
                        et_selectNum.setText(mFilterData.get(position).phoneNum.get(0).replaceAll(" ",""));
                }
				else
					gobackActivity(position);

            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * 手机邀请好友
     */
    protected void inviteUserByCellphone() {
        InviteUserByCellphone inviteUserByCellphone = new InviteUserByCellphone();
        inviteUserByCellphone.setCountryKey(SharedPreferencesUtil.getCountryKey(this));
        inviteUserByCellphone.setPhoneNumber(et_selectNum.getText().toString());
        // Tag 1 is what onResult checks to recognise the invite response.
        postRequestWithTag("HealthService", inviteUserByCellphone
                , 1);
    }

    @Override
    public void onResult(Object result) {
        super.onResult(result);
        if (result != null) {
            Log.d("onResult....");
            DataPacket<?> dp = (DataPacket<?>) result;
            if (dp.getTag() == 1) {
                InviteUserByCellphoneResponse resp = (InviteUserByCellphoneResponse) dp.getResponse();
                if (resp != null) {
                    // isIsSuccess returns an int; only 1 counts as success, any other value is
                    // ignored silently.
                    if (resp.isIsSuccess() == 1) {
                        // Non-null user data leads to AddFriendsOrSetPermission; null data means
                        // only an invitation was sent, so the screen toasts and closes.
                        GbiUserInfo info = resp.getData();
                        if (info != null) {
                            Intent i = new Intent(ContactActivity.this, AddFriendsOrSetPermission.class);
                            i.putExtra("gbiuserinfo", info);
                            i.putExtra("isfromright", true);
                            // Request code 0; onActivityResult closes this screen too when that
                            // activity replies with result code 2.
                            startActivityForResult(i, 0);
                        } else {
                            showToast(R.string.invitesuccess);
                            finish();
                            overridePendingTransition(R.anim.base_slide_left_in,
                                    R.anim.base_slide_right_out);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 from the follow-up screen closes this screen as well, whatever the request
        // code.
        if (resultCode == 2) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取联系人列表
     */
    private void getContactList() {
        // The contacts provider is queried off the main thread; all list and view updates happen
        // later through mainContact.post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ContactItem> loaded = new ArrayList<ContactItem>();
                // Rows come back sorted by display name with localized collation, so the list
                // shows in alphabetical order for the device locale.
                Cursor cur = getContentResolver().query(
                        ContactsContract.Contacts.CONTENT_URI,
                        null,
                        null,
                        null,
                        ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                // Zero rows and a refused query are treated alike here: both leave nopermission
                // false and show the toast.
                if (cur.moveToFirst()) {// 返回true 表示有权限 false 表示无
                    nopermission = true;
                    int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
                    int displayNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    do {
                        item = new ContactItem();
                        item.phoneNum = new ArrayList<String>();
                        // Get the field values
                        String contactId = cur.getString(idColumn);
                        item.dispName = cur.getString(displayNameColumn);

                        // Get all phone numbers.
                        int phoneCount = cur
                                .getInt(cur
                                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER above 0 triggers a second query for all numbers of this
                        // contact id; other contacts keep an empty list.
                        if (phoneCount > 0) {
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                                    null,
                                    null);
                            while (phones.moveToNext()) {
                                String s = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                item.phoneNum.add(s);
                            }
                            if (phones != null) {
                                phones.close();
                            }
                        }
                        // phoneNum is always set above, so only a null display name excludes a
                        // contact; contacts without numbers stay in the list.
                        if (item.dispName != null && item.phoneNum != null) {
                            loaded.add(item);
                        }
                    } while (cur.moveToNext());
                } else {

                    nopermission = false;
                }
                if (cur != null) {
                    cur.close();
                }

                // Hands the loaded list back to the UI thread, since mListData, mFilterData and
                // the adapter are only touched there.
                mainContact.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!nopermission) {
                            tv_toast.setVisibility(View.VISIBLE);
                        } else {
                            tv_toast.setVisibility(View.GONE);
                            mListData.addAll(loaded);
                            // The filter is reset to the full list, dropping any search text typed
                            // during loading.
                            mFilterData.clear();
                            mFilterData.addAll(mListData);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        }).start();
    }

    private void setOrChangeFocus() {
        // Hides the keyboard, then moves focus to the background so the search watcher stops
        // filtering.
        hideSoftInput();
        mainContact.requestFocus();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mainContact.getWindowToken(), 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Forwards the event to the tracing agent before handling it.
        NBSEventTrace.onTouchEvent(v, event);
        switch (v.getId()) {
            case R.id.mainContact:
            case R.id.lvSearchResult:
                setOrChangeFocus();
                break;
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.bt_sendbt:
                // Empty field shows a toast; any other text is sent unchanged as the phone number.
                if (TextUtils.isEmpty(et_selectNum.getText().toString())) {
                    showToast(getString(R.string.toastPinCode));//电话号码不能为空
                } else {
                    inviteUserByCellphone();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one row per mFilterData entry showing only the display name; positions match those
     * used by the click handler.
     */
    public class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFilterData.size();
        }

        @Override
        public Object getItem(int position) {
            return mFilterData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                // Reuses recycled rows through the ViewHolder tag, so the TextView lookup happens
                // once per row view.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.contact_list_item, parent, false);

                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(mFilterData.get(position).dispName);

            return convertView;
        }
    }

    @SuppressWarnings("ResourceType")
    public class ViewHolder {
        /**
         * contacts_name.
         */
        public TextView tvName;

    }

    /**
     * One contact: display name plus all of its numbers as stored by the provider, spaces
     * included.
     */
    public class ContactItem {
        public String dispName;
        public List<String> phoneNum;
    }

    /**
     * 联系人电话列表适配器
     */
    class PhoneListAdapter extends BaseAdapter {


        /**
         * The shown contact's number list; dialog indexes map straight onto it.
         */
        List<String> list;
        Context context;

        private PhoneListAdapter(Context c, List<String> plist) {
            list = plist;
            context = c;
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
            if (convertView == null) {
                // Recycled views are reused without a holder, so the TextView is looked up on
                // every call.
                convertView = View.inflate(context, R.layout.item_text, null);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvName.setText(list.get(position));
            return convertView;
        }
    }

}
