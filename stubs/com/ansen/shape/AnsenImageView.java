// Stand-in for com.ansen.shape's AnsenImageView; the project uses only the plain ImageView members.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view. */
public class AnsenImageView extends AppCompatImageView {
    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
