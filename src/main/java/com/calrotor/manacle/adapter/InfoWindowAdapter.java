/*
 * Supplies the map marker popup. Each call inflates the custom window layout, hides its image, and
 * puts the marker title in the inspection-number text and the snippet in the address text.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.utils.AppUtils;

public class InfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

    private Context context;

    public InfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {

        // A new view is inflated on every call; nothing is cached between markers.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_custom_info_window, null);

        Log.v(AppUtils.getLogTag(context), "MARKER_INFO===> " + marker.getTitle());

        TextView addressText = (TextView) v.findViewById(R.id.address_text_view);
        TextView inspectionText = (TextView) v.findViewById(R.id.inspection_num_text_view);
        View image = v.findViewById(R.id.info_image);

        image.setVisibility(View.GONE);
        inspectionText.setText(marker.getTitle());
        addressText.setText(marker.getSnippet());

        return v;
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        // getInfoWindow returns a view on every call, so the map uses that whole window and does
        // not consult this contents hook.
        return null;
    }
}
