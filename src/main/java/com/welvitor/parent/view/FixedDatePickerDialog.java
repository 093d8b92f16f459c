/*
 * Builds a date picker dialog in the light Holo dialog theme. On API level 24 only, it swaps the
 * inner DatePicker's display delegate by reflection so the picker shows spinners instead of a
 * calendar. The constructor finds the private picker and delegate fields through findField, builds
 * a spinner delegate for that picker and re-initialises it with the caller's date. Any reflection
 * failure is swallowed, which leaves the stock picker in place.
 */
package com.welvitor.parent.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class FixedDatePickerDialog extends DatePickerDialog {

    public FixedDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, monthOfYear, dayOfMonth);

        // Other API levels keep the themed picker unchanged; the swap runs only when the level is
        // exactly N.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            try {
                Field mDatePickerField = findField(DatePickerDialog.class, DatePicker.class, "mDatePicker");
                DatePicker mDatePicker = (DatePicker) mDatePickerField.get(this);
                Field mDelegateField = findField(DatePicker.class, Class.forName("android.widget.DatePicker$DatePickerDelegate"), "mDelegate");
                Object delegate = mDelegateField.get(mDatePicker);
                Class spinnerDelegateClass = Class.forName("android.widget.DatePickerSpinnerDelegate");
                // If the picker already uses the spinner delegate nothing is replaced, so the swap
                // happens at most once per dialog.
                if(delegate.getClass() != spinnerDelegateClass){
                    // The old delegate is detached and its child views are removed before the new
                    // delegate builds its own views inside the same picker.
                    mDelegateField.set(mDatePicker, null);
                    mDatePicker.removeAllViews();
                    Constructor spinnerDelegateConstructor = spinnerDelegateClass.getDeclaredConstructor(DatePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                    spinnerDelegateConstructor.setAccessible(true);

                    // Null attributes and the default date picker style attribute are passed, so
                    // the new delegate takes its look from the theme rather than from an XML
                    // attribute set.
                    Object spinnerDelegate = spinnerDelegateConstructor.newInstance(mDatePicker, context, null, android.R.attr.datePickerStyle, 0);
                    mDelegateField.set(mDatePicker, spinnerDelegate);
                    // The new delegate starts without a date, so init repeats the constructor's
                    // year, zero-based month and day and registers the dialog as the change
                    // listener.
                    mDatePicker.init(year, monthOfYear,dayOfMonth, this);
                    mDatePicker.setCalendarViewShown(false);
                    mDatePicker.setSpinnersShown(true);
                }
            }catch(Exception e){
                // ignore
            }
        }
    }

    /**
     * Returns the field named expectedName, or else the first field whose type is exactly
     * fieldClass, made accessible in either case, and null when neither exists. Only fields
     * declared directly on objectClass are searched, not those of its superclasses.
     */
    private Field findField(Class objectClass, Class fieldClass, String expectedName) {
        try {
            Field field = objectClass.getDeclaredField(expectedName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {} // ignore
        // search for it if it wasn't found under the expected ivar name
        for (Field searchField : objectClass.getDeclaredFields()) {
            if (searchField.getType() == fieldClass) {
                searchField.setAccessible(true);
                return searchField;
            }
        }
        return null;
    }
}
