// Stand-in for the third-party Swing wizard library com.github.cjwizard (not served by Maven Central):
// wizard settings kept as a stack of levels, one a page on the path above a base level for the values
// put before the first page. A lookup reads the newest level that holds the name.
package com.github.cjwizard;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StackWizardSettings extends AbstractMap<String, Object> implements WizardSettings {

    private final List<Map<String, Object>> levels = new ArrayList<>();

    public StackWizardSettings() {
        levels.add(new LinkedHashMap<>());
    }

    @Override
    public void newPage() {
        levels.add(new LinkedHashMap<>());
    }

    @Override
    public void rollBack() {
        if (levels.size() > 1) {
            levels.remove(levels.size() - 1);
        }
    }

    @Override
    public Object get(Object key) {
        for (int i = levels.size() - 1; i >= 0; i--) {
            Map<String, Object> level = levels.get(i);
            if (level.containsKey(key)) {
                return level.get(key);
            }
        }
        return null;
    }

    @Override
    public boolean containsKey(Object key) {
        return levels.stream().anyMatch(level -> level.containsKey(key));
    }

    @Override
    public Object put(String key, Object value) {
        Object previous = get(key);
        levels.get(levels.size() - 1).put(key, value);
        return previous;
    }

    @Override
    public Object remove(Object key) {
        Object previous = get(key);
        levels.forEach(level -> level.remove(key));
        return previous;
    }

    @Override
    public void clear() {
        levels.forEach(Map::clear);
    }

    /**
     * A snapshot of the visible values, the newest level winning.
     */
    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        Map<String, Object> merged = new LinkedHashMap<>();
        levels.forEach(merged::putAll);
        return merged.entrySet();
    }
}
