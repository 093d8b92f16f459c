/*
 * Collects a child device's name, birth date and phone number, then opens the SMS app with a store
 * link whose referrer carries those details as Base64-encoded JSON. bindViews wires the inputs.
 * The phone-book button picks a contact, whose number comes back through onActivityResult. The
 * birth-date field opens DatePickerFragment, whose choice returns through onDateSet. The
 * keyboard's Done key and the send button both end in sendInvite. dobCalendar is the shared state:
 * onDateSet keeps only dates giving an age up to 18, and sendInvite sends its millisecond value.
 * Once the SMS app opens, the name joins the pending devices, the invite also goes out through
 * SendInviteRequest, and the screen closes.
 */
package com.welvitor.parent.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.util.DeviceIdHelper;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.logging.Logger;
import com.dradaria.infra.view.TypefaceHelper;
import com.welvitor.parent.api.SendInviteRequest;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.view.FixedDatePickerDialog;
import com.welvitor.parental.R;
import com.welvitor.shared.fragment.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Implements both listeners so the date dialog and the send button call back into this same
 * instance.
 */
public class AddDeviceFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    private static final String TAG = "a";

    private TextInputEditText deviceNameInput;
    private TextInputEditText dobInput;
    private TextInputEditText phoneInput;
    private Button sendButton;
    private TextView errorText;
    /**
     * Starts at the current moment, so the picker first opens on today. onDateSet changes only
     * year, month and day, so the time of day from creation stays in the millis that are sent.
     */
    private Calendar dobCalendar = Calendar.getInstance();
    /**
     * When set, onResume replays one send click; it is cleared before the click so the replay
     * happens once.
     */
    private boolean sendPending;
    /**
     * Ties the contact pick to onActivityResult; results with other codes, or cancelled picks, are
     * ignored there.
     */
    private final int contactRequestCode = 22022;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_device, container, false);
        // onClick acts only on the btn_send_sms id, so a click on the root view matches nothing
        // and does nothing.
        rootView.setOnClickListener(this);
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("screen_add_device"));
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == contactRequestCode && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            Cursor cursor = null;
            try {
                // The picked URI names one phone row, so its Phone.NUMBER column holds the number;
                // only the first row is read.
                cursor = context.getContentResolver().query(contactData, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String phone = cursor.getString(column);
                        phoneInput.setText(phone);
                    }
                }
            } catch (Exception e) {
                // Any failure is logged and the phone field keeps whatever it held.
                Logger.errorThrowable(TAG, e, "Failed to choose contact");
            } finally {
                // Closing in finally releases the cursor on both the success and the failure path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private void bindViews(View rootView) {
        sendButton = rootView.findViewById(R.id.btn_send_sms);
        deviceNameInput = rootView.findViewById(R.id.txt_device_name);
        dobInput = rootView.findViewById(R.id.txt_child_dob);
        phoneInput = rootView.findViewById(R.id.txt_phone_number);
        errorText = rootView.findViewById(R.id.txt_error);
        View phoneBook = rootView.findViewById(R.id.btn_phone_book);

        phoneBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking from the phone-number content URI makes the result point at a single
                // phone row, which onActivityResult relies on.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, contactRequestCode);
            }
        });

        applyTypeface(context);
        // TYPE_NULL keeps the keyboard away, so the field is only ever filled by the picker.
        dobInput.setInputType(InputType.TYPE_NULL);
        dobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the last accepted date. Calendar months are zero-based, as
                // DatePicker expects.
                DatePickerFragment newFragment = DatePickerFragment.newInstance(dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH), dobCalendar.get(Calendar.DAY_OF_MONTH));
                // The listener is handed over as a field rather than through the arguments, so the
                // chosen date reaches onDateSet.
                newFragment.listener = AddDeviceFragment.this;
                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });

        dobInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When focus moves into the field without a tap, this opens the picker the
                    // same way a tap would.
                    dobInput.performClick();
                }
            }
        });

        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DeviceIdHelper.hideKeyboard(context);
                    // Done sends through the same click path as the button, so the same validation
                    // runs.
                    sendButton.performClick();
                    return true;
                }
                return false;
            }
        });

        sendButton.setOnClickListener(this);
    }


    private void applyTypeface(Context context) {
        Typeface typeface = TypefaceHelper.getTypeface(context, 5);
        deviceNameInput.setTypeface(typeface);
        dobInput.setTypeface(typeface);
        phoneInput.setTypeface(typeface);
    }

    @Override
    public String getTitle() {
        return ServiceLocator.getString(R.string.add_child_device_title);
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        // INVISIBLE rather than GONE keeps the error's space reserved, so the form does not shift
        // when the error toggles.
        errorText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (R.id.btn_send_sms == view.getId()) {
            sendInvite();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Keeps a copy so that a rejected date can be rolled back.
        Calendar previous = (Calendar) dobCalendar.clone();
        dobCalendar.set(year, month, dayOfMonth);
        Calendar today = Calendar.getInstance();
        // Years are subtracted first, then reduced by one if this year's birthday is still ahead.
        // Born 19 years ago in a later month: 19 - 1 = 18, accepted. Born 19 years ago in the same
        // month on an earlier day: 19, which is over maxAge, so rejected.
        int age = today.get(Calendar.YEAR) - dobCalendar.get(Calendar.YEAR);
        int maxAge = 18;

        if (dobCalendar.get(Calendar.MONTH) > today.get(Calendar.MONTH) ||
                (dobCalendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) && dobCalendar.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        if (age > maxAge) {
            showError(ServiceLocator.getString(R.string.max_child_years));
            // Restores the previous date; the field text is untouched, so it still shows the last
            // accepted date or stays empty.
            dobCalendar = previous;
        } else {
            hideError();
            // The yyyy/MM/dd text is only for display; the invite uses dobCalendar's millis, not
            // this string.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            dobInput.setText(simpleDateFormat.format(dobCalendar.getTime()));
        }
    }

    private void sendInvite() {
        // Clears any earlier error. Checks run in order: name, then phone, then birth date. The
        // first empty one stops the send with its own message and analytics event.
        hideError();
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("send_sms_clicked"));
        String deviceName = deviceNameInput.getText().toString();
        if (TextUtils.isEmpty(deviceName)) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("invalid_device_name_on_sms"));
            showError(getString(R.string.device_name_is_required));
            return;
        }
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("invalid_phone_on_sms"));
            showError(getString(R.string.child_phone_number_required));
            return;
        }
        // The text is non-empty only after an accepted onDateSet, so dobCalendar then holds a
        // validated date.
        String dob = dobInput.getText().toString();
        if (TextUtils.isEmpty(dob)) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("invalid_dob_on_sms"));
            showError(getString(R.string.dob_required));
            return;
        }

        // The JSON holds the observer token, the device name, the birth date as epoch millis and
        // the phone number.
        JsonObject childApp = new JsonObject();
        AppPreferences prefs = ServiceLocator.get(AppPreferences.class);

        childApp.addProperty("token", prefs.observerToken.get());
        childApp.addProperty("name", deviceName);
        childApp.addProperty("dob", Long.valueOf(dobCalendar.getTimeInMillis()));
        childApp.addProperty("phone", phone);

        // The child's details travel to the child app as a Base64 encoded install referrer.
        String link;
        try {
            // getBytes with a charset name declares UnsupportedEncodingException, which the catch
            // turns into a toast and an early return.
            link = Base64.encodeToString(childApp.toString().getBytes("utf-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("sms_failed"));
            Logger.errorThrowable(TAG, e, "Failed to create url for child app");
            Toast.makeText(context, ServiceLocator.getString(R.string.oops_something_happened), Toast.LENGTH_SHORT).show();
            return;
        }

        String smsText = "http://market.android.com/details?id=com.welvitor.kid&referrer=" + link;
        // Base64.DEFAULT breaks its output into lines; removing the newlines keeps the link in one
        // piece inside the SMS.
        smsText = smsText.replace("\n", "");
        try {
            // The smsto: URI addresses the chosen number, and sms_body prefills the message with
            // the link.
            String uriText = "smsto:" + phone;
            Uri uri = Uri.parse(uriText);
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
            smsIntent.putExtra("sms_body", smsText);
            startActivity(smsIntent);
        } catch (Exception e) {
            // If startActivity throws, for example when no app handles the intent, nothing after
            // it has run yet. The button stays visible for a retry and the pending list is
            // unchanged.
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("sms_failed"));
            Toast.makeText(context, ServiceLocator.getString(R.string.sms_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        // The button is hidden only once the SMS app has been opened.
        sendButton.setVisibility(View.INVISIBLE);

        HashSet<String> pendingDevices = prefs.pendingDevices.get();
        // Being a set, re-inviting the same name leaves a single entry; the updated set is then
        // handed back to prefs.
        pendingDevices.add(deviceName);
        prefs.pendingDevices.set(pendingDevices);

        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("sms_sent"));

        // Sends the same token, name, birth-date millis and phone to the server as the link
        // carries.
        new SendInviteRequest().sendInvite(context, prefs.observerToken.get(), deviceName, dobCalendar.getTimeInMillis(), phone);
        // Leaves the screen once the invite has been handed off.
        getActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sendPending) {
            sendPending = false;
            sendButton.performClick();
        }
    }

    /**
     * Arguments are an empty bundle; the fragment needs no input.
     */
    public static AddDeviceFragment newInstance() {
        Bundle args = new Bundle();
        AddDeviceFragment fragment = new AddDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dialog fragment that shows the date picker, with its starting date kept in its arguments
     * under year, month and date.
     */
    public static class DatePickerFragment extends DialogFragment {

        public DatePickerDialog.OnDateSetListener listener;

        public static DatePickerFragment newInstance(int year, int month, int day) {
            Bundle b = new Bundle();
            b.putInt("year", year);
            b.putInt("month", month);
            b.putInt("date", day);
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.setArguments(b);
            return datePickerFragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            // Missing keys fall back to today's year, month and day.
            int year = getArguments().getInt("year", c.get(Calendar.YEAR));
            int month = getArguments().getInt("month", c.get(Calendar.MONTH));
            int day = getArguments().getInt("date", c.get(Calendar.DAY_OF_MONTH));

            // The chosen date goes straight to the listener that AddDeviceFragment assigned.
            return new FixedDatePickerDialog(getContext(), listener, year, month, day);
        }
    }

}
