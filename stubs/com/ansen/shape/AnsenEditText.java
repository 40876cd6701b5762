// Stand-in for com.ansen.shape's AnsenEditText; the project uses only the plain EditText members.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An edit text. */
public class AnsenEditText extends AppCompatEditText {
    public AnsenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
