/*
 * Row view for one device in the device list. create inflates the device_item layout, the
 * constructor caches the name, the pending label and the options button, and bind fills them from
 * a DeviceItem. Taps on the row and on the options button both go to the DeviceClickListener
 * passed to bind, with this holder and the bound item.
 */
package com.welvitor.parent.devices.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvitor.parent.devices.model.DeviceItem;
import com.welvitor.parental.R;

/**
 * Row for one monitored device, with a marker for a pending one.
 */
public class DeviceViewHolder extends RecyclerView.ViewHolder {

    public interface DeviceClickListener {
        void onOptionsClicked(DeviceViewHolder holder, DeviceItem device);

        void onItemClicked(DeviceViewHolder holder, DeviceItem device);
    }

    private TextView nameText;
    private TextView pendingText;
    private View optionsView;

    public DeviceViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.txt_device_name);
        pendingText = itemView.findViewById(R.id.txt_pending);
        optionsView = itemView.findViewById(R.id.btn_options);
    }

    public static DeviceViewHolder create(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // layout parameters.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false);
        return new DeviceViewHolder(row);
    }

    public View getOptionsView() {
        return optionsView;
    }

    public void bind(final DeviceItem item, int position, final DeviceClickListener listener) {
        nameText.setText(item.getDeviceName());
        // GONE rather than INVISIBLE, so a device that isn't pending leaves no empty space for the
        // label.
        pendingText.setVisibility(item.isPending() ? View.VISIBLE : View.GONE);

        // Set on every bind so a recycled row reports the item it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(DeviceViewHolder.this, item);
            }
        });
        // The button has its own listener, so a tap on it reports onOptionsClicked and not
        // onItemClicked.
        optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionsClicked(DeviceViewHolder.this, item);
            }
        });
    }
}
