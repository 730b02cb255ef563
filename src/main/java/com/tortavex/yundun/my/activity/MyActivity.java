/*
 * Profile screen that shows the current user's name, mobile number and avatar, with entry points
 * to the avatar and name screens. The fields are filled in onResume rather than initView, so
 * changes made on MyAvatarActivity or MyNameActivity appear when the user returns. It also builds
 * a UCrop configuration that crops a source image to a square PNG in the cache directory.
 */
package com.tortavex.yundun.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.my.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 我的
 */
public class MyActivity extends BaseActivity {
  private static final int REQUEST_CODE_AVATAR = 1000;
  private TextView tvName;
  private TextView tvMobile;
  private ImageView ivAvatar;

  @Override protected int bindLayout() { return R.layout.my_activity; }
  @Override protected void initData(Intent intent) { }

  @Override protected void initView(Bundle savedInstanceState) {
    tvName = findViewById(R.id.tv_name);
    tvMobile = findViewById(R.id.tv_mobile);
    ivAvatar = findViewById(R.id.iv_avatar);
  }

  /**
   * Reads Global.userInfo on every resume, so it must be non-null whenever this screen becomes
   * visible.
   */
  @Override protected void onResume() {
    super.onResume();
    tvName.setText(Global.userInfo.getName());
    tvMobile.setText(Global.userInfo.getMobile());
    ImageUtil.load(this, Global.userInfo.getAvatar(), ivAvatar, R.drawable.avatar);
  }

  /**
   * The public method taking a View is the signature android:onClick requires for a click handler.
   */
  public void onUpdateAvatar(View v) {
    startActivity(new Intent(this, MyAvatarActivity.class));
  }

  public void onUpdateName(View v) {
    startActivity(new Intent(this, MyNameActivity.class));
  }

  /**
   * Crops sourceUri into a fixed file in the cache directory, overwriting any earlier crop at that
   * path. UCrop returns its result to this activity's onActivityResult.
   */
  private void startCrop(Uri sourceUri) {
    Uri destUri = Uri.fromFile(new File(getCacheDir(), "123132.png"));
    UCrop.Options options = new UCrop.Options();
    options.setCompressionFormat(Bitmap.CompressFormat.PNG);

    // Bitmap.compress ignores quality for lossless PNG, so this value has no effect on the output.
    options.setCompressionQuality(90);
    options.setHideBottomControls(true);// 隐藏底部工具控件
    options.setFreeStyleCropEnabled(false);// 裁剪框不可自由拖动

    options.setMaxScaleMultiplier(5);
    options.setMaxScaleMultiplier(5);
    options.setImageToCropBoundsAnimDuration(666);
    options.setDimmedLayerColor(Color.CYAN);

    // The circular layer changes only how the crop is displayed. withAspectRatio(1, 1) below still
    // saves a square image.
    options.setCircleDimmedLayer(true);    // 原型裁剪图标，多余裁剪的部分为透显这样还是正方形
    options.setShowCropFrame(false);    // 隐藏裁剪外框
    options.setCropGridStrokeWidth(20);//裁剪的网格的宽带
    options.setCropGridColor(Color.GREEN);//裁剪网格的颜色
    options.setCropGridColumnCount(2);//裁剪显示的列数(裁剪框内竖的线)
    options.setCropGridRowCount(1);//裁剪显示的行数(裁剪框内横的线)

    options.setToolbarColor(ContextCompat.getColor(this, R.color.primary));
    options.setStatusBarColor(ContextCompat.getColor(this, R.color.primary));
    options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.primary));
    options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.primary));

    UCrop uCrop = UCrop.of(sourceUri, destUri)
      .withAspectRatio(1, 1);
    uCrop.withOptions(options);
    uCrop.start(this);
  }

}
