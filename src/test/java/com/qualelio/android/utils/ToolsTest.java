/*
 * Checks Tools.toJson and Tools.formJson on a small bean. Keys are property names with a capital
 * first letter, so getLevel gives "Level". Only the int, double, long and String get-getters are
 * written, and a null String is written as "". formJson also sets the boolean, sets missing keys
 * to 0, false or "", leaves the List null, and throws JSONException for a value of the wrong type.
 */
package com.qualelio.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * The defaults (level 9, vip true, name "preset") differ from the empty values, so the tests
     * can tell whether formJson overwrote a field.
     */
    public static class Bean {
        private int level = 9;
        private double rate;
        private long time;
        private boolean vip = true;
        private String name = "preset";
        private List<String> tags;

        public int getLevel() { return level; }
        public void setLevel(int level) { this.level = level; }
        public double getRate() { return rate; }
        public void setRate(double rate) { this.rate = rate; }
        public long getTime() { return time; }
        public void setTime(long time) { this.time = time; }
        public boolean isVip() { return vip; }
        public void setVip(boolean vip) { this.vip = vip; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public List<String> getTags() { return tags; }
        public void setTags(List<String> tags) { this.tags = tags; }
    }

    @Test
    public void beanGoesToJsonAndBack() throws Exception {
        Bean bean = new Bean();
        bean.setLevel(30);
        bean.setRate(1.5);
        bean.setTime(1700000000000L);
        // Name is null here to show that it is written as "".
        bean.setName(null);
        bean.setTags(new ArrayList<String>());

        JSONObject json = Tools.toJson(Bean.class, bean);
        assertEquals(30, json.getInt("Level"));
        assertEquals(1.5, json.getDouble("Rate"), 0);
        assertEquals(1700000000000L, json.getLong("Time"));
        assertEquals("", json.getString("Name"));
        assertFalse("is-getters and other types are not written", json.has("Vip") || json.has("Tags") || json.has("Class"));

        // Vip is added by hand because toJson left it out.
        json.put("Vip", false).put("Name", "Ann");
        Bean back = Tools.formJson(Bean.class, json);
        assertEquals(30, back.getLevel());
        assertEquals(1.5, back.getRate(), 0);
        assertEquals(1700000000000L, back.getTime());
        assertFalse(back.isVip());
        assertEquals("Ann", back.getName());
        assertNull(back.getTags());
    }

    @Test
    public void formJsonSetsMissingKeysToEmptyValues() throws Exception {
        // Every preset default is replaced: 9 becomes 0, true becomes false, and "preset" becomes
        // "".
        Bean bean = Tools.formJson(Bean.class, new JSONObject());
        assertEquals(0, bean.getLevel());
        assertFalse(bean.isVip());
        assertEquals("", bean.getName());
    }

    @Test
    public void formJsonRejectsAValueOfTheWrongType() throws Exception {
        try {
            // Level is an int and "high" cannot be read as one; the assertTrue(false) line runs
            // only if no exception was thrown.
            Tools.formJson(Bean.class, new JSONObject().put("Level", "high"));
            assertTrue("expected JSONException", false);
        } catch (JSONException expected) {
        }
    }
}
