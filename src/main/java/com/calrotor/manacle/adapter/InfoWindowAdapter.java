package com.calrotor.manacle.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.utils.AppUtils;

/**
 * Builds a custom marker popup that shows two text values from the marker, with the layout's image
 * always hidden.
 */
public class InfoWindowAdapter implements com.google.android.gms.maps.c_2.a_2 {

    private Context context;

    public InfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View a(com.google.android.gms.maps.model.c_2 marker) {

        // A new view is inflated on every call, so nothing is reused between markers.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_custom_info_window, null);

        Log.v(AppUtils.getLogTag(context), "MARKER_INFO===> " + marker.a());

        TextView addressText = (TextView) v.findViewById(R.id.address_text_view);
        TextView inspectionText = (TextView) v.findViewById(R.id.inspection_num_text_view);
        View image = v.findViewById(R.id.info_image);

        image.setVisibility(View.GONE);
        inspectionText.setText(marker.a());
        addressText.setText(marker.b());

        return v;
    }

    @Override
    public View b(com.google.android.gms.maps.model.c_2 marker) {
        return null;
    }
}
