/*
 * Looks up TabLayout.selectTab(Tab, boolean) once while the class initializes and makes it
 * accessible, so callers can invoke selectTabMethod directly. If the lookup fails, initialization
 * throws IllegalStateException and the class cannot be used.
 */
package widgets;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Method;

/**
 * Reflective access to TabLayout's selectTab(Tab, boolean).
 */
public abstract class TabLayoutReflection {
    public static final Method selectTabMethod;

    static {
        Method declaredMethod;
        try {
            Class[] args = new Class[]{TabLayout.Tab.class, Boolean.TYPE};
            declaredMethod = TabLayout.class.getDeclaredMethod("selectTab", args);
            declaredMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        selectTabMethod = declaredMethod;
    }
}
