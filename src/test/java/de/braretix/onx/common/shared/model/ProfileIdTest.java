/*
 * Tests how ProfileId and PersonId are parsed, printed and converted. A ProfileId reads and prints
 * as PROFILE,<number> and ignores surrounding blanks. A PersonId prints the bare number. Null or
 * blank input gives null from parse, while parseNonnull and malformed text throw IdParseException.
 */
package de.braretix.onx.common.shared.model;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import de.braretix.onx.container.shared.model.IdParseException;

import org.junit.jupiter.api.Test;

class ProfileIdTest {

    @Test
    void parsesPrintsAndConverts() {
        final ProfileId profileId = ProfileId.parseNonnull(" PROFILE,42 ");
        assertThat(profileId.asString()).isEqualTo("PROFILE,42");
        assertThat(profileId.toString()).isEqualTo("PROFILE,42");
        // Both ids carry the number 42, but a PersonId never equals a ProfileId.
        assertThat(profileId.asPersonId()).isEqualTo(new PersonId(42)).isNotEqualTo(profileId);
        assertThat(ProfileId.TO_PERSON_ID.apply(profileId).asProfileId()).isEqualTo(profileId);
        // PersonId prints the bare number and parses both forms back
        assertThat(new PersonId(42).toString()).isEqualTo("42");
        assertThat(PersonId.parse("42")).isEqualTo(PersonId.parse("PROFILE,42")).isEqualTo(new PersonId(42));
    }

    @Test
    void rejectsOtherForms() {
        assertThat(ProfileId.parse(null)).isNull();
        assertThat(ProfileId.parse(" ")).isNull();
        assertThat(PersonId.parse(null)).isNull();
        assertThatThrownBy(() -> ProfileId.parseNonnull(" ")).isInstanceOf(IdParseException.class);
        // Unlike PersonId, ProfileId requires the PROFILE prefix.
        assertThatThrownBy(() -> ProfileId.parse("42")).isInstanceOf(IdParseException.class);
        assertThatThrownBy(() -> ProfileId.parse("TENANT,42")).isInstanceOf(IdParseException.class);
        assertThatThrownBy(() -> PersonId.parse("PROFILE,x")).isInstanceOf(IdParseException.class);
    }
}
