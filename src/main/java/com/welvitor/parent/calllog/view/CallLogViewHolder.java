/*
 * Shows one call log entry in a list row: its time, a text for the call type and duration, the
 * caller's name or number, and an icon for the type. create inflates the row layout and builds the
 * holder. The holder tags its item view with itself and attaches the click listener, so a click
 * handler can get back to the holder from the view. bind refills all four views each time a row is
 * reused.
 */
package com.welvitor.parent.calllog.view;

import android.content.Context;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.parent.ui.calllog.model.CallLogEntry;
import com.welvitor.parental.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CallLogViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shared by all holders; formats timestamps as day/month/year with 24-hour time in the default
     * locale.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",
            Locale.getDefault());

    private View itemView;
    private ImageView typeIcon;

    private TextView timeText;
    private TextView nameText;
    private TextView contentText;

    public CallLogViewHolder(View itemView, View.OnClickListener clickListener) {
        super(itemView);
        this.itemView = itemView;
        // Lets the click listener recover this holder, and so its adapter position, from the
        // clicked view.
        this.itemView.setTag(this);
        this.itemView.setOnClickListener(clickListener);

        typeIcon = itemView.findViewById(R.id.img_call_type);
        timeText = itemView.findViewById(R.id.txt_time);
        nameText = itemView.findViewById(R.id.txt_caller_name);
        contentText = itemView.findViewById(R.id.txt_content);
    }

    public static CallLogViewHolder create(ViewGroup parent, View.OnClickListener clickListener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_report_item,
                parent, false);
        return new CallLogViewHolder(itemView, clickListener);
    }

    private String describeCall(Context context, CallLogEntry callLog) {
        // formatElapsedTime gives two fields under an hour and three above; for example, 75
        // seconds gives "01:15", which the step below pads to "00:01:15".
        String duration = DateUtils.formatElapsedTime(callLog.getDuration());
        String[] split = duration.split(":");
        // Always show hours, even for calls shorter than one hour
        if (split.length == 2)
            duration = "00:" + duration;

        switch (callLog.getType()) {
            case CallLog.Calls.INCOMING_TYPE:
                return context.getString(R.string.call_log_incoming, duration);

            case CallLog.Calls.OUTGOING_TYPE:
                // An outgoing call with zero duration is shown as unanswered instead of with a
                // time.
                if (callLog.getDuration() > 0)
                    return context.getString(R.string.call_log_outgoing, duration);
                else
                    return context.getString(R.string.call_log_unanswered);

            case CallLog.Calls.MISSED_TYPE:
                return context.getString(R.string.call_log_missed);

            case CallLog.Calls.REJECTED_TYPE:
                return context.getString(R.string.call_log_rejected);

            case CallLog.Calls.BLOCKED_TYPE:
                return context.getString(R.string.call_log_blocked);

            // Any other type code gets the generic ended text.
            default:
                return context.getString(R.string.call_log_ended);
        }
    }

    public void bind(CallLogEntry callLog) {
        timeText.setText(dateFormat.format(new Date(callLog.getTimestamp())));

        String details = describeCall(itemView.getContext(), callLog);
        contentText.setText(details);

        String name = callLog.getName();
        // With no name, null or empty, the number is shown instead.
        if (TextUtils.isEmpty(name)) {
            name = callLog.getNumber();
        }

        nameText.setText(name);

        // Outgoing is the default, so outgoing calls and any type not listed below use this icon.
        int iconId = R.drawable.call_outgoing;
        switch (callLog.getType()) {
            case CallLog.Calls.INCOMING_TYPE:
                iconId = R.drawable.call_incoming;
                break;

            case CallLog.Calls.MISSED_TYPE:
                iconId = R.drawable.call_missed;
                break;

            case CallLog.Calls.BLOCKED_TYPE:
            // Blocked and rejected calls share one icon.
            case CallLog.Calls.REJECTED_TYPE:
                iconId = R.drawable.call_rejected;
                break;
        }

        typeIcon.setImageResource(iconId);

    }
}
