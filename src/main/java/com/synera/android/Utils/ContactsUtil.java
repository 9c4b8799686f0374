/*
 * Builds one batch of content provider operations, three per contact: a raw contact, its display
 * name and its mobile number. It then applies them together in a single applyBatch call. The name
 * and number rows point back to the raw contact inserted earlier in the same batch, so the order
 * of the three inserts matters.
 */
package com.synera.android.Utils;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.synera.android.models.productDetail.WhatsappContact;
import com.synera.android.sharedresources.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the shop's contacts (its WhatsApp numbers) into the device's address book, so chat apps
 * can find them. Needs the WRITE_CONTACTS permission.
 */
public class ContactsUtil {

    private static final String TAG = ContactsUtil.class.getSimpleName();

    /**
     * Adds one contact per number, each named after the app.
     */
    public static void addSyneraContacts(Activity activity, List<WhatsappContact> contacts)
            throws RemoteException, OperationApplicationException {
        // The app's label from the package manager becomes every contact's display name.
        String displayName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (WhatsappContact contact : contacts) {
            // Position of this contact's raw-contact insert in the batch: 0, 3 and 6 for the first
            // three contacts. The back references below resolve to the id that insert produces.
            int rawContactIndex = operations.size();
            // A null account type and name make a local contact that is not tied to any sync
            // account.
            operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                    .build());
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, String.valueOf(contact.getMobileNumber()))
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        // Failures of the batch reach the caller as RemoteException or
        // OperationApplicationException; an empty contact list applies no operations.
        activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        Logger.d(TAG, "Added " + contacts.size() + " contacts");
    }
}
