/*
 * Wraps an Android DatePickerDialog that opens on the current date and hands the picked date to
 * the caller's listener; show and dismiss act on that one dialog.
 */
package com.zenrevik.pets.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerDialogUitls {

    private DatePickerDialog dialog;

    public DatePickerDialogUitls(Context context,
                                 DatePickerDialog.OnDateSetListener datelistener) {
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date();
        mycalendar.setTime(mydate);
        int year = mycalendar.get(Calendar.YEAR);
        // The zero-based month goes in unchanged, because DatePickerDialog also takes months as
        // 0–11.
        int month = mycalendar.get(Calendar.MONTH); // 获取到的月份是从0开始计数
        int day = mycalendar.get(Calendar.DAY_OF_MONTH);
        // The dialog is built once, so a later show opens on the date from construction time, not
        // the current date.
        dialog = new DatePickerDialog(context, datelistener, year, month, day);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }


}
