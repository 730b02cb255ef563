/*
 * Shows the current user's avatar full screen in a zoomable PhotoView, falling back to the default
 * avatar drawable, and inflates a details menu into the action bar. startWithUri launches the
 * screen with a Uri as the intent data, but initView loads the avatar from Global.userInfo.
 */
package com.tortavex.yundun.my.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.my.R;

import uk.co.senab.photoview.PhotoView;

public class MyAvatarActivity extends BaseActivity {
  private PhotoView photoView;

  @Override protected int bindLayout() { return R.layout.my_activity_avatar_new; }
  @Override protected void initData(Intent intent) { }

  @Override protected void initView(Bundle savedInstanceState) {
    photoView = findViewById(R.id.photo_view);
    ImageUtil.load(this, Global.userInfo.getAvatar(), photoView, R.drawable.avatar);
  }

  public static void startWithUri(Context context, Uri uri) {
    Intent intent = new Intent(context, MyAvatarActivity.class);
    intent.setData(uri);
    context.startActivity(intent);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_details, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // No menu item is handled here, so every selection goes to the base class.
    return super.onOptionsItemSelected(item);
  }
}
