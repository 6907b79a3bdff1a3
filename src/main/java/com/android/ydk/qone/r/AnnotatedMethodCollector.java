package com.android.ydk.qone.r;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 通过反射遍历类的方法，找到带 {@link RecordedMethod} 注解的方法并记录其签名.
 */
public class AnnotatedMethodCollector {

    public final ArrayList<String[]> entries = new ArrayList<>();

    // 原始类型map
    public final String toDescriptor(String typeName) {
        switch (typeName) {
            case "double":  return "D";
            case "int":     return "I";
            case "byte":    return "B";
            case "char":    return "C";
            case "long":    return "J";
            case "boolean": return "Z";
            case "float":   return "F";
            case "short":   return "S";
            case "void":    return "V";
            // An array's name is already a descriptor, e.g. "[Ljava.lang.String;" ->
            // "[Ljava/lang/String;". Any other name becomes an object descriptor, e.g.
            // "java.lang.String" -> "Ljava/lang/String;".
            default:        return typeName.startsWith("[") ? typeName.replace('.', '/')
                                    : "L" + typeName.replace('.', '/') + ";";
        }
    }

    /**
     * Inspect the given class: find the first method annotated with {@link RecordedMethod} and
     * record it.
     *
     * @param desc     text stored with the record; nothing is recorded when it is empty
     * @param clazz    the class to inspect
     */
    public void collect(String desc, Class<?> clazz) {
        if (TextUtils.isEmpty(desc)) {
            return;
        }
        try {
            Method[] methods = clazz.getDeclaredMethods();
            if (methods.length == 0) {
                return;
            }
            for (Method m : methods) {
                if (m.getAnnotation(RecordedMethod.class) != null) {
                    // Only the first annotated method in getDeclaredMethods order is recorded;
                    // that order is not specified.
                    record(desc, clazz, m);
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds {internal class name, method name, method descriptor, desc} to {@link #entries}.
     */
    public final void record(String desc, Class<?> clazz, Method m) {
        // Anonymous and local classes have no canonical name and are skipped.
        String clsName = clazz.getCanonicalName();
        if (clsName == null) {
            return;
        }
        String binName = clazz.getName().replace('.', '/');
        StringBuilder sig = new StringBuilder();
        try {
            Class<?>[] parameterTypes = m.getParameterTypes();
            int size = m.getParameterCount();
            sig.append("(");
            for (int i = 0; i < size; i++) {
                sig.append(toDescriptor(parameterTypes[i].getName()));
            }
            sig.append(")");
            sig.append(toDescriptor(m.getReturnType().getName()));
        } catch (Exception ignored) {
        }
        // If building the signature throws, the entry is still added with whatever part of sig was
        // built.
        entries.add(new String[]{binName, m.getName(), sig.toString(), desc});
    }
}
