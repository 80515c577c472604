package com.dralatec.keeva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeevaTest {
    @Test
    public void keepsCountsQueriesAndRemoves() {
        Context context = RuntimeEnvironment.getApplication();
        Keeva keeva = new Keeva(context, "store", "secret");
        keeva.putForNonEncryptedKey("q.1", "one");
        keeva.putForNonEncryptedKey("q.2", "two");
        keeva.putForNonEncryptedKey("qx3", "three");
        new Keeva(context, "store", "other").putForNonEncryptedKey("q.4", "elsewhere");

        Keeva again = new Keeva(context, "store", "secret");
        assertEquals("two", again.getForNonEncryptedKey("q.2"));
        assertEquals(2, again.countForNonEncryptedQuery("q.*"));
        assertEquals(3, again.countForNonEncryptedQuery("q*"));
        assertEquals(1, again.countForNonEncryptedQuery("*3"));
        assertEquals(1, again.getForNonEncryptedQuery("q.*", 1).size());
        assertEquals("one", again.getForNonEncryptedQuery("*.1").get("q.1"));

        again.removeForNonEncryptedKey("q.1");
        assertNull(new Keeva(context, "store", "secret").getForNonEncryptedKey("q.1"));
        assertEquals(1, new Keeva(context, "store", "secret").countForNonEncryptedQuery("q.*"));
    }
}
