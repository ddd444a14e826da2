/*
 * Imports a list of business cards into the device contacts. It URL-decodes a JSON array into
 * InfoMation cards and reads the existing contacts once. For each card that has a name or phone
 * and is not already present, it inserts a raw contact and then name, mobile phone and work email
 * data rows tied to that contact's id. Toasts are in Chinese or English depending on
 * UserManager.isCharge(). Unparseable JSON gives a toast; an encoding failure only prints a stack
 * trace.
 */
package com.brivomex.foods.view;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.widget.Toast;

import com.brivomex.foods.entity.InfoMation;
import com.brivomex.foods.entity.InfoMationTwo;
import com.brivomex.foods.util.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AddressTel {

	public static final void showAddressTel(Context context, String jsonss) {
		try {
			// URLDecoder turns '+' into spaces and %XX sequences into UTF-8 characters; UTF-8 is a
			// charset every Java platform must support.
			String json = URLDecoder.decode(jsonss, "utf-8");
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// InfoMation objects rather than plain maps.
			ArrayList<InfoMation> listInor = gson.fromJson(json,
					new TypeToken<ArrayList<InfoMation>>() {
					}.getType());
			if (listInor == null) {// 内容为空时Gson返回null
				Toast.makeText(context, UserManager.getInstance(context).isCharge() ? "读取的名片信息为空，无法加入通讯录" : "Failure", Toast.LENGTH_LONG).show();
				return;
			}
			// 读取系统通讯录中已有的联系人
			List<InfoMationTwo> listSyso = SysoAdress.getContact(context);

			for (int i = 0; i < listInor.size(); i++) {
				InfoMationTwo per = new InfoMationTwo();
				// A card is skipped only when both tel and name are empty; a card with just one of
				// them still gets added.
				if (listInor.get(i).getTel().equals("") && listInor.get(i).getName().equals("")){
					if (UserManager.getInstance(context).isCharge()) {
						Toast.makeText(context, "读取的名片信息为空，无法加入通讯录", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, "Failure", Toast.LENGTH_LONG).show();
					}
					continue;
				}

				per.setTel(listInor.get(i).getTel());
				per.setName(listInor.get(i).getName());

				// Presence is judged by InfoMationTwo's equality on an object carrying only tel
				// and name; the card's mail takes no part in the check.
				if (!listSyso.contains(per)) {// 此名片在通讯录中不存在，直接进行添加
					ContentValues values = new ContentValues();
					// 以下是向通讯录添加联系人信息
					// 插入一个空联系人
					Uri rawContactUri = context.getContentResolver().insert(
							ContactsContract.RawContacts.CONTENT_URI, values);

					// parseId reads the numeric id at the end of the returned URI; each following
					// Data row links to the new contact through this id.
					long rawContactId = ContentUris.parseId(rawContactUri); // 得到新联系人的Id号
					// The same ContentValues is reused for each row, so it must be cleared or the
					// previous row's keys would leak into the next insert.
					values.clear();

					// 添加姓名
					values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
					// Struct：结构体，Name:姓名
					values.put(Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE);
					values.put(StructuredName.GIVEN_NAME, listInor.get(i).getName());
					context.getContentResolver().insert(Data.CONTENT_URI,values);
					values.clear();

					// 添加电话
					values.put(Phone.RAW_CONTACT_ID, rawContactId);
					values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					// Data.MIMETYPE规定数据行类型为电话
					values.put(Phone.NUMBER, listInor.get(i).getTel());
					values.put(Phone.TYPE, Phone.TYPE_MOBILE);
					context.getContentResolver().insert(Data.CONTENT_URI, values);
					values.clear();

					// 添加email
					values.put(Email.RAW_CONTACT_ID, rawContactId);
					values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
					// The email row is written for every new contact, whatever getMail returns.
					values.put(Email.DATA,listInor.get(i).getMail());
					values.put(Email.TYPE, Email.TYPE_WORK);
					context.getContentResolver()
							.insert(Data.CONTENT_URI, values);
				}
				// The success toast is shown for each non-empty card, including cards already in
				// contacts that were not inserted.
				if (UserManager.getInstance(context).isCharge()) {
					Toast.makeText(context, "名片已经成功加入通讯录", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "The business card has been added to the address book successfully", Toast.LENGTH_LONG).show();
				}
			}
		} catch (JsonSyntaxException ex) {
			ex.printStackTrace();
			if (UserManager.getInstance(context).isCharge()) {
				Toast.makeText(context, "名片信息有误，无法解析读取", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "Failure", Toast.LENGTH_LONG).show();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
