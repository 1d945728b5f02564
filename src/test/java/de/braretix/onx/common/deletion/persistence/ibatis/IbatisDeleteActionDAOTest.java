/*
 * Round-trips one delete action through the DAO. It creates the action with a fixed deletion time,
 * reads every field back, finds it by item and as the current action, marks it finished and
 * deletes it. The class is transactional, so the test's writes are rolled back afterwards.
 */
package de.braretix.onx.common.deletion.persistence.ibatis;

import static org.assertj.core.api.Assertions.assertThat;

import de.braretix.onx.common.deletion.model.DeleteAction;
import de.braretix.onx.common.deletion.model.DeleteActionDescriptor;
import de.braretix.onx.common.deletion.model.DeleteActionId;
import de.braretix.onx.common.deletion.persistence.DeleteActionDAO;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.ProfileId;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class IbatisDeleteActionDAOTest {

    @Autowired
    private DeleteActionDAO _deleteActionDAO;

    @Test
    void deleteActionIsStoredReadFinishedAndDeleted() {
        final ProfileId item = new ProfileId(4711);
        // A fixed timestamp makes the read-back equality exact.
        final DateTime longAgo = new DateTime(2000, 1, 1, 12, 0);
        final DeleteActionId id =
                _deleteActionDAO.create(item, new PersonId(42), DeleteActionDescriptor.SURVEY_QUESTIONS, true, longAgo);

        final DeleteAction action = _deleteActionDAO.getById(id);
        assertThat(action.getId()).isEqualTo(id);
        assertThat(action.getItemId()).isEqualTo(item);
        assertThat(action.getPersonId()).isEqualTo(new PersonId(42));
        assertThat(action.getDescriptor()).isEqualTo(DeleteActionDescriptor.SURVEY_QUESTIONS);
        assertThat(action.getDeletedAt()).isEqualTo(longAgo);
        assertThat(action.isArchiveData()).isTrue();
        // Lookup by item returns DBDeleteAction rows, so only their ids are compared.
        assertThat(_deleteActionDAO.getByItemId(item)).extracting(DBDeleteAction::getId).containsExactly(id);
        assertThat(_deleteActionDAO.getCurrentDeleteAction().getId()).isEqualTo(id);

        _deleteActionDAO.markDeleteActionAsFinished(id);
        final DeleteAction current = _deleteActionDAO.getCurrentDeleteAction();
        // Once finished, the action must no longer be current; there may be another current action
        // or none, so null is allowed.
        assertThat(current == null ? null : current.getId()).isNotEqualTo(id);

        _deleteActionDAO.delete(id);
        assertThat(_deleteActionDAO.getById(id)).isNull();
        // After delete, both lookups see nothing.
        assertThat(_deleteActionDAO.getByItemId(item)).isEmpty();
    }
}
