/*
 * Implements IRoute for one activity by delegating to FxRouter. Every start overload without
 * animation funnels into startActivity(path, bundle, isFinish). Typed extras are first wrapped
 * into a single-entry Bundle, and overloads without extras pass a null bundle. The animated start
 * and the result-based starts call their own FxRouter methods, and fragment lookups cast
 * FxRouter's result to a support Fragment.
 */
package com.tortavex.component.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tortavex.component.route.FxRouter;

import java.io.Serializable;

public class RouteImpl implements IRoute {

    /**
     * Source activity for every route call, held for the life of this object.
     */
    private Activity mActivity;

    public RouteImpl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void startActivity(String path) {
        startActivity(path, null, false);
    }

    @Override
    public void startActivity(String path, boolean isFinish) {
        startActivity(path, null, isFinish);
    }

    @Override
    public void startActivity(String path, boolean hasAnim, int enterAnim, int exitAnim) {
        // Takes neither extras nor an isFinish flag, and it is the only start that calls the
        // animated FxRouter overload.
        FxRouter.startActivity(mActivity, path, null, hasAnim, enterAnim, exitAnim);
    }

    @Override
    public void startActivityWithDouble(String path, String key, double d, boolean isFinish) {
        // Capacity 1 fits the single key; for example key "id" with 2.5 yields a Bundle holding
        // only id=2.5, which then goes through the bundle overload below.
        Bundle bundle = new Bundle(1);
        bundle.putDouble(key, d);
        startActivity(path, bundle, isFinish);
    }

    @Override
    public void startActivityWithString(String path, String key, String s, boolean isFinish) {
        Bundle bundle = new Bundle(1);
        bundle.putString(key, s);
        startActivity(path, bundle, isFinish);
    }

    @Override
    public void startActivityWithInt(String path, String key, int i, boolean isFinish) {
        // Same single-entry pattern for an int extra.
        Bundle bundle = new Bundle(1);
        bundle.putInt(key, i);
        startActivity(path, bundle, isFinish);
    }

    @Override
    public void startActivityWithSerializable(String path, String key, Serializable serializable, boolean isFinish) {
        Bundle bundle = new Bundle(1);
        // Same single-entry pattern for a Serializable extra.
        bundle.putSerializable(key, serializable);
        startActivity(path, bundle, isFinish);
    }

    @Override
    public void startActivity(String path, Bundle bundle, boolean isFinish) {
        FxRouter.startActivity(mActivity, path, bundle, isFinish);
    }

    @Override
    public void startActivityForResult(String path, int requestCode) {
        // A null bundle means no extras, as in the other start overloads without extras.
        startActivityForResult(path, null, requestCode);
    }

    @Override
    public void startActivityForResult(String path, Bundle bundle, int requestCode) {
        FxRouter.startActivityForResult(mActivity, path, bundle, requestCode);
    }

    @Override
    public Fragment getFragment(String path) {
        // The cast is not checked at compile time: a null result passes through as null, but a
        // route resolving to anything other than a support Fragment throws ClassCastException
        // here.
        return (Fragment) FxRouter.getFragment(mActivity, path, null);
    }

    @Override
    public Fragment getFragment(String path, Bundle bundle) {
        // Same cast as above, with the given bundle handed to FxRouter as the fragment's arguments
        // source.
        return (Fragment) FxRouter.getFragment(mActivity, path, bundle);
    }

}
