/*
 * Wraps a contacts query in an Observable that runs it when subscribed, on the subscriber's
 * scheduler, and emits one list sorted by display name. Each phone row becomes a Friend, so a
 * contact with two numbers gives two entries with the same id. A null cursor gives an empty list,
 * and a query that throws, for example without contacts permission, reaches the subscriber as
 * onError.
 */
package com.ralrotor.task;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.ralrotor.entities.Friend;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts that have numbers, one Friend per number.
 */
public class LocalContact {
    private Activity activity;

    public LocalContact(Activity activity) {
        this.activity = activity;
    }

    public Observable<List<Friend>> getContactLocal() {
        return Observable.fromCallable(() -> {
            List<Friend> list = new ArrayList<>();
            Cursor cursor = activity.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Indexes 0, 1 and 2 follow the projection order: contact id, display name,
                    // number.
                    list.add(new Friend(cursor.getInt(0), cursor.getString(1), "", cursor.getString(2), null, 0));
                }
                cursor.close();
            }
            return list;
        });
    }
}
