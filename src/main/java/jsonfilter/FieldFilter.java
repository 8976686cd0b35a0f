package jsonfilter;

import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

import java.util.Arrays;

/**
 * fastjson filter that leaves the named properties out of the JSON. Names can be left out later
 * (addExclude/exclude) or put back in (removeExclude/include).
 */
public class FieldFilter extends SimplePropertyPreFilter {

    public FieldFilter(String... excludes) {
        getExcludes().addAll(Arrays.asList(excludes));
    }

    public void addExclude(String name) {
        getExcludes().add(name);
    }

    public void removeExclude(String name) {
        getExcludes().remove(name);
    }

    public void exclude(String name) {
        addExclude(name);
    }

    public void include(String name) {
        removeExclude(name);
    }
}
