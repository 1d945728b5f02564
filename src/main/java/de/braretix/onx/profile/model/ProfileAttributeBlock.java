/*
 * Groups profile attributes into a block with an optional sort index, read from JSON or assembled
 * with the nested Builder. getFirstPeriod relies on findFirstAttributeOfType to pull a month-year
 * period out of the block. ATTRIBUTES exposes each block's attribute list as a Guava function, for
 * example to flatten several blocks.
 */
package de.braretix.onx.profile.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import de.braretix.onx.util.shared.NullPermeableFunction;

import org.jspecify.annotations.Nullable;

public class ProfileAttributeBlock {

    public static final Function<ProfileAttributeBlock, Iterable<ProfileAttribute>> ATTRIBUTES =
        new NullPermeableFunction<ProfileAttributeBlock, Iterable<ProfileAttribute>>() {

            @Override
            protected Iterable<ProfileAttribute> applySafe(final ProfileAttributeBlock input) {
                return input.getAttributes();
            }

        };

    /**
     * The index is optional in JSON, so a block without one holds null here.
     */
    private final @Nullable Integer _orderIndex;

    private final ImmutableList<ProfileAttribute> _attributes;

    @JsonCreator
    public ProfileAttributeBlock(
        @JsonProperty(value = "orderIndex", required = false) final @Nullable Integer orderIndex,
        @JsonProperty(value = "attributes", required = true) final ImmutableList<ProfileAttribute> attributes) {
        _orderIndex = orderIndex;
        _attributes = attributes;
    }

    public @Nullable Integer getOrderIndex() {
        return _orderIndex;
    }

    public ImmutableList<ProfileAttribute> getAttributes() {
        return _attributes;
    }

    /**
     * JsonIgnore keeps Jackson from writing this getter out as a firstPeriod property. Returns
     * null when the block has no MONTH_YEAR_PERIOD attribute, when that attribute has no values,
     * or when parsing its first value throws IllegalArgumentException; later values and later
     * period attributes are never examined.
     */
    @JsonIgnore
    public @Nullable ProfileAttributePeriod getFirstPeriod() {

        ProfileAttribute attribute = findFirstAttributeOfType(ProfileAttributeType.MONTH_YEAR_PERIOD);
        if (attribute == null) {
            return null;
        }

        ImmutableList<String> values = attribute.getValues();
        if (values.isEmpty()) {
            return null;
        }

        try {
            return ProfileAttributePeriod.fromMonthYearPeriodString(values.get(0));
        } catch (IllegalArgumentException e) {
            // wrong format
            return null;
        }

    }

    /**
     * Scans in list order and returns the earliest attribute of that type, or null if none
     * matches; the type switch in the teaser service shows it is an enum, so identity comparison
     * is enough.
     */
    public @Nullable ProfileAttribute findFirstAttributeOfType(final ProfileAttributeType type) {

        for (ProfileAttribute attr : _attributes) {
            if (attr.getType() == type) {
                return attr;
            }
        }

        return null;

    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(getClass())
            .add("orderIndex", _orderIndex)
            .add("attributes", _attributes.size())
            .toString();
    }

    /**
     * The constructor is private, so instances come from builder(orderIndex); attributes keep the
     * order of the addAttributeValues calls.
     */
    public static final class Builder {

        private final @Nullable Integer _orderIndex;

        private final ImmutableList.Builder<ProfileAttribute> _profileAttributes;

        private Builder(final @Nullable Integer orderIndex) {
            _orderIndex = orderIndex;
            _profileAttributes = ImmutableList.builder();
        }

        /**
         * Takes the name and type from the configuration and stores the values as given.
         */
        public Builder addAttributeValues(
            final ProfileAttributeConfiguration attribute,
            final ImmutableList<String> values) {
            _profileAttributes
                .add(new ProfileAttribute(attribute.getName(), attribute.getType(), values));
            return this;
        }

        public ProfileAttributeBlock build() {
            return new ProfileAttributeBlock(_orderIndex, _profileAttributes.build());
        }

    }

    public static Builder builder(final @Nullable Integer orderIndex) {
        return new Builder(orderIndex);
    }

}
