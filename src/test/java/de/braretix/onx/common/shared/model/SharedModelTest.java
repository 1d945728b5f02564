/*
 * Unit tests for small shared model types. They cover the filters and functions of AuthorityModel
 * and BadgeField, the text and equality of NameAndParam, and paging with ListAndCount. They also
 * cover how ValidatableException errors turn into email and password validation reasons.
 */
package de.braretix.onx.common.shared.model;

import static org.assertj.core.api.Assertions.assertThat;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.ImmutableMap;

import de.braretix.gwt.i18n.dynamic.shared.model.I18nMessage;
import de.braretix.onx.common.shared.model.NewEmailValidationException.EmailValidationReason;
import de.braretix.onx.common.shared.model.NewPasswordValidationException.PasswordValidationReason;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class SharedModelTest {

	@Test
	void authorityModelFiltersByModifier() {
		final AuthorityModel def = new AuthorityModel("d", AuthorityModel.Modifier.DEFAULT);
		final AuthorityModel forced = new AuthorityModel("f", AuthorityModel.Modifier.FORCED);
		final AuthorityModel hidden = new AuthorityModel("h", AuthorityModel.Modifier.HIDDEN);
		final AuthorityModel none = new AuthorityModel("n", AuthorityModel.Modifier.NONE);
		final ImmutableList<AuthorityModel> all = ImmutableList.of(def, forced, hidden, none);
		// HIDDEN is the only modifier filtered out as not visible.
		assertThat(Iterables.filter(all, AuthorityModel.IS_VISIBLE)).containsExactly(def, forced, none);
		assertThat(Iterables.filter(all, AuthorityModel.IS_DEFAULT)).containsExactly(def);
		// IS_FORCED matches HIDDEN as well as FORCED.
		assertThat(Iterables.filter(all, AuthorityModel.IS_FORCED)).containsExactly(forced, hidden);
		assertThat(AuthorityModel.IS_VISIBLE.apply(null)).isFalse();
		// The predicate and the name function both accept null, giving false and null.
		assertThat(AuthorityModel.TO_NAME.apply(null)).isNull();
	}

	@Test
	void badgeFieldAndNameAndParam() {
		final BadgeField field = new BadgeField("n", BadgeFieldType.VALUES, ImmutableList.of("a", "b"));
		// VALUES content is the list joined by commas with no spaces.
		assertThat(field.getContent()).isEqualTo("a,b");
		assertThat(BadgeField.TO_NAME.apply(null)).isNull();

		assertThat(new NameAndParam("a", "1")).hasToString("a(1)").isNotEqualTo(new NameAndParam("a", null));
		// A name without a parameter prints just the name and equals an instance built with a null
		// parameter.
		assertThat(NameAndParam.FROM_STRING_NO_PARAM.apply("a")).hasToString("a").isEqualTo(new NameAndParam("a", null));
	}
    @Test
    void aPageKeepsTheTotalCount() {
        // From ten elements, 8 and 5 are expected to select a page of at most 5 starting at index
        // 8, so only 8 and 9 remain, while the maximum count stays the full size, 10.
        final ListAndCount<Integer> page = new ListAndCount<>(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), 8, 5);
        assertThat(page).containsExactly(8, 9);
        assertThat(page.getMaxCount()).isEqualTo(10);
        // Starting at index 1 of a single-element list leaves the page empty.
        assertThat(new ListAndCount<>(List.of(1), 1, 5)).isEmpty();
        final ListAndCount<String> strings = ListAndCount.transform(page, String::valueOf);
        assertThat(strings).containsExactly("8", "9");
        final ListAndCountAndIndex<String> indexed = new ListAndCountAndIndex<>(strings, 3);
        // Both the transform and the wrapping keep the maximum count of 10, not the page size of
        // 2.
        assertThat(indexed.getMaxCount()).isEqualTo(10);
        assertThat(indexed).containsExactly("8", "9");
    }

    @Test
    void validationErrorsOfTheirOwnFieldBecomeReasons() {
        // Each field holds keys of both kinds, so the test can show that reasons come only from a
        // field's own errors, in order.
        final ValidatableException e = new ValidatableException(ImmutableMap.<String, Collection<ValidationError>>of(
                "person.new.email", List.of(error("duplicateEmail"), error("isInvalid"), error("passwdTooShort")),
                "person.password", List.of(error("passwdTooShort"), error("passwdOnlyLetters"), error("isInvalid"))));
        // The email field maps duplicateEmail to DUPLICATE and isInvalid to NOT_AN_EMAIL, while
        // the password key passwdTooShort on it becomes UNKNOWN.
        assertThat(NewEmailValidationException.fromValidatableException(e).getReasons())
                .containsExactly(EmailValidationReason.DUPLICATE, EmailValidationReason.NOT_AN_EMAIL, EmailValidationReason.UNKNOWN);
        // On the password field the mapping runs the other way: passwdTooShort and
        // passwdOnlyLetters map to their reasons, and isInvalid becomes UNKNOWN.
        assertThat(NewPasswordValidationException.fromValidatableException(e).getReasons())
                .containsExactly(PasswordValidationReason.TOO_SHORT, PasswordValidationReason.ONLY_LETTERS, PasswordValidationReason.UNKNOWN);
    }

    /**
     * Builds a ValidationError that carries only a message key, since the mapping reads only that
     * key.
     */
    private static ValidationError error(final String key) {
        final I18nMessage message = new I18nMessage();
        message.setKey(key);
        return new ValidationError(message);
    }
}
