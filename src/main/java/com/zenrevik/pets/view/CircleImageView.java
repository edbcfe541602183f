package com.zenrevik.pets.view;

import android.content.Context;

/**
 * Round avatar built in code (praise rows).
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context, null);
    }
}
