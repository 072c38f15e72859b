/*
 * Builds a custom info window for map markers, showing an image, an inspection number and the
 * marker snippet as the address. Both the number and the image path are taken from the marker
 * title. getInfoWindow supplies the whole window, and getInfoContents returns null.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private Context context;

    public MarkerInfoWindowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Expects marker.getTitle() to hold two parts joined by "===>". The first part is shown as the
     * inspection number and the second is appended to the inspection image base URL. A string
     * without "===>" makes index [1] throw.
     */
    @Override
    public View getInfoWindow(Marker marker) {
       View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_info_window, null);
        Log.v (AppUtils.getLogTag(context),"MARKER_INFO===> "+marker.getTitle().split("===>")[0]+"\nIMAGE_URL: "+ ApiClient.IMAGE_BASE_URL+marker.getTitle().split("===>")[1]);
        SimpleDraweeView infoImage = (SimpleDraweeView) view.findViewById(R.id.info_image);
        Uri imageUri = Uri.parse(ApiClient.IMAGE_BASE_URL+marker.getTitle().split("===>")[1]);
        // The map draws an info window once, as a static snapshot, so an image that is still
        // loading would not appear. A cached bitmap is set directly; otherwise a listener reopens
        // the window when the image arrives, and that second call finds the image in the cache.
        if (Fresco.getImagePipeline().isInBitmapMemoryCache(imageUri)) {
            infoImage.setImageURI(imageUri);
        } else {
            final Marker shownMarker = marker;
            infoImage.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(imageUri)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // Only a window that is still open is redrawn, so a load that finishes
                            // after the user closed it does not bring it back.
                            if (shownMarker.isInfoWindowShown()) {
                                shownMarker.showInfoWindow();
                            }
                        }
                    })
                    .build());
        }
        TextView inspectionNumTextView = (TextView) view.findViewById(R.id.inspection_num_text_view);
        inspectionNumTextView.setText(marker.getTitle().split("===>")[0]);
        TextView addressTextView = (TextView) view.findViewById(R.id.address_text_view);
        addressTextView.setText(marker.getSnippet());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The map uses default contents only when getInfoWindow returns null, which it does not do
        // here.
        return null;
    }
}
