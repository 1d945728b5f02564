/*
 * Answers tenant questions against the table tenant through one iBATIS statement builder for the
 * namespace "Tenant". The builder is made once in the constructor and shared by both queries.
 * getOnlyTenant reads at most two ids, and exists counts the rows matching one id.
 */
package de.braretix.onx.tenant.business.impl;

import com.google.common.collect.ImmutableList;

import de.braretix.onx.common.integration.persistence.StatementBuilderFactory;
import de.braretix.onx.common.integration.persistence.ibatis.IbatisStatementBuilder;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.tenant.business.TenantService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Tenants of the table tenant.
 */
@Service
public class TenantServiceImpl implements TenantService {

    private final IbatisStatementBuilder _ibatisStatementBuilder;

    @Autowired
    public TenantServiceImpl(final StatementBuilderFactory statementBuilderFactory) {
        _ibatisStatementBuilder = statementBuilderFactory.ibatistStatementBuilder("Tenant");
    }

    @Override
    public Optional<TenantId> getOnlyTenant() {
        // two are enough to tell one from more
        final ImmutableList<TenantId> tenantIds =
            _ibatisStatementBuilder.select("getTenantIds").param(2).asList();
        // A list of zero ids and a list of two both give empty, so a caller cannot tell no tenant
        // from several; only a list of exactly one id yields a result.
        return tenantIds.size() == 1 ? Optional.of(tenantIds.get(0)) : Optional.empty();
    }

    @Override
    public boolean exists(final TenantId tenantId) {
        return _ibatisStatementBuilder.select("countTenant").param(tenantId).asCount() > 0;
    }
}
