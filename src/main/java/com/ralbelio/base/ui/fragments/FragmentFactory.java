/*
 * Creates a new BaseFragment on each call by reflection through the class's no-argument
 * constructor, either from a Class or from a package and class name. A missing class, an
 * inaccessible or abstract class, and a class that is not a BaseFragment are logged and yield
 * null, so callers test the result for null.
 */
package com.ralbelio.base.ui.fragments;

import android.text.TextUtils;
import android.util.Log;

/**
 * 创建界面（每次都创建新的实例）
 */
public class FragmentFactory {

    private static final String TAG = "FragmentFactory";

    private static FragmentFactory mInstance = null;

    private FragmentFactory() {
    }

    public static synchronized FragmentFactory getInstance() {
        if (mInstance == null) {
            mInstance = new FragmentFactory();
        }
        return mInstance;
    }

    /**
     * 按类创建界面，失败时返回null
     */
    public BaseFragment createFragment(Class<?> in_class) {
        if (in_class == null) {
            return null;
        }
        try {
            // A class that is not a BaseFragment throws ClassCastException on the cast, caught
            // below; an exception thrown by the constructor itself is not caught here.
            return (BaseFragment) in_class.newInstance();
        } catch (InstantiationException e) {
            Log.e(TAG, "can not create " + in_class.getName(), e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "can not create " + in_class.getName(), e);
        } catch (ClassCastException e) {
            Log.e(TAG, in_class.getName() + " is not a BaseFragment", e);
        }
        return null;
    }

    /**
     * 按包名和类名创建界面，失败时返回null
     *
     * @param in_package 包名，如 com.ralbelio.careworker.fragments
     * @param in_name    类名，如 URLFragment
     */
    public BaseFragment createFragment(String in_package, String in_name) {
        if (TextUtils.isEmpty(in_name)) {
            return null;
        }
        // An empty package means in_name is taken as the full class name, e.g. ("a.b", "C") →
        // "a.b.C" and ("", "a.b.C") → "a.b.C".
        String className = TextUtils.isEmpty(in_package) ? in_name : in_package + "." + in_name;
        try {
            return createFragment(Class.forName(className));
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "no fragment " + className);
        }
        return null;
    }
}
