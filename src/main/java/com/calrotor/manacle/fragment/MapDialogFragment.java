/*
 * Shows either a map pin or a stored image for one record passed in the arguments bundle.
 * onCreateView inflates the layout, binds views through initViews, then reads "dialog_type" and
 * "category": category "task" takes a ProjectProgress from "task_data", and any other category
 * takes a HandlingStatus from "project_data". Each of these records supplies coordinates, an
 * address and an image name. The coordinates are kept as strings until onMapReady parses them, and
 * getMapAsync triggers onMapReady. onDestroyView removes the map fragment from the activity's
 * fragment manager.
 */
package com.calrotor.manacle.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.HandlingStatus;
import com.calrotor.manacle.model.ProjectProgress;

public class MapDialogFragment extends DialogFragment implements View.OnClickListener, OnMapReadyCallback {

    View rootView;
    TextView addressView;
    Button cancelButton;
    SimpleDraweeView historyImageView;
    /**
     * Stays empty when there are no arguments; otherwise it is replaced by the "dialog_type"
     * argument, which may be null.
     */
    String dialogType = "";
    MarkerOptions markerOptions;
    /**
     * Kept as strings until onMapReady parses them; without arguments the pin lands at 0.0, 0.0.
     */
    private String latitude = "0.0";
    private String longitude = "0.0";

    private MapFragment mapFragment;
    private String logTag = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Any exception while binding views or reading arguments is only printed, and the view
        // inflated so far is still returned.
        try {
            rootView = inflater.inflate(R.layout.dialog_map, container, false);
            initViews();
            cancelButton.setOnClickListener(this);

            Bundle bundle = getArguments();
            if (bundle != null) {
                dialogType = bundle.getString("dialog_type");
                if (dialogType != null) {

                    String category = bundle.getString("category");
                    // category must be present whenever dialog_type is, since equals is called on
                    // it directly.
                    if (category.equals("task")) {
                        ProjectProgress task = (ProjectProgress) bundle.getSerializable("task_data");
                        latitude = task.getLatitude();
                        longitude = task.getLongitude();
                        // This is a prefix match, so values such as "map" or "map_task" select the
                        // map layout, while the image layout needs exactly "image".
                        if (dialogType.startsWith("map")) {
                            rootView.findViewById(R.id.tv_currentMapAddress_MapDialogFragment).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.map_MapDialogFragment).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.iv_historyImage).setVisibility(View.GONE);
                            // A missing geo address is shown as "N/A".
                            addressView.setText(task.getGeoAddress() != null ? task.getGeoAddress() : "N/A");
                        } else if (dialogType.equals("image")) {

                            dialogType = bundle.getString("dialog_type");
                            rootView.findViewById(R.id.tv_currentMapAddress_MapDialogFragment).setVisibility(View.GONE);
                            rootView.findViewById(R.id.map_MapDialogFragment).setVisibility(View.GONE);
                            rootView.findViewById(R.id.iv_historyImage).setVisibility(View.VISIBLE);
                            historyImageView.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + task.getImageName()));
                        }

                    } else {
                        // Every category other than "task" is read as a HandlingStatus, which uses
                        // getLat/getLng and getHandlingImage instead of the ProjectProgress
                        // getters.
                        HandlingStatus status = (HandlingStatus) bundle.getSerializable("project_data");
                        latitude = status.getLat();
                        longitude = status.getLng();
                        if (dialogType.startsWith("map")) {
                            rootView.findViewById(R.id.tv_currentMapAddress_MapDialogFragment).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.map_MapDialogFragment).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.iv_historyImage).setVisibility(View.GONE);
                            addressView.setText(status.getGeoAddress() != null ? status.getGeoAddress() : "N/A");
                        } else if (dialogType.equals("image")) {

                            dialogType = bundle.getString("dialog_type");
                            rootView.findViewById(R.id.tv_currentMapAddress_MapDialogFragment).setVisibility(View.GONE);
                            rootView.findViewById(R.id.map_MapDialogFragment).setVisibility(View.GONE);
                            rootView.findViewById(R.id.iv_historyImage).setVisibility(View.VISIBLE);
                            historyImageView.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + status.getHandlingImage()));
                        }
                    }
                }
            }
            // Requested for every dialog type, so onMapReady places the pin even when the map view
            // is hidden.
            mapFragment.getMapAsync(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }


    /**
     * Parses the stored coordinate strings, e.g. "12.5" and "76.25" become 12.5 and 76.25; a
     * non-numeric string throws NumberFormatException here. Clearing first leaves exactly one
     * marker, then the camera centres on it and animates to zoom level 16.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        double latitudeWork = Double.parseDouble(latitude);
        double longitudeWork = Double.parseDouble(longitude);

        LatLng latLng = new LatLng(latitudeWork, longitudeWork);
        googleMap.clear();
        // The single MarkerOptions instance created in initViews is repositioned and reused for
        // each call.
        googleMap.addMarker(markerOptions.position(latLng));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(16.0F));
    }

    /**
     * Must run after rootView is inflated, since every lookup except the map fragment goes through
     * it.
     */
    public void initViews() {

        addressView = (TextView) rootView.findViewById(R.id.tv_currentMapAddress_MapDialogFragment);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        historyImageView = (SimpleDraweeView) rootView.findViewById(R.id.iv_historyImage);
        // The map fragment is looked up by id through getActivity()'s fragment manager, not a child manager,
        // so onDestroyView() has to remove it explicitly.
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map_MapDialogFragment);
        markerOptions = new MarkerOptions();
    }

    /**
     * The no-title feature is requested on the newly built dialog, before DialogFragment sets its
     * content view, because requestFeature has to come before that.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(logTag, "onDestroyView...");
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        if(mapFragment !=null)
            getActivity().getFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {

        // Only the cancel button is wired to this listener, and it closes the dialog.
        switch (v.getId()) {

            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
