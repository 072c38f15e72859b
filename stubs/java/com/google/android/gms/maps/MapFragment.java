// Stand-in for Play services' MapFragment (play-services-maps, not served here): a framework Fragment
// (usable in XML <fragment android:name="com.google.android.gms.maps.MapFragment">) whose plain view
// draws its GoogleMap; getMapAsync hands that map to the callback on the main thread.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map.newView(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        map.attachView(null);
        super.onDestroyView();
    }

    /** Calls onMapReady with this fragment's map on the main thread, after the current message. */
    public void getMapAsync(OnMapReadyCallback callback) {
        map.deliverTo(callback);
    }
}
