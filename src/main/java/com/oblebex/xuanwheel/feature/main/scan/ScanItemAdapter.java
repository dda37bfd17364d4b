/*
 * Supplies the rows of the scan list: a fixed header row at position 0 reading "scanning",
 * followed by one row per found peripheral. Peripherals enter through addItem, which skips
 * duplicates, and leave through selfCheck, which drops those no longer available. Neither call
 * notifies the list, so the caller must trigger the redraw. Each device row shows its name plus
 * either a connection-state text or a signal icon chosen from its RSSI.
 */
package com.oblebex.xuanwheel.feature.main.scan;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblebex.xuanwheel.utils.bluetooth.VKPeripheral;
import com.garrenia.xuanwheel.R;

import java.util.ArrayList;

public class ScanItemAdapter extends BaseAdapter {
    private Context context;
    LayoutInflater mInflater;

    ArrayList<VKPeripheral> datasource;

    public ScanItemAdapter(Context context) {
        this.context = context;
        datasource = new ArrayList<>();
        mInflater = LayoutInflater.from(this.context);
    }

    public void addItem(VKPeripheral item) {
        // contains uses equals, so duplicate detection depends on how VKPeripheral defines
        // equality.
        if (!datasource.contains(item)) {
            datasource.add(item);
        }
    }

    public void selfCheck() {
        // Unavailable items are gathered first and removed afterward, because removing from
        // datasource inside the for-each loop would throw ConcurrentModificationException.
        ArrayList<VKPeripheral> garbageCollectList = new ArrayList<>();
        for (VKPeripheral item : datasource) {
            if (!item.available()) {
                garbageCollectList.add(item);
            }
        }
        if (garbageCollectList.size() > 0) {
            for (VKPeripheral item : garbageCollectList) {
                datasource.remove(item);
            }
        }
    }

    @Override
    public int getCount() {
        // The extra row is the header, so an empty datasource still shows one row.
        return datasource.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Indexes datasource directly, without the header offset; callers pass the list position
        // minus one.
        return datasource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused, so each branch below sets the visibility of both status and signal
            // views again rather than trusting the recycled state.
            convertView = mInflater.inflate(R.layout.scan_cell, null);
        }
        ImageView icon = (ImageView)convertView.findViewById(R.id.scan_cell_icon);
        TextView textView = (TextView)convertView.findViewById(R.id.scan_view_cell_name);
        ImageView siganlView = (ImageView)convertView.findViewById(R.id.scan_view_signal);
        TextView statusView = (TextView)convertView.findViewById(R.id.scan_view_status_view);
        if (position==0) {
            icon.setAlpha(0);
            textView.setText(R.string.scan_view_scanning);
            textView.setTextColor(Color.BLACK);
            statusView.setText("");
            statusView.setVisibility(View.VISIBLE);
            siganlView.setVisibility(View.GONE);
        } else {
            icon.setAlpha(1.0f);
            // List position 1 maps to datasource index 0, skipping the header.
            VKPeripheral currentPeripheral = datasource.get(position -1);
            textView.setText(currentPeripheral.btDev.getName());

            // Connecting and connected are shown as text. Any other state shows a
            // signal-strength icon instead.
            if (currentPeripheral.state == BluetoothProfile.STATE_CONNECTING) {
                // connecting
                statusView.setText(R.string.scan_is_connecting);
                // Connecting is drawn in amber, connected in green.
                statusView.setTextColor(Color.argb(255, 238, 173, 14));
                statusView.setVisibility(View.VISIBLE);
                siganlView.setVisibility(View.GONE);
            } else if (currentPeripheral.state == BluetoothProfile.STATE_CONNECTED) {
                statusView.setText(R.string.scan_connected);
                statusView.setTextColor(Color.argb(255, 0, 238, 0));
                statusView.setVisibility(View.VISIBLE);
                siganlView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.GONE);
                siganlView.setVisibility(View.VISIBLE);
                // Thresholds are strict: -100 and -95 get ic_10_signal, -85 gets ic_30_signal, -70
                // gets ic_60_signal, and -65 or stronger gets ic_100_signal; only values below
                // -100 show no_signal.
                int rssi = currentPeripheral.rssi;
                if (rssi < -100) {
                    siganlView.setImageResource(R.drawable.no_signal);
                } else if (rssi < -90) {
                    siganlView.setImageResource(R.drawable.ic_10_signal);
                } else if (rssi < -80) {
                    siganlView.setImageResource(R.drawable.ic_30_signal);
                } else if (rssi < -65) {
                    siganlView.setImageResource(R.drawable.ic_60_signal);
                } else {
                    siganlView.setImageResource(R.drawable.ic_100_signal);
                }
            }
        }
        return convertView;
    }
}
