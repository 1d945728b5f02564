package de.braretix.onx.common.shared.model;

import static org.assertj.core.api.Assertions.assertThat;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import org.junit.jupiter.api.Test;

class SharedModelTest {

	@Test
	void authorityModelFiltersByModifier() {
		final AuthorityModel def = new AuthorityModel("d", AuthorityModel.Modifier.DEFAULT);
		final AuthorityModel forced = new AuthorityModel("f", AuthorityModel.Modifier.FORCED);
		final AuthorityModel hidden = new AuthorityModel("h", AuthorityModel.Modifier.HIDDEN);
		final AuthorityModel none = new AuthorityModel("n", AuthorityModel.Modifier.NONE);
		final ImmutableList<AuthorityModel> all = ImmutableList.of(def, forced, hidden, none);
		assertThat(Iterables.filter(all, AuthorityModel.IS_VISIBLE)).containsExactly(def, forced, none);
		assertThat(Iterables.filter(all, AuthorityModel.IS_DEFAULT)).containsExactly(def);
		assertThat(Iterables.filter(all, AuthorityModel.IS_FORCED)).containsExactly(forced, hidden);
		assertThat(AuthorityModel.IS_VISIBLE.apply(null)).isFalse();
		assertThat(AuthorityModel.TO_NAME.apply(null)).isNull();
	}

	@Test
	void badgeFieldAndNameAndParam() {
		final BadgeField field = new BadgeField("n", BadgeFieldType.VALUES, ImmutableList.of("a", "b"));
		assertThat(field.getContent()).isEqualTo("a,b");
		assertThat(BadgeField.TO_NAME.apply(null)).isNull();

		assertThat(new NameAndParam("a", "1")).hasToString("a(1)").isNotEqualTo(new NameAndParam("a", null));
		assertThat(NameAndParam.FROM_STRING_NO_PARAM.apply("a")).hasToString("a").isEqualTo(new NameAndParam("a", null));
	}
}
