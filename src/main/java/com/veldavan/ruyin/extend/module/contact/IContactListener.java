/*
 * Contract between the contact module and the picker starter: get begins a request,
 * notifyActivityResult passes activity results in, and ContactListener receives the result code
 * and an optional intent.
 */
package com.veldavan.ruyin.extend.module.contact;

import android.content.Intent;
import android.support.annotation.Nullable;

public interface IContactListener {
    void get(ContactListener listener);

    void notifyActivityResult(int requestCode, int resultCode, Intent data);

    public interface ContactListener {
        void onGet(int resultCode, @Nullable Intent data);
    }
}
