/*
 * Checks that collect records, for each @RecordedMethod method of a class, an entry of the class's
 * internal name, the method name, its JVM descriptor and the given string. It also checks that
 * nothing is recorded for an empty string or for a class without such a method.
 */
package com.android.ydk.qone.r;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnotatedMethodCollectorTest {

    @Test
    public void recordsTheAnnotatedMethodWithItsDescriptor() {
        AnnotatedMethodCollector collector = new AnnotatedMethodCollector();
        collector.collect("x", Annotated.class);
        // f(int, String) returning void gives the descriptor (ILjava/lang/String;)V, and the dots
        // in the class name become slashes.
        assertArrayEquals(new String[]{"com/android/ydk/qone/r/Annotated", "f", "(ILjava/lang/String;)V", "x"},
                collector.entries.get(0));
    }

    @Test
    public void nestedClassAndArraysKeepTheirInternalNames() {
        AnnotatedMethodCollector collector = new AnnotatedMethodCollector();
        collector.collect("x", Nested.class);
        assertArrayEquals(new String[]{"com/android/ydk/qone/r/AnnotatedMethodCollectorTest$Nested", "h",
                "([I)[Ljava/lang/String;", "x"}, collector.entries.get(0));
    }

    static class Nested {
        @RecordedMethod
        String[] h(int[] counts) {
            return null;
        }
    }

    @Test
    public void emptyDescOrNoAnnotatedMethodRecordsNothing() {
        AnnotatedMethodCollector collector = new AnnotatedMethodCollector();
        collector.collect("", Annotated.class);
        collector.collect("x", Plain.class);
        assertTrue(collector.entries.isEmpty());
    }
}

class Annotated {
    @RecordedMethod
    void f(int count, String name) {
    }
}

class Plain {
    void g() {
    }
}
