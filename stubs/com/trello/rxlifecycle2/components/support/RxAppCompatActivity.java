// Stand-in for RxLifecycle's RxAppCompatActivity, here over androidx AppCompatActivity; the project calls none of its members.
package com.trello.rxlifecycle2.components.support;

import androidx.appcompat.app.AppCompatActivity;

/** Base activity of the app's screens. */
public class RxAppCompatActivity extends AppCompatActivity {
}
