/*
 * Checks the profile model in two ways: a chronology section built from numbered attribute blocks
 * must order them by their period, and both a built section and a parsed section configuration
 * must come out of a JSON round trip as the same string.
 */
package de.braretix.onx.profile.model;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.MismatchedInputException;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.google.common.collect.ImmutableList;

import org.junit.jupiter.api.Test;

class ProfileSectionTest {

    /**
     * Registering the Guava module lets the mapper read and write the ImmutableList values the
     * model classes hold.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new GuavaModule());

    /**
     * The period attribute drives the chronology sort; the select attribute has no period, so a
     * block holding only it is sorted as one without a period.
     */
    private static final ProfileAttributeConfiguration PERIOD = attribute(ProfileAttributeType.MONTH_YEAR_PERIOD, "period");

    private static final ProfileAttributeConfiguration POSITION = attribute(ProfileAttributeType.SELECT, "position");

    @Test
    void chronologyBlocksSortNewestFirstAndRoundTripThroughJson() throws Exception {
        // The blocks cover each ordering case: 1 and 3 share an open period from 2019-03, 4 starts
        // then but ends, 0 is older, 2 has no period attribute, 5 holds a period without a month,
        // and 6 has no values. Block 6 is absent from the expected order, so a block without
        // values is left out.
        final ProfileSection section = ProfileSection.builder("career", ProfileSectionType.CHRONOLOGY)
            .addAttributeValues(0, PERIOD, ImmutableList.of("2015-01/2018-12"))
            .addAttributeValues(1, PERIOD, ImmutableList.of("2019-03/"))
            .addAttributeValues(2, POSITION, ImmutableList.of("lead"))
            .addAttributeValues(3, PERIOD, ImmutableList.of("2019-03/"))
            .addAttributeValues(4, PERIOD, ImmutableList.of("2019-03/2020-01"))
            .addAttributeValues(5, PERIOD, ImmutableList.of("2019"))
            .addAttributeValues(6, PERIOD, ImmutableList.of())
            .build();
        // open end before closed end, equal periods and blocks without a (readable) period by index
        assertThat(section.getAttributeBlocks()).extracting(ProfileAttributeBlock::getOrderIndex)
            .containsExactly(1, 3, 4, 0, 2, 5);

        final String json = MAPPER.writeValueAsString(new ProfileAttributes(ImmutableList.of(section)));
        // The sort key derived from the first period must not be written to JSON.
        assertThat(json).doesNotContain("firstPeriod");
        // Reading the JSON back and writing it again must give the same string, so values and
        // block order survive the round trip.
        assertThat(MAPPER.writeValueAsString(MAPPER.readValue(json, ProfileAttributes.class))).isEqualTo(json);
    }

    @Test
    void configurationRoundTripsThroughJsonAndNeedsItsRequiredKeys() throws Exception {
        // Writing the parsed configuration back must reproduce this exact string, so keys absent
        // from the input must not be written and the key order must match.
        final String json = "{\"sections\":[{\"type\":\"CHRONOLOGY\",\"name\":\"career\",\"attributes\":["
            + "{\"type\":\"SELECT\",\"name\":\"position\",\"required\":true,\"searchable\":\"FACET\",\"values\":[\"lead\"],"
            + "\"availableFor\":[\"STAFF\"]}]}]}";
        final ProfileAttributesConfiguration configuration = MAPPER.readValue(json, ProfileAttributesConfiguration.class);
        // An attribute marked FACET must count as searchable.
        assertThat(ProfileAttributeSearchType.isSearchable(configuration.getSections().get(0).getAttributes().get(0)))
            .isTrue();
        assertThat(MAPPER.writeValueAsString(configuration)).isEqualTo(json);

        // A section without a name is rejected while reading, and the error names the missing key.
        assertThatThrownBy(() -> MAPPER.readValue("{\"sections\":[{\"type\":\"CHRONOLOGY\",\"attributes\":[]}]}",
            ProfileAttributesConfiguration.class)).isInstanceOf(MismatchedInputException.class)
            .hasMessageContaining("name");
    }

    /**
     * Builds an attribute configuration with only a type and a name; the other eleven constructor
     * arguments are null.
     */
    private static ProfileAttributeConfiguration attribute(final ProfileAttributeType type, final String name) {
        return new ProfileAttributeConfiguration(type, name, null, null, null, null, null, null, null, null, null,
            null, null);
    }
}
