// Stand-in for com.ansen.shape's AnsenTextView; the project uses only the plain TextView members.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view. */
public class AnsenTextView extends AppCompatTextView {
    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
