/*
 * Stand-in for the Places SDK for Android Autocomplete, which can't be had here. The intent it
 * builds opens the stand-in AutocompleteActivity.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    static final String EXTRA_FIELDS = "places.autocomplete.fields";
    static final String EXTRA_TYPE_FILTER = "places.autocomplete.type_filter";
    static final String EXTRA_PLACE = "places.autocomplete.place";
    static final String EXTRA_STATUS = "places.autocomplete.status";

    private Autocomplete() {
    }

    /** The place in a RESULT_OK intent from AutocompleteActivity. */
    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    /** The failure in a RESULT_ERROR intent from AutocompleteActivity. */
    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    public static final class IntentBuilder {
        private final List<Place.Field> fields;
        private TypeFilter typeFilter;

        /** The stand-in screen is always full screen, so the mode is not passed on. */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = fields;
        }

        public IntentBuilder setTypeFilter(TypeFilter typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public Intent build(Context context) {
            ArrayList<String> fieldNames = new ArrayList<>();
            for (Place.Field field : fields) {
                fieldNames.add(field.name());
            }
            Intent intent = new Intent(context, AutocompleteActivity.class);
            intent.putStringArrayListExtra(EXTRA_FIELDS, fieldNames);
            if (typeFilter != null) {
                intent.putExtra(EXTRA_TYPE_FILTER, typeFilter.name());
            }
            return intent;
        }
    }
}
