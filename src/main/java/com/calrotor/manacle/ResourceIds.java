package com.calrotor.manacle;

/**
 * Styleable attribute arrays read by the app's custom views.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ButtonStyleable {

        private ButtonStyleable() {
        }

        /**
         * utils.ButtonView's attributes, declared in res/values/attrs_buttonview.xml. Index 0 is the
         * button colour, 1 the corner radius, 2 the shadow colour, 3 shadow on/off, 4 the shadow
         * height.
         */
        public static final int[] ButtonView = R.styleable.ButtonView;
    }
}
