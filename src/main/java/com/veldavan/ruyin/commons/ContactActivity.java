/*
 * Reads every phone number from the device contacts once in onCreate, then shows them in a
 * checkable list whose adapter is built on the first onResume. Each number becomes its own
 * ContactModel in mContact, so a contact with two numbers appears twice with the same id. Checking
 * a row adds that very object to mResult, and unchecking removes it again by identity. The OK
 * button hands mResult back to the caller and closes the screen.
 */
package com.veldavan.ruyin.commons;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.appframework.R;
import com.veldavan.ruyin.commons.adapter.ContactAdapter;
import com.veldavan.ruyin.commons.util.ContactModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick phone contacts and returns the picked ones in the "data" extra with result
 * code RESULT_FIRST_USER.
 */
public class ContactActivity extends AppCompatActivity implements ContactAdapter.OnItemCheckedChangeListener {


    /**
     * Column order matters: getContacts reads name, number and contact id by the indexes 0, 1 and
     * 2.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER,
            Phone.CONTACT_ID};

    private TextView title;
    private ImageView imageView;
    private RecyclerView recyclerView;
    /**
     * Every contact number with non-empty text, in cursor order; the adapter shows this list, so
     * row positions index it.
     */
    private List<ContactModel> mContact = new ArrayList<>();
    /**
     * Picked entries in the order they were checked; they are the same objects held in mContact,
     * not copies.
     */
    private List<ContactModel> mResult = new ArrayList<>();
    private ContactAdapter adapter;
    private Button OK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contack);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title = findViewById(R.id.content_title);
        title.setText("选择联系人");
        // Back closes without setting a result, so the caller gets RESULT_CANCELED and no data.
        imageView = findViewById(R.id.back_img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        OK = findViewById(R.id.ok);
        recyclerView = findViewById(R.id.recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("contact","result: " + JSON.toJSONString(mResult));
                Intent intent = new Intent();
                // The list is an ArrayList, which is Serializable, and each ContactModel must be
                // too.
                intent.putExtra("data", (Serializable) mResult);
                setResult(RESULT_FIRST_USER, intent);
                finish();
            }
        });
        // Filled here, before onResume builds the adapter, so the first list already shows every
        // contact; the query runs on the main thread.
        getContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter gets mContact itself, so the positions passed to onItemCheckedChanged index
        // that list.
        // Built once: a later resume keeps the checked rows and adds no second divider.
        if (adapter == null) {
            adapter = new ContactAdapter(this, mContact);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
        }
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private void getContacts() {
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //查询电话本中的电话号码
        Cursor cursor = cr.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        // A null cursor leaves mContact empty, and the list then shows no rows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //取得电话号码
                String phone = cursor.getString(1);
                // Rows without a number are skipped and never appear in the list.
                if (!TextUtils.isEmpty(phone)) {
                    Long contactId = cursor.getLong(2);
                    //取得联系人名字
                    String contactName = cursor.getString(0);
                    ContactModel contactModel = new ContactModel();
                    contactModel.contactName = contactName;
                    contactModel.id = contactId;
                    // Strips whitespace, then hyphens: "138 0013-8000" becomes "13800138000".
                    contactModel.contactMobile = phone.replaceAll("\\s*", "").replace("-", "");
                    mContact.add(contactModel);
                }
            }
            // Closed once all rows are copied, since the models keep plain values and no reference
            // to the cursor.
            cursor.close();
        }
    }

    @Override
    public void onItemCheckedChanged(CompoundButton compoundButton, boolean isChecked, int pos) {
        Log.e("contact", "checked: " + isChecked + " position: " + pos);
        if (isChecked) {
            // Adds a reference, not a copy, so contains can find this entry again with ==.
            mResult.add(mContact.get(pos));
        } else {
            // Two numbers of one contact are separate objects, so unchecking one of them leaves
            // the other picked.
            int index = contains(mContact.get(pos));
            if (index != -1) {
                mResult.remove(index);
            }
        }
    }

    /**
     * Returns the index in mResult of this very entry (a contact's numbers share its id), or -1
     * when there is none.
     */
    private int contains(ContactModel contactModel) {
        for (int i = 0; i < mResult.size(); i++) {
            if (mResult.get(i) == contactModel) {
                return i;
            }
        }
        return -1;
    }
}
