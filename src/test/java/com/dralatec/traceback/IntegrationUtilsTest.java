package com.dralatec.traceback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.lang.reflect.Modifier;

public class IntegrationUtilsTest {
    static class Base {
        private CharSequence inherited;
    }

    static class Sample extends Base {
        private static String constant;
        private final String first = null;
        String second;
        protected long id;
        public long count;
        private final Runnable task = null;
        Runnable nextTask;
    }

    private static String name(java.lang.reflect.Field field) {
        return field == null ? null : field.getName();
    }

    @Test
    public void getFirstFieldOfTypeHonoursIndexAndModifiers() {
        assertEquals("constant", name(IntegrationUtils.getFirstFieldOfType(Sample.class, String.class)));
        assertEquals("first", name(IntegrationUtils.getFirstFieldOfType(Sample.class, String.class, 1)));
        assertEquals("second", name(IntegrationUtils.getFirstFieldOfType(Sample.class, String.class, 2)));
        assertNull(IntegrationUtils.getFirstFieldOfType(Sample.class, String.class, 3));
        assertEquals("first", name(IntegrationUtils.getFirstFieldOfType(Sample.class, String.class, Modifier.FINAL, 0)));
        assertEquals("constant", name(IntegrationUtils.getFirstFieldOfType(Sample.class, String.class, Modifier.STATIC, 0)));
        assertEquals("count", name(IntegrationUtils.getFirstFieldOfType(Sample.class, Long.TYPE, 0, Modifier.PRIVATE | Modifier.PROTECTED)));
        assertEquals("nextTask", name(IntegrationUtils.getFirstFieldOfType(Sample.class, Runnable.class, 0, Modifier.FINAL)));
        assertNull(IntegrationUtils.getFirstFieldOfType(Sample.class, CharSequence.class));
        assertEquals("constant", name(IntegrationUtils.getFirstFieldOfType(Sample.class, CharSequence.class, false)));
        assertEquals("inherited", name(IntegrationUtils.getFirstFieldOfType(Sample.class, CharSequence.class, 0, true, 0, 0, true, 1)));
        assertEquals("id", name(IntegrationUtils.getFirstFieldOfType(new Sample(), Long.TYPE)));
    }
}
