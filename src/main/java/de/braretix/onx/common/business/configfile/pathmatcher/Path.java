package de.braretix.onx.common.business.configfile.pathmatcher;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * A path of segments separated by '/', e.g. "global/settings". As a pattern of the config file a
 * segment "*" matches any one segment and "**" any number of segments.
 */
public final class Path {

    public static final Path GLOBAL_SETTINGS = parse("global/settings");

    private final ImmutableList<String> _segments;

    private Path(final ImmutableList<String> segments) {
        _segments = segments;
    }

    public static Path parse(final String path) {
        return new Path(ImmutableList.copyOf(Splitter.on('/').omitEmptyStrings().split(path)));
    }

    /**
     * This path taken as a pattern matches the given full path.
     */
    public boolean matches(final Path fullPath) {
        return matches(_segments, fullPath._segments);
    }

    private static boolean matches(final List<String> pattern, final List<String> path) {
        if (pattern.isEmpty()) {
            return path.isEmpty();
        }
        final String first = pattern.get(0);
        final List<String> restOfPattern = pattern.subList(1, pattern.size());
        if (first.equals("**")) {
            return matches(restOfPattern, path) || !path.isEmpty() && matches(pattern, path.subList(1, path.size()));
        }
        return !path.isEmpty() && (first.equals("*") || first.equals(path.get(0)))
                && matches(restOfPattern, path.subList(1, path.size()));
    }

    @Override
    public boolean equals(final @Nullable Object obj) {
        return this == obj || obj instanceof Path && _segments.equals(((Path) obj)._segments);
    }

    @Override
    public int hashCode() {
        return _segments.hashCode();
    }

    @Override
    public String toString() {
        return Joiner.on('/').join(_segments);
    }
}
