/*
 * Loads the route tables and interceptors that ARouter's annotation processor generates for the
 * module "app", then resolves paths against them. init fills the static route and interceptor
 * tables and empties the provider cache, and destroy empties all three. getProvider and
 * getFragment instantiate the class registered for a path. Every startActivity variant goes
 * through navigate, which checks the route type, runs the interceptors in turn and only then
 * starts the activity. A path missing from the table, or registered under another route type, is
 * logged and ignored.
 */
package com.tortavex.component.route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.tortavex.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 路由：路径由类上的 @Route(path = ...) 注册，拦截器由 @Interceptor 注册。
 * ARouter的注解处理器在编译时生成路由表(com.alibaba.android.arouter.routes.ARouter$$Root$$app 等)，
 * 这里直接加载这些表，不扫描dex。找不到的路径什么也不做(获取Fragment和Provider时返回null)。
 */
public class FxRouter {

    /**
     * Prefix of the generated class names: the root and interceptor tables are found by appending
     * "Root$$" or "Interceptors$$" and the module name.
     */
    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes.ARouter$$";
    private static final String MODULE = "app";

    /**
     * Route metadata by path, provider singletons by destination class, and interceptors in
     * priority order; init clears all three before loading.
     */
    private static final Map<String, RouteMeta> sRoutes = new HashMap<>();
    private static final Map<Class<?>, IProvider> sProviders = new HashMap<>();
    private static final List<IInterceptor> sInterceptors = new ArrayList<>();
    private static Context sContext;
    private static int sEnterAnim;
    private static int sExitAnim;

    public static synchronized void init(Application application, boolean debug) {
        sContext = application;
        // Clearing first makes a repeated init replace the tables instead of merging into them.
        sRoutes.clear();
        sProviders.clear();
        sInterceptors.clear();
        try {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            ((IRouteRoot) Class.forName(ROUTES_PACKAGE + "Root$$" + MODULE).newInstance()).loadInto(groups);
            for (Class<? extends IRouteGroup> group : groups.values()) {
                group.newInstance().loadInto(sRoutes);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        try {
            // A TreeMap keyed by priority, so the interceptors are initialised and later run in
            // ascending priority number.
            Map<Integer, Class<? extends IInterceptor>> interceptors = new TreeMap<>();
            ((IInterceptorGroup) Class.forName(ROUTES_PACKAGE + "Interceptors$$" + MODULE).newInstance()).loadInto(interceptors);
            for (Class<? extends IInterceptor> clazz : interceptors.values()) {
                IInterceptor interceptor = clazz.newInstance();
                interceptor.init(application);
                sInterceptors.add(interceptor);
            }
        } catch (ClassNotFoundException e) {
            // A missing interceptor table is reported as a warning, not an error; navigation then
            // runs with no interceptors.
            Logger.w("没有拦截器");
        } catch (Exception e) {
            Logger.e(e);
        }
        if (debug) {
            Logger.d("路由表：" + sRoutes.keySet());
        }
    }

    /**
     * 路由启动页面时使用的默认动画
     */
    public static void setAnimator(int enterAnim, int exitAnim) {
        // Used by the startActivity and startActivityForResult overloads that take no animation
        // arguments; 0 for both skips overridePendingTransition.
        sEnterAnim = enterAnim;
        sExitAnim = exitAnim;
    }

    public static synchronized void destroy() {
        sRoutes.clear();
        sProviders.clear();
        sInterceptors.clear();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends IProvider> T getProvider(String path, Context context) {
        RouteMeta meta = sRoutes.get(path);
        // Only PROVIDER routes qualify; a path registered as an activity or fragment also yields
        // null.
        if (meta == null || meta.getType() != RouteType.PROVIDER) {
            Logger.w("没有找到路由：" + path);
            return null;
        }
        IProvider provider = sProviders.get(meta.getDestination());
        if (provider == null) {
            try {
                provider = (IProvider) meta.getDestination().newInstance();
            } catch (Exception e) {
                Logger.e(e);
                return null;
            }
            // init runs once on the new instance. It gets the application passed to FxRouter.init,
            // or the caller's application context if init never ran.
            provider.init(sContext != null ? sContext : context.getApplicationContext());
            sProviders.put(meta.getDestination(), provider);
        }
        return (T) provider;
    }

    public static Object getFragment(Activity activity, String path, Bundle bundle) {
        RouteMeta meta = sRoutes.get(path);
        if (meta == null || meta.getType() != RouteType.FRAGMENT) {
            Logger.w("没有找到路由：" + path);
            return null;
        }
        try {
            // Each call makes a new instance. The bundle becomes its arguments for either the
            // support or the platform Fragment type, and any other destination class is returned
            // without arguments.
            Object fragment = meta.getDestination().newInstance();
            if (fragment instanceof android.support.v4.app.Fragment) {
                ((android.support.v4.app.Fragment) fragment).setArguments(bundle);
            } else if (fragment instanceof android.app.Fragment) {
                ((android.app.Fragment) fragment).setArguments(bundle);
            }
            return fragment;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    public static void startActivity(Context context, String path, Bundle bundle) {
        navigate(context, path, bundle, -1, false, sEnterAnim, sExitAnim);
    }

    public static void startActivity(Activity activity, String path, Bundle bundle, boolean isFinish) {
        navigate(activity, path, bundle, -1, isFinish, sEnterAnim, sExitAnim);
    }

    public static void startActivity(Activity activity, String path, Bundle bundle, boolean hasAnim, int enterAnim, int exitAnim) {
        // With hasAnim false both animations are 0, so navigate skips overridePendingTransition.
        navigate(activity, path, bundle, -1, false, hasAnim ? enterAnim : 0, hasAnim ? exitAnim : 0);
    }

    public static void startActivityForResult(Activity activity, String path, Bundle bundle, int requestCode) {
        navigate(activity, path, bundle, requestCode, false, sEnterAnim, sExitAnim);
    }

    private static void navigate(Context context, String path, Bundle bundle, int requestCode,
                                 boolean isFinish, int enterAnim, int exitAnim) {
        RouteMeta meta = sRoutes.get(path);
        if (meta == null || meta.getType() != RouteType.ACTIVITY) {
            Logger.w("没有找到路由：" + path);
            return;
        }
        // The Postcard gives interceptors the path, group, extras, destination and type. The
        // intent below is built from the postcard afterwards, so changes an interceptor makes to
        // it are used.
        Postcard postcard = new Postcard(path, meta.getGroup(), null, bundle);
        postcard.setDestination(meta.getDestination());
        postcard.setType(meta.getType());
        if (!intercept(postcard)) {
            Logger.w("路由被拦截：" + path);
            return;
        }
        Intent intent = new Intent(context, postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A negative requestCode, as passed by the plain startActivity overloads, means no
            // result is expected.
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            if (enterAnim != 0 || exitAnim != 0) {
                activity.overridePendingTransition(enterAnim, exitAnim);
            }
            if (isFinish) {
                activity.finish();
            }
        } else {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
            // animation, finish and requestCode do not apply on this branch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 按优先级依次执行拦截器，任何一个中断则返回false
     */
    private static boolean intercept(Postcard postcard) {
        // Interceptors are treated as synchronous. Only an onContinue call made before process
        // returns lets navigation go on, and a later call is ignored.
        for (IInterceptor interceptor : sInterceptors) {
            // A one-element array, because the anonymous callback can only write through an
            // effectively final local.
            final boolean[] continued = {false};
            interceptor.process(postcard, new InterceptorCallback() {
                @Override
                public void onContinue(Postcard card) {
                    continued[0] = true;
                }

                @Override
                public void onInterrupt(Throwable exception) {
                    // Interrupting only logs the cause; continued stays false, so navigation
                    // stops.
                    Logger.w(exception);
                }
            });
            if (!continued[0]) {
                return false;
            }
        }
        return true;
    }
}
