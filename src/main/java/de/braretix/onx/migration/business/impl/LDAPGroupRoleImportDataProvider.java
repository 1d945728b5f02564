/*
 * Supplies StaticRoleImportModels for the static role post-processor. mapMembersFromAttributes
 * receives a group's members as person ids together with the group's attributes. It pairs those
 * ids with the role ids that the role mapper gives for the group's names. Spring sets both
 * collaborators, and afterPropertiesSet runs the parent's checks before requiring these two.
 */
package de.braretix.onx.migration.business.impl;

import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.migration.shared.server.model.LDAPPersonImportModel;

import javax.naming.directory.Attributes;

import org.springframework.util.Assert;

/**
 * Gives the imported members of each LDAP group the static roles that the role mapper maps the group's
 * name (the values of the group name extractor, e.g. its cn) to.
 */
public class LDAPGroupRoleImportDataProvider extends AbstractLDAPMemberGroupImportDataProvider<StaticRoleImportPostProcessor.StaticRoleImportModel>
        implements StaticRoleImportPostProcessor.StaticRoleImportDataProvider<LDAPPersonImportModel> {

    private LDAPValueExtractor<String> _groupNameExtractor;
    private IdMapper<String> _roleMapper;

    public void setGroupNameExtractor(final LDAPValueExtractor<String> groupNameExtractor) {
        _groupNameExtractor = groupNameExtractor;
    }

    public void setRoleMapper(final IdMapper<String> roleMapper) {
        _roleMapper = roleMapper;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
        Assert.notNull(_groupNameExtractor, "Property 'groupNameExtractor' is required.");
        Assert.notNull(_roleMapper, "Property 'roleMapper' is required.");
    }

    @Override
    protected StaticRoleImportPostProcessor.StaticRoleImportModel mapMembersFromAttributes(
            final ImmutableSet<PersonId> memberAsPersonIds, final Attributes attrs) {
        // A group name may map to several role ids or to none, and the roles of all names are
        // merged into one set. So a role reached through two names appears once: names staff and
        // admins both mapped to role X give {X}.
        return new StaticRoleImportPostProcessor.StaticRoleImportModel(memberAsPersonIds, _groupNameExtractor.getValues(attrs)
                .stream()
                .flatMap(groupName -> _roleMapper.getIdsByExternalKeys(groupName).stream())
                .collect(ImmutableSet.toImmutableSet()));
    }
}
